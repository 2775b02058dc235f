/*
 * Shows the user's subscribed periodicals in a grid with pull-to-refresh, bottom-of-list paging,
 * tap to open and long-press to unsubscribe. A SubscribeListContract presenter loads the data and
 * drives this view through showSubscribeList, the loading, empty and error methods, and
 * setCanLoadMore. Many triggers reload the list by calling presenter.start(): view creation,
 * pull-to-refresh, login-status broadcasts, two event-bus event names, the network-error retry and
 * a completed subscription change. Unsubscribing goes through a separate
 * PeriodicalSubscribeContract presenter that is created for each confirmed removal.
 */
package com.obleren.epocket.features.literature.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.Drarorel.R;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.base.adapter.CommonAdapter;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.features.literature.model.SubscribeItemBean;
import com.obleren.epocket.features.literature.presenter.PeriodicalSubscribeContract;
import com.obleren.epocket.features.literature.presenter.PeriodicalSubscribePresenter;
import com.obleren.epocket.features.literature.presenter.SubscribeListContract;
import com.obleren.epocket.features.literature.presenter.SubscribePeriodicalPresenter;
import com.obleren.epocket.rxandroid.RxLocalBroadReceiver;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.dialog.DialogGenerator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;
import rx.functions.Action1;

/**
 * The fragment is its own listener for every widget wired in onViewCreated, so each callback below
 * reads and changes the same shared fields.
 */
public class SubscribePeriodicalFragment extends EPocketBaseFragment implements PeriodicalSubscribeContract.View, SubscribeListContract.View, View.OnClickListener, AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    @Bind(R.id.gv_subscribe) GridView mGridView;
    @Bind(R.id.layout_footer) LinearLayout footerLayout;
    @Bind(R.id.swipe_refresh_layout) SwipeRefreshLayout refreshLayout;
    @Bind(R.id.layout_empty) LinearLayout emptyLayout;
    @Bind(R.id.go_periodical) Button goPeriodical;
    CommonAdapter adapter;
    List<CommonDataItem> mDataSource;
    SubscribeListContract.Presenter presenter;
    PeriodicalSubscribeContract.Presenter subscribePresenter;
    /**
     * Paging gate: it starts true and is cleared as soon as a next page is requested. After that,
     * only setCanLoadMore can set it true again.
     */
    boolean canLoadMore = true;
    Subscription broadCastSubscription;
    /**
     * Posted as an event name in changeSubscribeStatus; onEvent below reacts to other names, not
     * this one.
     */
    public static final String UPDATE_PERIODICAL = "UPDATE_PERIODICAL";

    @Override
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscribe_periodical, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter keeps this same list instance, so later updates change it in place and call
        // notifyDataSetChanged rather than replacing it.
        mDataSource = new ArrayList<>();
        adapter = new CommonAdapter(getActivity(), mDataSource, new int[]{R.layout.subscribe_periodical_item});
        mGridView.setAdapter(adapter);
        mGridView.setOnScrollListener(this);
        mGridView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        mGridView.setOnItemLongClickListener(this);

        // Claims only the periodical image view, and only when its bound data is a String, loading
        // it as an image with the default book options. Returning false leaves every other view to
        // the adapter.
        adapter.setViewHooker(new CommonAdapter.ViewHooker() {
            @Override
            public boolean isHookSuccess(int position, View itemView, Object data) {
                if (itemView.getId() == R.id.image_periodical && data != null && data instanceof String) {
                    ImageView imagePeriodical = (ImageView) itemView;
                    ImageLoaderUtils.displayImageForIv(imagePeriodical, (String) data, ImageLoaderUtils.defaultBooksOpts);
                    return true;
                }

                return false;
            }
        });

        goPeriodical.setOnClickListener(this);

        // The presenter is created here, and start() issues the first load; setPresenter can later
        // swap in another instance.
        presenter = new SubscribePeriodicalPresenter(this);
        presenter.start();

        //监听登录状态
        broadCastSubscription = AppUtils.getLoginStatusBroadcast()
                .subscribe(new Action1<RxLocalBroadReceiver.IntentWithContext>() {
                    @Override
                    public void call(RxLocalBroadReceiver.IntentWithContext intentWithContext) {
                        presenter.start();
                    }
                });
    }

    @Override
    public void onEvent(BaseEvent baseEvent) {
        super.onEvent(baseEvent);

        // The null check covers events that arrive after onDestroyView has cleared the presenter.
        if (presenter != null && ("EVENT_BUS_UPDATE_PERIODICAL".equals(baseEvent.getEventName())
                || "EVENT_BUS_UPDATE_DETAIL_PERIODICAL".equals(baseEvent.getEventName()))) {
            presenter.start();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroying the presenter and unsubscribing the broadcast here stops reloads aimed at
        // views that are no longer bound.
        presenter.destroy();
        presenter = null;
        broadCastSubscription.unsubscribe();
        broadCastSubscription = null;
    }

    @Override
    public Context context() {
        return getActivity();
    }

    @Override
    public void showSubscribeList(List<CommonDataItem> dataItems) {
        // Each result replaces the whole list; the footer is hidden because any pending page
        // request has now finished.
        footerLayout.setVisibility(View.GONE);
        if (!ListUtils.isEmpty(dataItems)) {
            mDataSource.clear();
            mDataSource.addAll(dataItems);
            adapter.notifyDataSetChanged();
        } else {
            // An empty result still clears the grid, so stale items do not remain.
            mDataSource.clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    @Override
    public void showLoading() {
        refreshLayout.setRefreshing(true);
        footerLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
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
        // The empty layout takes the place of the refresh layout; hideEmptyView reverses both
        // visibility changes.
        refreshLayout.setVisibility(View.GONE);
        footerLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyView() {
        emptyLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPresenter(SubscribeListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        ((LiteratureActivity) getActivity()).goPeriodical();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only when scrolling stops with the last item visible. For example, with 20 items
        // and last visible position 19, it requests a page; if the last visible position is 18,
        // the footer is hidden instead.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
            if (canLoadMore) {
                footerLayout.setVisibility(View.VISIBLE);
                presenter.loadSubscribeNextPage();
                // Cleared at once, so repeated idle events at the bottom do not request the same
                // page twice. Until the presenter re-enables paging, further bottom hits only show
                // the no-more toast.
                canLoadMore = false;
            } else {
                showToast(getString(R.string.no_more));
            }
        } else {
            footerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onRefresh() {
        presenter.start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // The tag is cast to the item bean; a null tag makes the tap do nothing.
        final SubscribeItemBean itemBean = (SubscribeItemBean) mDataSource.get(position).getTag();
        if (itemBean != null) {
            Analyzer.trackClick("page", "已关注期刊列表页", "description", "点击关注期刊", "is_notice", itemBean.getUnreadNum() > 0 ? 1 :0);

            // The unread count is reset for this id and grid position before the detail list is
            // opened.
            presenter.resetPeriodicalCount(itemBean.getId(), position);
            Intent intent = LiteratureListActivity.getStartIntent(getActivity(), itemBean.getId(), "期刊列表页");
            // The tapped cover image is the shared element, matched to the next screen by the
            // transition name in scene_periodical_img.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    getActivity(),
                    view.findViewById(R.id.image_periodical),
                    getString(R.string.scene_periodical_img));
            startActivity(intent, options.toBundle());
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final SubscribeItemBean itemBean = (SubscribeItemBean) mDataSource.get(position).getTag();

        if (itemBean != null) {
            // Unsubscribing happens only after the user confirms the delete dialog.
            new DialogGenerator()
                    .showDeleteDialog(getActivity(), null,
                            getString(R.string.remove_periodical),
                            getString(R.string.ep_cancel),
                            getString(R.string.ep_remove_periodical))
                    .setOnOkButtonClickListener(new DialogGenerator.OnOkButtonClickListener() {
                        @Override
                        public void onClick() {
                            // A fresh presenter is made for each confirmation, with this fragment
                            // as its view and the item's id as the target.
                            subscribePresenter = new PeriodicalSubscribePresenter(SubscribePeriodicalFragment.this, itemBean.getId());
                            subscribePresenter.unSubscribePeriodical();

                            Analyzer.trackCancelWatchPeriodical(itemBean.getId(), itemBean.getTitle());
                        }
                    });

            // Returning true consumes the long press; false, when there is no bean, leaves it
            // unhandled.
            return true;
        }

        return false;
    }

    /**
     * 期刊更新状态广播
     */
    @Override
    public void changeSubscribeStatus(boolean isSubscribed) {
        //有新订阅或取消订阅请求已完成，则通知更新期刊列表
        EventBus.getDefault().post(new BaseEvent<>(UPDATE_PERIODICAL));
        //更新未读数
        EventBus.getDefault().post(new BaseEvent<>("EVENT_BUS_UPDATE_UNREAD_NUM"));
        // Both events are posted even after the view is gone; only the local reload needs the
        // presenter, hence the null check.
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A page view is tracked each time the fragment becomes visible to the user, not when it
        // is hidden.
        if (isVisibleToUser) {
            Analyzer.trackPageView("page", "已关注期刊列表页");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the views again on the root view returned by the base class's onCreateView.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        return rootView;
    }
}
