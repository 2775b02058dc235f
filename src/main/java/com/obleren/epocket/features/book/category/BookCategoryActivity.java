/*
 * Shows a paged, pull-to-refresh list of books filtered by a department category and a book type,
 * with one popup for each choice. onCreate builds the views and popups, then creates a
 * BookCategoryPresenter and starts it; the presenter calls back through the View methods to fill
 * the list, the two labels and the loading state. Popup choices and list gestures are passed on to
 * the presenter (setCurrentCategory, setCurrentType, loadData, loadBookNextPage), and tapping a
 * row opens that book's details. The presenter field is set in onCreate and used until onDestroy.
 */
package com.obleren.epocket.features.book.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.Drarorel.R;
import com.welveza.ad.model.BannerInfo;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.base.adapter.CommonAdapter;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.book.BookIntroduceBean;
import com.obleren.epocket.features.book.details.BookDetailsActivity;
import com.obleren.epocket.features.search.view.SearchTabActivity;
import com.obleren.epocket.repository.EPocketConfigRepository;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.DepartmentWindow;
import com.obleren.epocket.widget.SelectionListPopupWindow;
import com.obleren.epocket.widget.lv.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class BookCategoryActivity extends EPocketBaseActivity implements BookCategoryContract.View {
    /**
     * Intent extra key: when true, the category popup opens by itself once initBookDepartmentList
     * has built it.
     */
    public static final String KEY_IS_DIRECT_SHOW_DEPARTMENT_WINDOW = "KEY_IS_DIRECT_SHOW_DEPARTMENT_WINDOW";
    private BookCategoryContract.Presenter presenter;
    private DepartmentWindow departmentWindow;
    private SelectionListPopupWindow<BookTypeBean> mSelectionListPopupWindow;
    private CommonAdapter mAdapter;
    private List<CommonDataItem> mDataSource;
    @Bind(R.id.panel_book_category)
    LinearLayout mPanelBookCategory;
    @Bind(R.id.panel_book_type)
    LinearLayout mPanelBookType;
    @Bind(R.id.panel_menu_area)
    LinearLayout mPanelMenuArea;
    @Bind(R.id.text_book_shore_catalog)
    TextView mTvCatalog;
    @Bind(R.id.tv_book_type)
    TextView mTvBookType;
    @Bind(R.id.listView)
    RefreshListView mBookLv;
    @Bind(R.id.view_parting_line)
    View viewPartingLine;

    /**
     * Opens the screen without opening the category popup automatically.
     */
    public static void go(Context activity) {
        go(activity, false);
    }

    public static void go(Context activity, boolean isDirectShowDepartmentWindow) {
        Intent intent = new Intent(activity, BookCategoryActivity.class);
        intent.putExtra(KEY_IS_DIRECT_SHOW_DEPARTMENT_WINDOW, isDirectShowDepartmentWindow);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before start, because start calls showTypeInfo and
        // initBookDepartmentList, which use the type popup, the labels and viewPartingLine that
        // are set up there.
        super.onCreate(savedInstanceState);
        initView();
        setPresenter(new BookCategoryPresenter(this));
        presenter.start();
    }

    private boolean isDirectShowDepartmentWindow() {
        // Falls back to false when the extra is absent, for example when the intent was not built
        // by go.
        return getIntent().getBooleanExtra(KEY_IS_DIRECT_SHOW_DEPARTMENT_WINDOW, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is destroyed first so that pending book requests are cancelled before the
        // view fields are cleared by unbind.
        presenter.destroy();
        ButterKnife.unbind(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search action opens book search with a fixed page label and counts as handled; any
        // other item goes to super, and its result is returned.
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.action_search:
                SearchTabActivity.showSearch(this, MenuCategory.MENU_CATEGORY_BOOK, "图书分类查找页");
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    public Context context() {
        return this;
    }

    @Override
    public void showBookList(List<CommonDataItem> dataSource) {
        // Copies the rows into mDataSource in place rather than replacing the reference, because
        // mAdapter was built on that list object; null or empty input leaves the list empty.
        mDataSource.clear();
        if (!ListUtils.isEmpty(dataSource)) {
            mDataSource.addAll(dataSource);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showEmptyView() {

    }

    @Override
    public void hideEmptyView() {

    }

    @Override
    public void setCanLoadMore(boolean canLoadMore) {
        // true ends the current load-more and keeps paging enabled; false marks the end of the
        // pages, using the list's toast mode.
        if (canLoadMore) {
            mBookLv.onLoadComplete();
        } else {
            mBookLv.onLoadCompleteNoMore(RefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST);
        }
    }

    @Override
    public void setBookStoreBanner(List<BannerInfo> bannerList) {

    }

    @Override
    public void initBookDepartmentList(List<DepartmentBean> departmentBeanList, DepartmentBean currentDepartment) {
        // The popup is built from the repository's catalog list and preselects currentDepartment.
        // Picking an entry updates the catalog label at once, then asks the presenter to switch
        // category and reload.
        departmentWindow = new DepartmentWindow(this, EPocketConfigRepository.getInstance().getBookCatalogList(), new DepartmentWindow.SelectDepartmentCallback() {
            @Override
            public void onDepartmentSelectedListener(DepartmentBean currentDepartment, DepartmentBean parentDepartment) {
                showCategoryInfo(parentDepartment, currentDepartment);
                presenter.setCurrentCategory(parentDepartment, currentDepartment);
            }
        });
        departmentWindow.setDefaultSelected(currentDepartment);
        if (isDirectShowDepartmentWindow()){
            // Posting defers the show to a later pass of the main thread's queue, after onCreate
            // has returned, so the anchor view is laid out first.
            viewPartingLine.post(new Runnable() {
                @Override
                public void run() {
                    departmentWindow.show(viewPartingLine);
                }
            });
        }
    }

    @Override
    public void showCategoryInfo(DepartmentBean parentDepartment, DepartmentBean currentDepartment) {
        // A null department leaves the previous label in place.
        if (currentDepartment != null) {
            mTvCatalog.setText(currentDepartment.getName());
        }
    }

    @Override
    public void showTypeInfo(BookTypeListBean typeListBean, BookTypeBean typeBean) {
        // The popup's options are replaced only when a type list is given; with no selected type
        // the label is cleared.
        if (typeListBean != null) {
            mSelectionListPopupWindow.setSelectionList(typeListBean.getCategoryTypeList());
            mSelectionListPopupWindow.setDefaultSelected(typeBean);
        }
        if (typeBean == null) {
            mTvBookType.setText("");
        } else {
            mTvBookType.setText(typeBean.getTypeName());
        }
    }

    @Override
    public void setPresenter(BookCategoryContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showNetworkErrorView() {

    }

    @Override
    public void showLoading() {
        mBookLv.setPullRefreshing(true);
    }

    @Override
    public void hideLoading() {
        // Also ends any load-more in progress, so the footer does not stay busy after a first-page
        // load finishes or fails.
        mBookLv.setPullRefreshing(false);
        mBookLv.onLoadComplete();
    }

    @Override
    public void showError(String message) {
        showToast(message);
    }

    @Override
    public void showLoadMoreError() {
        // Reports the failure in the list's load-more footer with the network-failure text.
        mBookLv.onLoadFailed(R.string.network_failed_notice);
    }

    private void initView() {
        setContentView(R.layout.activity_book_category);

        setMyTitle(R.string.find_category);
        // A choice in the type popup goes straight to the presenter, which stores it and reloads
        // from page 1.
        mSelectionListPopupWindow = new SelectionListPopupWindow<>(this, new SelectionListPopupWindow.OnSelectionChangedListener<BookTypeBean>() {
            @Override
            public void onChange(BookTypeBean selection) {
                presenter.setCurrentType(selection);
            }
        });


        mPanelBookCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The popup is shown at once when the first visible row is past the header rows;
                // otherwise the show is posted to the list's queue and runs after the list's
                // pending work.
                if (mBookLv.getHeaderViewsCount()<=mBookLv.getFirstVisiblePosition()) {
                    departmentWindow.show(view);
                }else {
                    mBookLv.post(new Runnable() {
                        @Override
                        public void run() {
                            departmentWindow.show(view);
                        }
                    });
                }
            }
        });

        mPanelBookType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Same rule as the category panel, applied to the type popup.
                if (mBookLv.getHeaderViewsCount()<=mBookLv.getFirstVisiblePosition()) {
                    mSelectionListPopupWindow.show(v);
                }else {
                    mBookLv.post(new Runnable() {
                        @Override
                        public void run() {
                            mSelectionListPopupWindow.show(v);
                        }
                    });
                }
            }
        });

        // mDataSource is the list the adapter reads; showBookList changes it in place.
        mDataSource = new ArrayList<>();
        mAdapter = new CommonAdapter(this, mDataSource, new int[]{R.layout.item_book_list});
        // Pull-to-refresh reloads from page 1, while reaching the end asks the presenter for the
        // next page.
        mBookLv.setOnPullRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadData(true);
            }
        });
        mBookLv.setOnLoadMoreListener(new RefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                presenter.loadBookNextPage();
            }
        });
        mBookLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows count in the position, so they are subtracted: with one header,
                // position 3 maps to mDataSource index 2. The row's tag is the BookIntroduceBean
                // that the presenter set.
                position = position-mBookLv.getHeaderViewsCount();
                BookIntroduceBean bean = (BookIntroduceBean) mDataSource.get(position).getTag();
                startActivity(BookDetailsActivity.getStartIntent(BookCategoryActivity.this, String.valueOf(bean.getId()), "图书分类查找页"));
            }
        });
        mBookLv.setAdapter(mAdapter);
        mBookLv.setHorizontalScrollEnable(true);
        // For the publisher TextView, Integer data is read as a colour resource id and applied as
        // the text colour; returning true marks the view as handled, and false leaves it to the
        // adapter's default binding.
        mAdapter.setViewHooker(new CommonAdapter.ViewHooker() {
            @Override
            public boolean isHookSuccess(int position, View view, Object viewData) {
                if (view.getId() == R.id.tv_book_publisher && viewData != null && viewData instanceof Integer) {
                    TextView tv = (TextView) view;
                    tv.setTextColor(getResources().getColor((Integer) viewData));
                    return true;
                }
                return false;
            }
        });
    }
}
