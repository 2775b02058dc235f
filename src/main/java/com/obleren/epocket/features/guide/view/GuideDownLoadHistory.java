/*
 * Shows a paged list of downloaded guides as the view side of a presenter contract. The presenter
 * created in onCreate drives the screen through the contract's view methods: rows, loading
 * spinner, empty view and network-error view. Pull-to-refresh, load-more and the error view's
 * retry button call back into the presenter. Each row's download button is wired to a
 * GuideDownloadProgressBar through an adapter hook. An event-bus subscription, registered in
 * onCreate and removed in onDestroy, reloads the list when a guide is deleted.
 */
package com.obleren.epocket.features.guide.view;

import android.content.Context;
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
import com.obleren.epocket.features.guide.GuideUtils;
import com.obleren.epocket.features.guide.model.GuideItemBean;
import com.obleren.epocket.features.guide.presenter.GuideHistoryContract;
import com.obleren.epocket.features.guide.presenter.GuideHistoryPresenter;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.lv.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GuideDownLoadHistory extends EPocketBaseActivity implements GuideHistoryContract.View,
        RefreshListView.OnLoadMoreListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {


    @Bind(R.id.lv_guide_history)
    RefreshListView listView;
    @Bind(R.id.guide_history_no_content)
    LinearLayout noHistory;

    /**
     * Backing list handed to the adapter; it is only changed in place and never reassigned, and
     * each change is followed by notifyDataSetChanged.
     */
    List<CommonDataItem> dataSource;

    CommonAdapter adapter;

    GuideHistoryContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_download_history);
        setMyTitle("下载历史");
        // Paired with the unregister in onDestroy; without that pair the bus keeps a reference to
        // this activity after it is gone.
        EventBus.getDefault().register(this);
        dataSource = new ArrayList<>();
        adapter = new CommonAdapter(this, dataSource, new int[]{R.layout.item_guide});
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnPullRefreshListener(this);
        // The hook intercepts each row's download progress bar. When both the view and its data
        // match, it binds the guide, installs a click handler and shows the bar only if the guide
        // can be downloaded. It then returns true to mark the view as handled; any other view
        // returns false.
        adapter.setViewHooker(new CommonAdapter.ViewHooker() {
            @Override
            public boolean isHookSuccess(final int position, final View view, final Object viewData) {
                if (view.getId() == R.id.progressbar_download && viewData != null && viewData instanceof GuideItemBean) {
                    final GuideDownloadProgressBar guideDownloadProgressBar = (GuideDownloadProgressBar) view;
                    guideDownloadProgressBar.setGuideInfo((GuideItemBean) viewData);
                    guideDownloadProgressBar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GuideItemBean itemBean = (GuideItemBean) viewData;
                            // The source label is written on every click, just before the tap goes
                            // to GuideUtils, so the bean records which screen started the
                            // download.
                            itemBean.setDownloadSource("指南下载历史页");
                            GuideUtils.operateGuideProgressBar(GuideDownLoadHistory.this, itemBean, guideDownloadProgressBar);
                        }
                    });
                    guideDownloadProgressBar.setVisibility(GuideUtils.canDownload((GuideItemBean) viewData) ? View.VISIBLE : View.GONE);
                    return true;
                }
                return false;
            }
        });

        // start() is the one entry point for a full load and is reused by the delete event and the
        // network-error retry.
        presenter = new GuideHistoryPresenter(this);
        presenter.start();
    }

    @Subscribe
    public void onEvent(BaseEvent event) {
        if (event != null && "EVENT_DEL_GUIDE".equals(event.getEventName())) {
            if (presenter != null) {
                presenter.start();
            }
        }
    }

    @Override
    public Context context() {
        return this;
    }

    /**
     * Results that ListUtils reports as empty are ignored and leave the current rows on screen;
     * clearing the list is left to showEmptyView.
     */
    @Override
    public void showGuideList(List<CommonDataItem> items) {
        if (!ListUtils.isEmpty(items)) {
            dataSource.clear();
            dataSource.addAll(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setCanLoadMore(boolean canLoadMore) {
        // true only ends the load-more footer; false ends it with the no-more marker that also
        // shows a toast.
        if (canLoadMore) {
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
        noHistory.setVisibility(View.VISIBLE);
        dataSource.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hideEmptyView() {
        noHistory.setVisibility(View.GONE);
    }

    @Override
    public void setPresenter(GuideHistoryContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void loadMore() {
        presenter.loadGuideNextPage();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked row's tag holds the GuideItemBean. The guide opens only when a local EPUB,
        // PDF or NCC copy exists for its id; otherwise a toast with the download_can_read string
        // is shown.
        GuideItemBean bean = (GuideItemBean) dataSource.get(position).getTag();
        if (bean != null) {
            int guideNewVOID = bean.getId();
            if (GuideUtils.existEpubLocalGuide(guideNewVOID) || GuideUtils.existPdfLocalGuide(guideNewVOID) || GuideUtils.existNCCLocalGuide(guideNewVOID)) {
                GuideUtils.openGuide(GuideDownLoadHistory.this, bean);
            } else {
                Toast.makeText(this, getResources().getString(R.string.download_can_read), Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onRefresh() {
        presenter.loadGuideFirstPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
