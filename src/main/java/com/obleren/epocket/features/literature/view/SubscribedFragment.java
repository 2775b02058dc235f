/*
 * Shows the user's subscribed periodicals as a cover-flow gallery, with a refreshable list of
 * literature for the selected periodical below it. onViewCreated wires the list adapter and the
 * paging and scroll listeners, then creates and starts the presenter. The presenter answers
 * through the view callbacks: mainly showSubscribeGallery, which builds the cover pages and
 * selects galleryPosition, and showData, which replaces the list rows. Selecting a cover runs
 * showLiteratureList, which empties the list and asks the presenter for that periodical's
 * literature. Login broadcasts, two EventBus event names, pull-to-refresh, network retry and
 * subscription changes all restart the presenter, and scrolling the list collapses the gallery to
 * a head bar or expands it again.
 */
package com.obleren.epocket.features.literature.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Drarorel.R;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.adapter.RecyclerAdapter;
import com.obleren.epocket.constants.HttpConstants;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.features.literature.model.SubscribeItemBean;
import com.obleren.epocket.features.literature.presenter.LiteratureListContract;
import com.obleren.epocket.features.literature.presenter.PeriodicalSubscribeContract;
import com.obleren.epocket.features.literature.presenter.SubscribedContract;
import com.obleren.epocket.features.literature.presenter.SubscribedPresenter;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.RxLocalBroadReceiver;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.widget.EPocketCoverView;
import com.obleren.epocket.widget.coverflowview.BaseAdapterHelper;
import com.obleren.epocket.widget.coverflowview.Gallery;
import com.obleren.epocket.widget.coverflowview.QuickPagerAdapter;
import com.obleren.epocket.widget.lv.RefreshRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 已关注期刊列表
 */
public class SubscribedFragment extends EPocketBaseFragment implements
        PeriodicalSubscribeContract.View, SubscribedContract.View,
        View.OnClickListener, AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Event name posted on the default EventBus from changeSubscribeStatus.
     */
    public static final String UPDATE_PERIODICAL = "UPDATE_PERIODICAL";

    @Bind(R.id.layout_footer)
    LinearLayout footerLayout;

    @Bind(R.id.layout_empty)
    LinearLayout emptyLayout;

    @Bind(R.id.go_periodical)
    Button goPeriodical;

    @Bind(R.id.gallery)
    Gallery gallery;

    @Bind(R.id.gallery_title)
    TextView galleryTitle;

    @Bind(R.id.periodical_list)
    RefreshRecyclerView refreshRecyclerView;

    @Bind(R.id.gallery_top)
    FrameLayout galleryTop;

    @Bind(R.id.gallery_name_title)
    TextView galleryNameTitle;

    @Bind(R.id.gallery_head)
    RelativeLayout galleryHead;

    @Bind(R.id.gallery_body)
    RelativeLayout galleryBody;

    @Bind(R.id.emptyView)
    EPocketCoverView emptyView;

    /**
     * Rebuilt on every showSubscribeGallery call, so it wraps the list from the latest delivery.
     */
    private QuickPagerAdapter<SubscribeItemBean> mQuickPagerAdapter;

    /**
     * Index of the selected cover. It is kept across gallery reloads so a restart keeps the same
     * periodical selected, and showSubscribeGallery clamps it into the new list's bounds.
     */
    private int galleryPosition = 0;

    /**
     * Login-status broadcast subscription, unsubscribed in onDestroyView.
     */
    Subscription broadCastSubscription;

    private RecyclerAdapter adapter;

    /**
     * Same list instance the adapter renders. Every change to it is followed by a matching
     * notifyItemRange call so the RecyclerView stays in step.
     */
    List<CommonDataItem> mDataSource;

    private MyScrollListener myScrollListener;

    SubscribedContract.Presenter presenter;

    /**
     * Id of the periodical whose literature is currently requested, set in showLiteratureList.
     */
    private int currentPeriodicalId;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so no layout params from container are applied to the root.
        View contentView = inflater.inflate(R.layout.fragment_subscribed_periodical, null);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mDataSource is assigned inline so the fragment and the adapter share one list; every row
        // uses the single item layout given here.
        adapter = new RecyclerAdapter(this.getActivity(), mDataSource = new ArrayList<>(), new int[]{R.layout.layout_subscribe_periodical_item});

        refreshRecyclerView.setAdapter(adapter);
        // Paging of the literature list goes through the presenter, which reports back via
        // setCanLoadMore.
        refreshRecyclerView.setOnLoadMoreListener(new RefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                presenter.loadNextPage();
            }
        });

        // The listener holds the fragment only through a WeakReference, so the RecyclerView's
        // listener list does not keep the fragment reachable.
        myScrollListener = new MyScrollListener(new WeakReference<>(this));
        refreshRecyclerView.addOnScrollListener(myScrollListener);

        goPeriodical.setOnClickListener(this);

        // Created only after the adapter and mDataSource exist, so any callback made from start
        // finds them ready.
        presenter = new SubscribedPresenter(this);
        presenter.start();

        // Each login-status change restarts the presenter, the same entry point used on first
        // load.
        broadCastSubscription = AppUtils.getLoginStatusBroadcast().subscribe(new Action1<RxLocalBroadReceiver.IntentWithContext>() {
            @Override
            public void call(RxLocalBroadReceiver.IntentWithContext intentWithContext) {
                presenter.start();
            }
        });
    }

    /**
     * Expanding first scrolls the list to its first item, then shows the full gallery body in
     * place of the compact head bar. Collapsing does the reverse, and the head bar can be tapped
     * to expand again.
     */
    private void doExpandGallery(boolean isExpand) {
        if (isExpand) {
            refreshRecyclerView.scrollToPosition(0);
            galleryBody.setVisibility(View.VISIBLE);
            galleryHead.setVisibility(View.GONE);
        } else {
            galleryBody.setVisibility(View.GONE);
            galleryHead.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onEvent(BaseEvent event) {
        super.onEvent(event);

        // presenter is null before onViewCreated and after onDestroyView, so events arriving in
        // those windows are dropped.
        if (null == presenter) {
            return;
        }

        // A subscribe-triggered update reloads and keeps the selected cover; a detail update also
        // resets the selection to the first cover.
        if ("EVENT_BUS_UPDATE_DETAIL_PERIODICAL_BY_SUBSCRIBED".equals(event.getEventName())) {
            presenter.start();
        }else if("EVENT_BUS_UPDATE_DETAIL_PERIODICAL".equals(event.getEventName())){
            presenter.start();
            galleryPosition = 0;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tear-down roughly reverses setup: detach the scroll listener and adapter, destroy and
        // null the presenter so late events are ignored, end the broadcast subscription, then
        // unbind the views.
        refreshRecyclerView.removeOnScrollListener(myScrollListener);
        refreshRecyclerView.setAdapter(null);
        presenter.destroy();
        presenter = null;
        broadCastSubscription.unsubscribe();
        broadCastSubscription = null;
        ButterKnife.unbind(this);
    }

    @Override
    public Context context() {
        return this.getActivity();
    }

    @Override
    public void showSubscribeList(List<CommonDataItem> dataSource) {
    }

    @Override
    public void showSubscribeGallery(final List<SubscribeItemBean> subscribeItemBeans) {
        footerLayout.setVisibility(View.GONE);
        // convertView runs for each cover page. It loads the cover image, opens that periodical's
        // literature list on tap, and shows or hides the unread badge.
        mQuickPagerAdapter = new QuickPagerAdapter<SubscribeItemBean>(getActivity(), R.layout.gallery_item_layout, subscribeItemBeans) {
            @Override
            protected void convertView(BaseAdapterHelper helper, SubscribeItemBean item) {
                ImageView view = helper.getView(R.id.imageview);
                ImageLoaderUtils.displayImageForIv(view, item.getCover(), ImageLoaderUtils.defaultDisplayOpts);

                helper.setImageOnClickListener(R.id.imageview, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // is_notice is 1 when the periodical has unread items and 0 otherwise.
                        Analyzer.trackClick("page", "已关注期刊列表页", "description", "点击关注期刊", "is_notice", item.getUnreadNum() > 0 ? 1 : 0);//点击关注期刊
                        Intent intent = LiteratureListActivity.getStartIntent(getActivity(), item.getId(),"期刊列表页",true);
                        startActivity(intent);
                    }
                });

                ImageView unreadFlag = helper.getView(R.id.iv_unread_flag);
                TextView unreadNum = helper.getView(R.id.tv_unread_num);

                // Counts above 99 are capped for display: 150 shows as "99+", 7 shows as "7".
                String num = item.getUnreadNum() > 99 ? "99+" : String.valueOf(item.getUnreadNum());

                // A zero count hides the flag and clears the text, so a reused page never keeps a
                // stale number.
                if (item.getUnreadNum() != 0) {
                    unreadFlag.setVisibility(View.VISIBLE);
                    unreadNum.setText(num);
                } else {
                    unreadFlag.setVisibility(View.GONE);
                    unreadNum.setText("");
                }
            }
        };

        // Selecting a cover records its index and reloads the literature list for that periodical.
        // Near the end of a full page it also asks the presenter for more subscriptions.
        gallery.setCoverChangeListener(new Gallery.CoverChangeListener() {
            @Override
            public void onPageSelected(int position) {
                galleryPosition = position;
                SubscribeItemBean subscribeItemBean = subscribeItemBeans.get(position);
                showLiteratureList(subscribeItemBean);
                int size = subscribeItemBeans.size();
                if (needLoadMoreCover(position, size)) {
                    presenter.loadSubscribeNextPage();
                }
            }
        });
        gallery.setAdapter(mQuickPagerAdapter);
        // Clamps the remembered index into the new list: with 5 covers and galleryPosition 7,
        // min(7, 4) gives 4. With an empty list min gives -1 and max lifts it to 0.
        galleryPosition = Math.max(0, Math.min(galleryPosition, subscribeItemBeans.size() - 1));
        gallery.setCurrentPosition(galleryPosition);

        // An empty list has nothing to select, so the literature list is left as it is.
        if (!subscribeItemBeans.isEmpty()) {
            SubscribeItemBean subscribeItemBean = subscribeItemBeans.get(galleryPosition);
            showLiteratureList(subscribeItemBean);
        }
    }

    // Request the next page when the second-to-last cover of a full page is selected
    private boolean needLoadMoreCover(int position, int size) {
        // For a page size of 10, a list of 20 triggers at position 18. A list of 25 never
        // triggers, because a size that is not a multiple of the page size means the last page
        // came back short.
        return size >= HttpConstants.DEFAULT_PAGE_SIZE && size % HttpConstants.DEFAULT_PAGE_SIZE == 0 && position == size - 2;
    }

    /**
     * Both title views get the same text, so either gallery state shows the selected periodical's
     * title.
     */
    private void showLiteratureList(SubscribeItemBean subscribeItemBean) {
        galleryTitle.setText(subscribeItemBean.getTitle());
        galleryNameTitle.setText(subscribeItemBean.getTitle());

        currentPeriodicalId = subscribeItemBean.getId();

        // size is read before clear because notifyItemRangeRemoved needs the old row count.
        // Clearing before the request keeps rows of the previous periodical from mixing with the
        // new ones.
        int size = mDataSource.size();
        mDataSource.clear();
        adapter.notifyItemRangeRemoved(0, size);

        presenter.loadLiteratureList(currentPeriodicalId);
    }

    @Override
    public void setCanLoadMore(boolean canLoadMore) {
        // true re-arms load-more for the next page. false ends paging and passes the
        // NO_MORE_LOAD_SHOW_TOAST mode to the list.
        if (canLoadMore) {
            refreshRecyclerView.onLoadComplete();
        } else {
            refreshRecyclerView.onLoadCompleteNoMore(RefreshRecyclerView.NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST);
        }
    }

    @Override
    public void showLoading() {
        footerLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showError(String message) {
        //no display
    }

    @Override
    public void showLoadMoreError() {

    }

    @Override
    public void showNetworkErrorView() {
        // The retry action restarts the presenter, the same entry point used on first load.
        showNetworkErrorView(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.start();
            }
        });
    }

    @Override
    public void showData(List<CommonDataItem> dataItemList) {
        // Replaces rather than appends: old rows are removed and the new ones inserted from index
        // 0. A null list leaves the current rows untouched, while an empty list clears them.
        if (dataItemList != null) {
            int size = mDataSource.size();
            mDataSource.clear();
            adapter.notifyItemRangeRemoved(0, size);

            mDataSource.addAll(dataItemList);
            adapter.notifyItemRangeInserted(0, dataItemList.size());
        }
    }

    @Override
    public void showEmptyView() {
        //no display
    }

    @Override
    public void hideEmptyView() {

    }

    @Override
    public void showCoverView() {
        // Which cover the EPocketCoverView shows depends on the login state at the moment of the
        // call.
        if (UserRepository.getInstance().isLogin()) {
            emptyView.showViewByLiteratureSubscribePageLogined();
        } else {
            emptyView.showViewByLiteratureSubscribePageUnLogin();
        }
    }

    @Override
    public void hideCoverView() {
        emptyView.hide();
    }

    @Override
    public void showSubscribedEmptyView() {
        // Hides the whole gallery area and shows the empty layout, whose goPeriodical button leads
        // to periodical browsing through onClick.
        footerLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        galleryTop.setVisibility(View.GONE);
    }

    @Override
    public void hideSubscribedEmptyView() {
        emptyLayout.setVisibility(View.GONE);
        galleryTop.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // goPeriodical is the only view registered with this listener. The cast assumes the host
        // activity is a LiteratureActivity and throws ClassCastException otherwise.
        LiteratureActivity activity = (LiteratureActivity) getActivity();
        activity.goPeriodical();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, final int scrollState) {

    }

    @Override
    public void onScroll(final AbsListView absListView, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reruns the full presenter start.
        presenter.start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so it is not also handled as a click.
        return true;
    }

    @Override
    public void changeSubscribeStatus(boolean isSubscribed) {
        // Posts both events for EventBus subscribers, then reloads this list unless the view has
        // already been destroyed.
        EventBus.getDefault().post(new BaseEvent<>(UPDATE_PERIODICAL));
        EventBus.getDefault().post(new BaseEvent<>("EVENT_BUS_UPDATE_UNREAD_NUM"));

        if (null != presenter) {
            presenter.start();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A page view is tracked each time the fragment becomes visible to the user.
        if (isVisibleToUser) {
            Analyzer.trackPageView("page", "已关注期刊列表页");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the fields against the root returned by the base class, in addition to the bind in
        // onCreateContentView.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void setPresenter(LiteratureListContract.Presenter presenter) {

    }

    /**
     * Tracks whether the list is at its top or has been scrolled down. When a scroll settles or
     * stops, it expands or collapses the gallery to match.
     */
    private static class MyScrollListener extends RecyclerView.OnScrollListener {

        /**
         * Two plain instance ints used as the state codes for currentListPosition.
         */
        int POSITION_ON_SCROLL_TO_TOP = 0;
        int POSITION_ON_SCROLL_TO_DOWN = 1;

        int currentListPosition = POSITION_ON_SCROLL_TO_TOP;

        private WeakReference<SubscribedFragment> fragmentWeakReference;

        public MyScrollListener(WeakReference<SubscribedFragment> fragmentWeakReference) {
            this.fragmentWeakReference = fragmentWeakReference;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                // Both idle and settling apply the state, so the gallery changes as soon as a
                // fling is released rather than only when it stops; dragging leaves the gallery as
                // it is.
                case RecyclerView.SCROLL_STATE_IDLE:
                    updateGalleryUI();
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    updateGalleryUI();
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            updateListPosition(recyclerView, dy);
        }

        private void updateListPosition(RecyclerView recyclerView, int dy) {
            // If the list cannot scroll further up, the state becomes top, and a downward move
            // sets down. An upward move that stops short of the top keeps the previous state, so
            // the gallery stays collapsed until the very top is reached.
            if (!recyclerView.canScrollVertically(-1)) {
                onScrolledToTop();
            } else if (dy > 0) {
                onScrolledDown();
            }
        }

        private void onScrolledDown() {
            currentListPosition = POSITION_ON_SCROLL_TO_DOWN;
        }

        private void onScrolledToTop() {
            currentListPosition = POSITION_ON_SCROLL_TO_TOP;
        }

        private void updateGalleryUI() {
            // Does nothing once the fragment has been garbage collected.
            if (fragmentWeakReference == null || fragmentWeakReference.get() == null) {
                return;
            }

            if (POSITION_ON_SCROLL_TO_TOP == currentListPosition) {
                fragmentWeakReference.get().doExpandGallery(true);
            } else if (POSITION_ON_SCROLL_TO_DOWN == currentListPosition) {
                fragmentWeakReference.get().doExpandGallery(false);
            }
        }
    }

    /**
     * Tapping the collapsed head bar expands the gallery, which also scrolls the list back to its
     * first item.
     */
    @OnClick(R.id.gallery_head)
    public void onClick() {
        doExpandGallery(true);
    }
}
