/*
 * Sends a subscribe or unsubscribe request for one journal id and reports the outcome to its view.
 * Both public calls go through change, which runs the request on the io scheduler, delivers on the
 * main thread and keeps the subscription in subscriptionList, so destroy cancels every request
 * still pending.
 */
package com.obleren.epocket.features.literature.presenter;

import com.obleren.epocket.base.model.BaseNewBean;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

/**
 * 关注/取消关注一个期刊. One presenter serves one journal id.
 */
public class PeriodicalSubscribePresenter implements PeriodicalSubscribeContract.Presenter {

    private PeriodicalSubscribeContract.View view;
    private int journalId;
    /**
     * Holds every request started here; once destroy has unsubscribed it, a request added later is
     * unsubscribed by SubscriptionList as soon as it is added.
     */
    private SubscriptionList subscriptionList;

    public PeriodicalSubscribePresenter(PeriodicalSubscribeContract.View view, int journalId) {
        this.view = view;
        this.journalId = journalId;
        this.subscriptionList = new SubscriptionList();
    }

    /**
     * The view switches to subscribed only after the server confirms. On failure it keeps its
     * state and shows a toast.
     */
    @Override
    public void subscribePeriodical() {
        change(EPocketHttpService.getEPocketApi().subscribePeriodical(journalId), true, "网络环境较差，关注失败");
    }

    /**
     * Mirror of subscribePeriodical: the view switches to not subscribed only on success.
     */
    @Override
    public void unSubscribePeriodical() {
        change(EPocketHttpService.getEPocketApi().unsubscribePeriodical(journalId), false, "网络环境较差，取消关注失败");
    }

    /**
     * subscribed is the status reported on success; networkFailure is the toast text for a
     * NetworkConnectionException, while any other error gets its text from ErrorMessageFactory.
     */
    private void change(Observable<BaseNewBean<Object>> request, final boolean subscribed, final String networkFailure) {
        subscriptionList.add(
                request.lift(new OperatorNewRequestMap<Object>())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Object>() {
                            @Override
                            public void call(Object o) {
                                // The emitted value is ignored; any success reports the status
                                // this request aimed for.
                                view.changeSubscribeStatus(subscribed);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                if (throwable instanceof NetworkConnectionException) {
                                    view.showToast(networkFailure);
                                } else {
                                    view.showToast(ErrorMessageFactory.create(throwable));
                                }
                            }
                        }));
    }

    @Override
    public void destroy() {
        subscriptionList.unsubscribe();
    }
}
