/*
 * Shows a pull-to-refresh list of subscribed periodicals under two tabs, specialist and
 * periodical, and leaves loading to a PeriodicalListPresenter that reports back through the
 * contract's view methods. isComplexPeriodical records the active tab and decides whether refresh,
 * load-more and update events ask the presenter for periodical or specialist pages. The adapter is
 * built on commonDataItems, which showPeriodicalList refills in place. Login-status broadcasts and
 * "UPDATE_PERIODICAL" events reload the current tab's first page. Tapping a row opens
 * LiteratureListActivity for a result, and its returned subscription state goes back to the
 * presenter.
 */
package com.obleren.epocket.features.literature.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.Drarorel.R;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.base.adapter.CommonAdapter;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.features.literature.model.SubscribeItemBean;
import com.obleren.epocket.features.literature.presenter.PeriodicalListContract;
import com.obleren.epocket.features.literature.presenter.PeriodicalListPresenter;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.RxLocalBroadReceiver;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.FollowButton;
import com.obleren.epocket.widget.lv.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Desc: 期刊列表页面
 */
public class PeriodicalFragment extends EPocketBaseFragment implements View.OnClickListener, PeriodicalListContract.View,
        SwipeRefreshLayout.OnRefreshListener, RefreshListView.OnLoadMoreListener, AdapterView.OnItemClickListener {


    public static final int UN_SUBSCRIBE_PERIODICAL = 2;

    public static final int SUBSCRIBE_PERIODICAL = 1;

    public static final String EVENT_BUS_UPDATE_PERIODICAL = "EVENT_BUS_UPDATE_PERIODICAL";

    /**
     * Created in onViewCreated and replaceable through setPresenter; onEvent and onActivityResult
     * check it for null before using it.
     */
    PeriodicalListContract.Presenter presenter;

    /**
     * The adapter holds this same list object, so results are copied into it rather than assigned
     * as a new list; onItemClick also reads rows from it by position.
     */
    List<CommonDataItem> commonDataItems;

    CommonAdapter adapter;

    /**
     * Login-status broadcast subscription, released and cleared in onDestroyView.
     */
    Subscription broadCastSubscription;

    @Bind(R.id.rb_specialist)
    RadioButton specialistRadioBtn;
    @Bind(R.id.rb_periodical)
    RadioButton periodicalRadioBtn;
    @Bind(R.id.lv_periodical)
    RefreshListView refreshListView;
    @Bind(R.id.tv_empty_periodical)
    TextView tipsEmptyPeriodical;


    /**
     * True while the periodical tab is selected and false for the specialist tab.
     * selectedPeriodical and selectedSpecialist set it; updatePeriodicalList and loadMore read it
     * to pick which presenter call to make.
     */
    boolean isComplexPeriodical;

    /**
     * Matched in onActivityResult to recognise the result of the screen opened in onItemClick.
     */
    private final static int REQUEST_CODE_LITERATURE_LIST = 1000;


    @Override
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_periodical, null);
        // Fills the @Bind fields through the generated binder, so they can be used from
        // onViewCreated on.
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list and adapter exist before any presenter call, so showPeriodicalList always has a
        // list to copy into.
        commonDataItems = new ArrayList<>();
        adapter = new CommonAdapter(getActivity(), commonDataItems, new int[]{R.layout.layout_periodical_item});
        refreshListView.setAdapter(adapter);
        refreshListView.setOnPullRefreshListener(this);
        refreshListView.setOnLoadMoreListener(this);
        refreshListView.setOnItemClickListener(this);
        // For a row's follow button with a SubscribeItemBean as its data, the hook sets the
        // followed state from isSubscribed and returns true. For any other view it returns false.
        adapter.setViewHooker(new CommonAdapter.ViewHooker() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public boolean isHookSuccess(int position, View holder, Object viewData) {
                boolean isHookSuccess = false;
                if (holder.getId() == R.id.periodical_attention && viewData != null && viewData instanceof SubscribeItemBean) {
                    FollowButton followButton = (FollowButton) holder;
                    SubscribeItemBean subscribeItemBean = (SubscribeItemBean) viewData;
                    followButton.setFollow(subscribeItemBean.isSubscribed());
                    isHookSuccess = true;
                }
                return isHookSuccess;
            }
        });
        specialistRadioBtn.setOnClickListener(this);
        periodicalRadioBtn.setOnClickListener(this);
        presenter = new PeriodicalListPresenter(this);
        // A logged-in user starts the presenter. A guest gets the periodical tab selected, which
        // requests its first page directly.
        if (UserRepository.getInstance().isLogin()) {
            presenter.start();
        } else {
            selectedPeriodical();
        }
        // Any login-status broadcast reloads the first page of the active tab, so the list follows
        // changes in login status.
        broadCastSubscription = AppUtils.getLoginStatusBroadcast()
                .subscribe(new Action1<RxLocalBroadReceiver.IntentWithContext>() {
                    @Override
                    public void call(RxLocalBroadReceiver.IntentWithContext intentWithContext) {
                        updatePeriodicalList();
                    }
                });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logs the page view only when the fragment becomes visible, not when it is hidden.
        if (isVisibleToUser) {
            Analyzer.trackPageView("page", "期刊列表页");
        }
    }

    @Override
    public void onEvent(BaseEvent event) {
        super.onEvent(event);
        // Only the "UPDATE_PERIODICAL" event reloads, and only once a presenter exists.
        if (presenter != null && "UPDATE_PERIODICAL".equals(event.getEventName())) {
            updatePeriodicalList();
        }
    }

    /**
     * 更新期刊的数据
     */
    private void updatePeriodicalList() {
        // Picks the tab's first-page load; both refresh and the update events end here.
        if (isComplexPeriodical) {
            presenter.loadPeriodicalFirstPage();
        } else {
            presenter.loadSpecialistFirstPage(false);
        }
    }

    /**
     * Highlights and checks the specialist button, greys and unchecks the periodical one, requests
     * the specialist first page, then marks the specialist tab active.
     */
    void selectedSpecialist() {
        specialistRadioBtn.setTextColor(getResources().getColor(R.color.main_color));
        specialistRadioBtn.setChecked(true);
        periodicalRadioBtn.setTextColor(getResources().getColor(R.color._999999));
        periodicalRadioBtn.setChecked(false);
        presenter.loadSpecialistFirstPage(false);
        this.isComplexPeriodical = false;
    }

    @Override
    public void onClick(View v) {
        // Each radio button switches the tab through its own selection method, which also restyles
        // both buttons.
        switch (v.getId()) {
            case R.id.rb_specialist:
                selectedSpecialist();
                break;
            case R.id.rb_periodical:
                selectedPeriodical();
                break;
        }
    }

    @Override
    public Context context() {
        return getActivity();
    }

    @Override
    public void showPeriodicalList(List<CommonDataItem> dataSource) {
        // An empty result leaves the rows already shown in place instead of clearing them.
        if (!ListUtils.isEmpty(dataSource)) {
            commonDataItems.clear();
            commonDataItems.addAll(dataSource);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setCanLoadMore(boolean canLoadMore) {
        // With more pages the footer just finishes loading; otherwise the list is told there is no
        // more, using the toast style.
        if (canLoadMore) {
            refreshListView.onLoadComplete();
        } else {
            refreshListView.onLoadCompleteNoMore(RefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST);
        }
    }

    @Override
    public void showLoading() {
        // The pull-refresh indicator serves as the loading indicator for every load.
        refreshListView.setPullRefreshing(true);
    }

    @Override
    public void hideLoading() {
        refreshListView.setPullRefreshing(false);
    }


    @Override
    public void showNetworkErrorView() {
        showNetworkErrorView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restarts the presenter rather than reloading a particular tab.
                PeriodicalFragment.this.presenter.start();
            }
        });
    }

    @Override
    public void selectedPeriodical() {
        periodicalRadioBtn.setTextColor(getResources().getColor(R.color.main_color));
        periodicalRadioBtn.setChecked(true);
        specialistRadioBtn.setTextColor(getResources().getColor(R.color._999999));
        specialistRadioBtn.setChecked(false);
        presenter.loadPeriodicalFirstPage();
        isComplexPeriodical = true;
    }

    @Override
    public void showEmptyView() {
        // The empty tip and the list swap visibility; hideEmptyView reverses both.
        refreshListView.setVisibility(View.GONE);
        tipsEmptyPeriodical.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyView() {
        tipsEmptyPeriodical.setVisibility(View.GONE);
        refreshListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPresenter(PeriodicalListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRefresh() {
        updatePeriodicalList();
    }

    @Override
    public void loadMore() {
        // Asks for the next page of whichever tab is active, mirroring updatePeriodicalList.
        if (isComplexPeriodical) {
            presenter.loadPeriodicalNextPage();
        } else {
            presenter.loadSpecialistNextPage(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's tag is cast to SubscribeItemBean, so a tag of any other type throws
        // ClassCastException; a null tag opens nothing.
        SubscribeItemBean subscribeItemBean = (SubscribeItemBean) commonDataItems.get(position).getTag();
        if (subscribeItemBean != null) {
            Intent intent = LiteratureListActivity.getStartIntent(getActivity(), subscribeItemBean.getId(),"已关注期刊列表页");
            // The cover image is the shared element of the transition, matched to the next screen
            // by the scene_periodical_img transition name.
            startActivityForResult(intent, REQUEST_CODE_LITERATURE_LIST,
                    ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), view.findViewById(R.id.iv_cover), getString(R.string.scene_periodical_img)).toBundle());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(presenter!=null) {
            if (requestCode == REQUEST_CODE_LITERATURE_LIST && data != null && resultCode == Activity.RESULT_OK) {
                // Missing extras fall back to id 0, count 0 and not subscribed; all three go to
                // resetSubscribeNum.
                int periodicalId = data.getIntExtra("EXTRA_PERIODICAL_ID", 0);
                int subscribeCount = data.getIntExtra("EXTRA_SUBSCRIBED_COUNT", 0);
                if (resultCode == Activity.RESULT_OK) {
                    boolean isSubscribed = data.getBooleanExtra("EXTRA_SUBSCRIBED_STATUS", false);
                    presenter.resetSubscribeNum(periodicalId, subscribeCount, isSubscribed);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing stops broadcasts from reloading the list once its views are gone; clearing
        // the field makes a repeat call do nothing.
        if(broadCastSubscription!=null){
         broadCastSubscription.unsubscribe();
         broadCastSubscription = null;
        }
    }
}
