/*
 * Shows one paged book ranking list, chosen by a top type that the static go helpers put into the
 * launching Intent together with a title. onCreate reads both extras, builds the list view and
 * adapter, then creates a BookTopPresenter for that type and starts it. The presenter calls back
 * into the View methods here: showBookList refills the list the adapter shares, and the loading
 * and setCanLoadMore methods drive the RefreshListView's refresh and load-more state. Pulling down
 * reloads from the first page, and reaching the end asks the presenter for the next one.
 */
package com.obleren.epocket.features.book.top;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.Drarorel.R;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.base.adapter.CommonAdapter;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.constants.AppConstants;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.book.BookIntroduceBean;
import com.obleren.epocket.features.book.buy.vip.banner.VipBannerView;
import com.obleren.epocket.features.book.details.BookDetailsActivity;
import com.obleren.epocket.features.search.view.SearchTabActivity;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.lv.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class BookTopActivity extends EPocketBaseActivity implements BookTopContract.View {

    /**
     * Intent extra keys written by go and read back in initData.
     */
    private static final String EXTRA_TOP_TYPE = "EXTRA_TOP_TYPE";
    private static final String EXTRA_CATEGORY_TITLE = "EXTRA_CATEGORY_TITLE";

    public static void goHotTop(Context context, String activityTitle) {
        go(context, AppConstants.BOOK_TOP_TYPE_HOT, activityTitle);
    }

    public static void goNewTop(Context context, String activityTitle) {
        go(context, AppConstants.BOOK_TOP_TYPE_NEW, activityTitle);
    }

    public static void goMoreBooksTop(Context context, String activityTitle) {
        go(context, AppConstants.BOOK_TOP_TYPE_MORE, activityTitle);
    }

    private static void go(Context context, int bookTopType, String activityTitle) {
        Intent intent = new Intent(context, BookTopActivity.class);
        intent.putExtra(EXTRA_TOP_TYPE, bookTopType);
        intent.putExtra(EXTRA_CATEGORY_TITLE, activityTitle);
        context.startActivity(intent);
    }

    private Context context;
    private List<CommonDataItem> mDataSource;
    private CommonAdapter mAdapter;
    private RefreshListView mBookListView;
    /**
     * Set through setPresenter in onCreate; the list listeners reach it only when they fire, so
     * they can be registered before it exists.
     */
    BookTopContract.Presenter presenter;
    /**
     * Filled by the generated binder from R.id.panel_root; setView attaches the VIP banner to it.
     */
    @Bind(R.id.panel_root) LinearLayout panelRoot;

    private int topType;
    private String titleText;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        setView();
        // Order matters: initData must run first because setView reads titleText and the presenter
        // needs topType, and the presenter must exist before start() is called on it.
        setPresenter(new BookTopPresenter(this, topType));
        presenter.start();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_drug_category_list,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            SearchTabActivity.showSearch(this, MenuCategory.MENU_CATEGORY_BOOK, getPageSource());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initData() {
        context = this;
        mDataSource = new ArrayList<>();
        // A missing extra gives -1, which, unless it equals a type constant, takes the fallback
        // branch both in getPageSource and in the presenter's endpoint choice.
        topType = getIntent().getIntExtra(EXTRA_TOP_TYPE, -1);
        titleText = getIntent().getStringExtra(EXTRA_CATEGORY_TITLE);
    }

    private void setView() {
        setContentView(R.layout.activity_book_top);
        // An empty or missing title leaves the existing title in place; the presenter can still
        // set one later through showTitle.
        if(!TextUtils.isEmpty(titleText)){
            setMyTitle(titleText);
        }
        mBookListView = (RefreshListView) findViewById(R.id.book_top_list_view);
        mBookListView.setHorizontalScrollEnable(true);

        mBookListView.setOnPullRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                presenter.loadData(true);
            }
        });
        mBookListView.setOnLoadMoreListener(new RefreshListView.OnLoadMoreListener() {
            @Override public void loadMore() {
                presenter.loadBookNextPage();
            }
        });

        mBookListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count header views, so they are subtracted to index mDataSource;
                // with one header, a tap at position 3 reads item 2.
                int pos = position - mBookListView.getHeaderViewsCount();
                CommonDataItem dataItem = mDataSource.get(pos);
                // The tag is the BookIntroduceBean the presenter attached to each row, so its id
                // opens the matching details page.
                BookIntroduceBean model = (BookIntroduceBean) dataItem.getTag();
                context.startActivity(BookDetailsActivity
                        .getStartIntent(context, String.valueOf(model.getId()), getPageSource()));
            }
        });

        // The adapter keeps this same mDataSource instance, so showBookList must change the list
        // in place rather than replace it.
        mAdapter = new CommonAdapter(context, mDataSource, new int[]{R.layout.item_book_list});
        mAdapter.setViewHooker(new CommonAdapter.ViewHooker() {
            // Colours the publisher TextView when its bound value is an Integer, using that value
            // as a colour resource id; it returns true only in that case.
            @Override public boolean isHookSuccess(int position, View view, Object viewData) {
                boolean hookStatus = false;
                if(view.getId() == R.id.tv_book_publisher && null != viewData && viewData instanceof Integer){
                    TextView tv = (TextView) view;
                    tv.setTextColor(getResources().getColor((Integer)viewData));
                    hookStatus = true;
                }
                return hookStatus;
            }
        });
        mBookListView.setAdapter(mAdapter);

        VipBannerView.newInstance(context()).attachedToLayout(panelRoot, getPageSource());
    }

    private String getPageSource() {
        // Maps topType to one of three fixed labels, for hot, for new, and a fallback for every
        // other value; the label is passed to search, book details and the VIP banner.
        return (AppConstants.BOOK_TOP_TYPE_HOT == topType) ?
                "\u56fe\u4e66\u70ed\u8bfb\u9875"
                : (AppConstants.BOOK_TOP_TYPE_NEW == topType) ?
                "\u65b0\u4e66\u9875" :
                "\u56fe\u4e66\u533b\u751f\u8fd8\u5728\u770b\u9875";
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter cancel its pending requests so their callbacks stop after the screen
        // is gone.
        presenter.destroy();
    }

    @Override public Context context() {
        return context;
    }

    @Override public void showBookList(List<CommonDataItem> dataSource) {
        // Clears, then copies the given rows, so a null or empty list leaves the screen empty, and
        // later changes to the presenter's list show only after the next call.
        mDataSource.clear();
        if (!ListUtils.isEmpty(dataSource)){
            mDataSource.addAll(dataSource);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override public void showEmptyView() {

    }

    @Override public void hideEmptyView() {

    }

    @Override public void setCanLoadMore(boolean canLoadMore) {
        // More pages only ends the current load; otherwise the list switches to its no-more state
        // and uses the toast handler.
        if (canLoadMore){
            mBookListView.onLoadComplete();
        }else{
            mBookListView.onLoadCompleteNoMore(RefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST);
        }
    }

    @Override public void showTitle(int resId) {
        setMyTitle(resId);
    }

    @Override public void setPresenter(BookTopContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override public void showNetworkErrorView() {

    }

    @Override public void showLoading() {
        mBookListView.setPullRefreshing(true);
    }

    @Override public void hideLoading() {
        // Ends both the pull-refresh indicator and any running load-more, since the same callback
        // closes either kind of request.
        mBookListView.setPullRefreshing(false);
        mBookListView.onLoadComplete();
    }

    @Override public void showError(String errorMsg) {
        // Shows the fixed network failure string whatever message is passed in.
        mBookListView.onLoadFailed(R.string.network_failed_notice);
    }

    @Override public void showLoadMoreError() {
        mBookListView.onLoadFailed(R.string.network_failed_notice);
    }
}
