/*
 * Pages the general and the specialist journal lists into one view, one tab at a time. A
 * first-page call resets paging and the view through resetPage; load then fetches page pageIndex
 * of the chosen tab, turns the body into a list with JOURNALS and, on the main thread, appends it
 * to mDataSource and redraws the whole list as CommonDataItem rows. mDataSource, pageIndex and
 * loadSubscription are shared by both tabs, so each new load cancels the request still running.
 * The follow button of each row runs toggleSubscribe, which updates that row through
 * resetSubscribeNum once the server confirms.
 */
package com.obleren.epocket.features.literature.presenter;

import android.content.Context;

import com.Drarorel.R;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.literature.model.JournalsBean;
import com.obleren.epocket.features.literature.model.SubscribeItemBean;
import com.obleren.epocket.features.literature.view.LiteratureListActivity;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.utils.ListUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 期刊列表Presenter. The general and specialist lists are paged separately; only the list whose
 * tab was loaded last is shown, an older request still running is cancelled.
 */
public class PeriodicalListPresenter implements PeriodicalListContract.Presenter {

    /**
     * Page size sent with every request; a page shorter than this ends paging, e.g. 20 rows keep
     * load-more on while 13 rows turn it off.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * The journals of a page; a null body reads as an empty page. Also used by
     * SubscribePeriodicalPresenter.
     */
    static final Func1<JournalsBean, List<SubscribeItemBean>> JOURNALS = new Func1<JournalsBean, List<SubscribeItemBean>>() {
        @Override
        public List<SubscribeItemBean> call(JournalsBean journalsBean) {
            // An empty list rather than null lets the subscriber call isEmpty, addAll and size on
            // it without a null check.
            if (journalsBean == null || journalsBean.getJournals() == null) {
                return new ArrayList<>();
            }
            return journalsBean.getJournals();
        }
    };

    private PeriodicalListContract.View view;
    /**
     * Journals of the tab shown now, in server order.
     */
    private List<SubscribeItemBean> mDataSource;
    /**
     * Next page to request, starting at 1.
     */
    private int pageIndex;
    /**
     * Set by resetPage and load to the tab requested last: true for the general list, false for
     * the specialist list.
     */
    private boolean isPeriodical;
    /**
     * The request in flight, if any; cancelled before every new load and by destroy, so an old
     * response never writes into mDataSource.
     */
    private Subscription loadSubscription;

    public PeriodicalListPresenter(PeriodicalListContract.View view) {
        this.view = view;
        this.mDataSource = new ArrayList<>();
    }

    /**
     * Starts with the specialist journals of the user, and falls back to the general journals
     * when there are none.
     */
    @Override
    public void start() {
        // The flag reaches the first-page branch of load, where an empty specialist page calls
        // view.selectedPeriodical() instead of showing the empty view.
        loadSpecialistFirstPage(true);
    }

    @Override
    public void destroy() {
        // Also called by resetPage; nulling the field makes the later check in load skip a second
        // unsubscribe.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
            loadSubscription = null;
        }
    }

    @Override
    public void loadPeriodicalFirstPage() {
        // resetPage sets pageIndex to 1, so the next-page call below requests the first page.
        resetPage(true);
        loadPeriodicalNextPage();
    }

    @Override
    public void loadPeriodicalNextPage() {
        // No fallback for the general list, so an empty first page here always shows the empty
        // view.
        load(true, false);
    }

    @Override
    public void loadSpecialistFirstPage(boolean selectPeriodicalIfEmpty) {
        resetPage(false);
        loadSpecialistNextPage(selectPeriodicalIfEmpty);
    }

    @Override
    public void loadSpecialistNextPage(boolean selectPeriodicalIfEmpty) {
        load(false, selectPeriodicalIfEmpty);
    }

    /**
     * Only the row of this journal changes; a journal not shown now is ignored.
     */
    @Override
    public void resetSubscribeNum(int periodicalId, int subscribeCount, boolean isSubscribed) {
        // Matched by id; only the first match is changed and the whole list is redrawn once.
        for (SubscribeItemBean bean : mDataSource) {
            if (bean.getId() == periodicalId) {
                bean.setSubscribeNum(subscribeCount);
                bean.setSubscribed(isSubscribed);
                view.showPeriodicalList(getDataItems(mDataSource));
                break;
            }
        }
    }

    private void resetPage(boolean periodical) {
        // Cancels the old request before pageIndex goes back to 1. mDataSource is not cleared
        // here: the old rows stay until the new first page arrives.
        destroy();
        isPeriodical = periodical;
        pageIndex = 1;
        view.hideEmptyView();
        view.hideNetworkErrorView();
        view.showLoading();
    }

    private void load(final boolean periodical, final boolean selectPeriodicalIfEmpty) {
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        isPeriodical = periodical;
        // Captured so the callbacks see the page this request asked for. pageIndex only moves on
        // success, so a failed page is asked for again by the next load.
        final int requestPage = pageIndex;
        // Endpoint chosen by tab; the work runs on the io scheduler and results arrive on the main
        // thread, where every view call below is made.
        loadSubscription = (periodical
                ? EPocketHttpService.getEPocketUpdateCacheApi().getPeriodicalList(requestPage, PAGE_SIZE)
                : EPocketHttpService.getEPocketUpdateCacheApi().getSpecialistPeriodicalList(requestPage, PAGE_SIZE))
                .lift(new OperatorNewRequestMap<JournalsBean>())
                .map(JOURNALS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SubscribeItemBean>>() {
                    @Override
                    public void call(List<SubscribeItemBean> list) {
                        view.hideLoading();
                        // Only the first page replaces the list; later pages append.
                        if (requestPage == 1) {
                            mDataSource.clear();
                            if (ListUtils.isEmpty(list)) {
                                if (!periodical && selectPeriodicalIfEmpty) {
                                    view.selectedPeriodical();
                                } else {
                                    view.showPeriodicalList(new ArrayList<CommonDataItem>());
                                    view.showEmptyView();
                                }
                                // An empty first page never offers load-more.
                                view.setCanLoadMore(false);
                                return;
                            }
                            view.hideEmptyView();
                        }
                        // E.g. page 1 arrived, so the next load asks for page 2.
                        pageIndex = requestPage + 1;
                        mDataSource.addAll(list);
                        view.showPeriodicalList(getDataItems(mDataSource));
                        // An empty later page adds nothing and turns load-more off, because 0 is
                        // below PAGE_SIZE.
                        view.setCanLoadMore(list.size() >= PAGE_SIZE);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.hideLoading();
                        // Only a failed first page replaces the content by the error view.
                        if (throwable instanceof NetworkConnectionException && requestPage == 1) {
                            view.showNetworkErrorView();
                        } else {
                            // The rows stay and load-more is turned back on, so the user can retry
                            // the same page.
                            view.setCanLoadMore(true);
                            view.showToast(ErrorMessageFactory.create(throwable));
                        }
                    }
                });
    }

    /**
     * The follow button of a row: subscribes or unsubscribes through PeriodicalSubscribePresenter,
     * then changes the row as a result from the journal screen would (resetSubscribeNum) and tells
     * the subscribed tab as the journal screen does.
     */
    private void toggleSubscribe(final SubscribeItemBean bean) {
        // A new subscribe presenter for every click, bound to this row's journal id; its callbacks
        // are sent on to this presenter's view.
        PeriodicalSubscribeContract.Presenter subscribe = new PeriodicalSubscribePresenter(new PeriodicalSubscribeContract.View() {
            @Override
            public Context context() {
                return view.context();
            }

            @Override
            public void changeSubscribeStatus(boolean isSubscribed) {
                // New count from the row's current one, e.g. 41 becomes 42 on subscribe. If the
                // list was reloaded and no longer holds this id, resetSubscribeNum changes
                // nothing.
                resetSubscribeNum(bean.getId(), bean.getSubscribeNum() + (isSubscribed ? 1 : -1), isSubscribed);
                EventBus.getDefault().post(new BaseEvent<>(LiteratureListActivity.EVENT_BUS_UPDATE_DETAIL_PERIODICAL));
            }

            @Override
            public void showToast(String message) {
                view.showToast(message);
            }
        }, bean.getId());
        // The direction follows the row's stored state, which resetSubscribeNum updates after each
        // confirmed change.
        if (bean.isSubscribed()) {
            subscribe.unSubscribePeriodical();
        } else {
            subscribe.subscribePeriodical();
        }
    }

    /**
     * Builds new items for every bean, in list order, on each call; used for each redraw.
     */
    private List<CommonDataItem> getDataItems(List<SubscribeItemBean> beans) {
        List<CommonDataItem> items = new ArrayList<>();
        for (SubscribeItemBean bean : beans) {
            items.add(getDataItem(bean));
        }
        return items;
    }

    /**
     * The follow button gets the bean itself, the fragment's view hooker sets its state from it.
     */
    private CommonDataItem getDataItem(final SubscribeItemBean bean) {
        CommonDataItem item = new CommonDataItem(R.layout.layout_periodical_item);
        item.bindView(R.id.iv_cover, bean.getCover());
        item.bindView(R.id.tv_periodical_name, bean.getTitle());
        // The impact factor and the subscriber count are formatted into string resources through
        // the view's context.
        item.bindView(R.id.tv_periodical_factor,
                view.context().getString(R.string.text_periodical_factor, bean.getSciif()));
        item.bindView(R.id.tv_subscribe_num,
                view.context().getString(R.string.text_periodical_subscribe_num, bean.getSubscribeNum()));
        item.bindView(R.id.periodical_attention, bean, new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                toggleSubscribe(bean);
            }
        });
        // The item keeps its bean as its tag.
        item.setTag(bean);
        return item;
    }
}
