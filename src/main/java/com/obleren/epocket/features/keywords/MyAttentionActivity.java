/*
 * Lists the keywords the logged-in user follows, with pull-to-refresh, paging, and a tap that
 * opens the keyword's search screen. The activity owns mDataSource, which the adapter displays.
 * The presenter pushes rows through showKeyWordsList and signals loading, empty, error and
 * end-of-list states through the other view methods. Resume, pull-to-refresh and the error view's
 * retry all call presenter.start, while reaching the end of the list calls loadKeyWordsNextPage.
 */
package com.obleren.epocket.features.keywords;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;

import com.Drarorel.R;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.base.adapter.CommonAdapter;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.features.keywords.model.KeyWordItemBean;
import com.obleren.epocket.features.keywords.presenter.KeyWordsListContract;
import com.obleren.epocket.features.keywords.presenter.KeyWordsListPresenter;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.lv.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyAttentionActivity extends EPocketBaseActivity implements KeyWordsListContract.View, SwipeRefreshLayout.OnRefreshListener, RefreshListView.OnLoadMoreListener, AdapterView.OnItemClickListener {

    @Bind(R.id.lv_key_words) RefreshListView listView;
    @Bind(R.id.layout_empty) LinearLayout emptyView;
    /**
     * Backing list shared with the adapter. It is changed in place so the adapter keeps pointing
     * at the same list.
     */
    List<CommonDataItem> mDataSource;
    CommonAdapter adapter;
    KeyWordsListContract.Presenter presenter;

    public static Intent getStartIntent(Context context) {
        return new Intent(context, MyAttentionActivity.class);
    }

    /**
     * Checks login before opening: guests get a toast and stay where they are, while logged-in
     * users trigger a page-view event and then the screen opens.
     */
    public static void go(Activity act) {
        if (!UserRepository.getInstance().isLogin()) {
            Toast.makeText(act, act.getResources().getString(R.string.tips_attention_key_word), Toast.LENGTH_SHORT).show();
        } else {
            Analyzer.trackPageView("page", "关注的疾病页");
            Intent intent = new Intent(act, MyAttentionActivity.class);
            act.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_words_list);
        setMyTitle(getResources().getString(R.string.attention_disease));
        mDataSource = new ArrayList<>();
        adapter = new CommonAdapter(this, mDataSource,
                new int[]{R.layout.layout_attention_item});
        listView.setAdapter(adapter);
        listView.setOnPullRefreshListener(this);
        listView.setOnLoadMoreListener(this);
        listView.setOnItemClickListener(this);
        presenter = new KeyWordsListPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading starts here rather than in onCreate, so it runs again each time the screen
        // returns to the foreground.
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public Context context() {
        return this;
    }

    @Override
    public void showKeyWordsList(List<CommonDataItem> dataSource) {
        // A null or empty result leaves the current rows as they are. Otherwise the rows are
        // replaced as a whole rather than appended to, so for earlier pages to stay visible the
        // list passed in must include them.
        if (!ListUtils.isEmpty(dataSource)) {
            mDataSource.clear();
            mDataSource.addAll(dataSource);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setCanLoadMore(boolean isCanLoadMore) {
        // true closes the loading footer and keeps paging on. false closes it and marks the list
        // as finished, using the handler that shows the no-more toast.
        if (isCanLoadMore) {
            listView.onLoadComplete();
        } else {
            listView.onLoadCompleteNoMore(RefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST);
        }
    }

    @Override
    public void showLoading() {
        listView.setPullRefreshing(true);
    }

    @Override
    public void hideLoading() {
        listView.setPullRefreshing(false);
    }

    @Override
    public void showNetworkErrorView() {
        showNetworkErrorView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.start();
            }
        });
    }

    @Override
    public void showEmptyView() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);

    }

    @Override
    public void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPresenter(KeyWordsListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRefresh() {
        presenter.start();
    }

    @Override
    public void loadMore() {
        presenter.loadKeyWordsNextPage();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each row's tag holds its KeyWordItemBean, and rows without one are ignored. The search
        // screen always opens on the guide tab.
        CommonDataItem commonDataItem = mDataSource.get(position);
        KeyWordItemBean keyWord = (KeyWordItemBean) commonDataItem.getTag();
        if (keyWord != null) {
            startActivity(KeyWordSearchActivity.getStartIntent(this, keyWord,
                    KeyWordSearchActivity.KEY_WORD_GUIDE));
        }
    }
}
