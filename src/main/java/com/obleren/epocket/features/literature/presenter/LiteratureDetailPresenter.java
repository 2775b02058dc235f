/*
 * Fetches one literature's detail and word translations for the detail screen. Both kinds of
 * request run on the IO scheduler and deliver on the main thread. They are collected in one
 * SubscriptionList, so destroy cancels whatever is still pending. A detail response is shown,
 * along with its tags as keywords when it has any, and a failure switches the view to its error
 * state. A translation result, or null on failure, goes back to the view together with the touch
 * event and line bounds the caller supplied.
 */
package com.obleren.epocket.features.literature.presenter;

import android.view.MotionEvent;

import com.obleren.epocket.base.model.TranslateBean;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.literature.model.LiteratureDetailBean;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.utils.ListUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

/**
 * 文献详情Presenter
 *
 */
public class LiteratureDetailPresenter implements LiteratureDetailContract.Presenter {

    private LiteratureDetailContract.View view;
    /**
     * Collects every request this presenter starts. Once destroy has unsubscribed it, a
     * SubscriptionList unsubscribes anything added later straight away.
     */
    private SubscriptionList subscriptionList;

    /**
     * Id of the literature whose detail is requested; it is set once at construction.
     */
    private int literatureId;

    public LiteratureDetailPresenter(LiteratureDetailContract.View view, int literatureId) {
        this.view = view;
        this.literatureId = literatureId;
        subscriptionList = new SubscriptionList();
    }

    @Override
    public void start() {
        getLiteratureDetail();
    }


    @Override
    public void destroy() {
        subscriptionList.unsubscribe();
    }

    @Override
    public void getLiteratureDetail() {
        // Clearing the error view first means a repeated call, such as a retry, starts from a
        // clean state.
        view.hideInternetError();

        subscriptionList.add(
                EPocketHttpService.getEPocketApi()
                        .getLiteratureDetail(literatureId)
                        .lift(new OperatorNewRequestMap<LiteratureDetailBean>())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<LiteratureDetailBean>() {
                            @Override
                            public void call(LiteratureDetailBean literatureDetailBean) {
                                // A null body shows nothing and leaves the view as it was.
                                if (literatureDetailBean != null) {
                                    view.showLiteratureDetail(literatureDetailBean);
                                    // Keyword chips are added only when the tag list is non-empty.
                                    if (!ListUtils.isEmpty(literatureDetailBean.getTags())) {
                                        view.addKeyWordLayout(literatureDetailBean.getTags());
                                    }
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Every failure shows the error view so the user can retry. Other
                                // errors are also logged.
                                if (throwable instanceof NetworkConnectionException) {
                                    view.showInternetError();
                                } else {
                                    view.showInternetError();
                                    throwable.printStackTrace();
                                }
                            }
                        })
        );
    }

    @Override
    public void addLiteratureFav() {

    }

    @Override
    public void removeLiteratureFav() {
    }

    @Override
    public void translateWord(String content, final MotionEvent event, final int lineTopY, final int lineBottomY) {
        subscriptionList.add(
                EPocketHttpService.getEPocketCacheApi(true)
                        .translate(content)
                        .lift(new OperatorNewRequestMap<TranslateBean>())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<TranslateBean>() {
                            @Override
                            public void call(TranslateBean translateBean) {
                                // A null body or null translate value shows nothing. A failure, by
                                // contrast, still reaches the view.
                                if (translateBean != null) {
                                    TranslateBean.TranslateVo translateVo = translateBean.getTranslateVo();
                                    if (translateVo != null) {
                                        view.showTranslateResult(translateVo, event, lineTopY, lineBottomY);
                                    }
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // A failure passes a null result with the original event and line
                                // bounds, so the view can still react at the touched position.
                                if (throwable instanceof NetworkConnectionException) {
                                    view.showTranslateResult(null, event, lineTopY, lineBottomY);
                                } else {
                                    view.showTranslateResult(null, event, lineTopY, lineBottomY);
                                    throwable.printStackTrace();
                                }
                            }
                        })
        );
    }
}
