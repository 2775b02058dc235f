/*
 * Drives a follow button for one keyword id: start queries the server for the current follow
 * state, and the add and remove calls change it. Each request runs on the io scheduler and is
 * delivered on the Android main thread, so the callbacks can touch the view directly. Every
 * request is added to one shared SubscriptionList. destroy unsubscribes that list, which drops
 * every pending request at once so that no callback reaches a view that is gone.
 */
package com.obleren.epocket.features.keywords.presenter;

import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.keywords.model.AttentionBean;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

/**
 * 关注此关键词，取关此关键词
 */

public class KeyWordAttentionPresenter implements KeyWordAttentionContract.Presenter {
    KeyWordAttentionContract.View view;
    SubscriptionList subscriptionList;
    //关键词id
    int keyWordId;

    public KeyWordAttentionPresenter(KeyWordAttentionContract.View view, int keyWordId) {
        this.view = view;
        this.keyWordId = keyWordId;
        this.subscriptionList = new SubscriptionList();
    }

    @Override
    public void getKeyWordAttention() {
        //判断关键词是否关注
        subscriptionList.add(
                EPocketHttpService.getEPocketApi().judgeKeyWordAttention(keyWordId)
                        .lift(new OperatorNewRequestMap<AttentionBean>())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<AttentionBean>() {
                            @Override
                            public void call(AttentionBean attentionBean) {
                                // A null response shows nothing, so the button keeps whatever
                                // state the view already has.
                                if (attentionBean != null)
                                    view.showAttention(attentionBean.isSubscribed());
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // A failed query only shows a toast and does not change the
                                // displayed follow state.
                                view.showToast(ErrorMessageFactory.create(throwable));
                            }
                        }));
    }

    @Override
    public void addKeyWordAttention() {
        subscriptionList.add(
                EPocketHttpService.getEPocketApi().subscribeKeyWord(keyWordId)
                        .lift(new OperatorNewRequestMap<>()).
                        subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Action1<Object>() {
                            @Override
                            public void call(Object object) {
                                // Success sets the button to followed directly from the request
                                // outcome, without querying the server again; the response object
                                // itself is ignored.
                                view.showToast("关注成功");
                                view.showAttention(true);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // A network connection failure gets a fixed follow-failed message;
                                // any other error is turned into text by ErrorMessageFactory. The
                                // button state stays as it was.
                                if (throwable instanceof NetworkConnectionException) {
                                    view.showToast("网络环境较差，关注失败");
                                } else {
                                    view.showToast(ErrorMessageFactory.create(throwable));
                                }
                            }
                        }));

    }

    @Override
    public void removeKeyWordAttention() {
        subscriptionList.add(
                EPocketHttpService.getEPocketApi().unsubscribeKeyWord(keyWordId)
                        .lift(new OperatorNewRequestMap<>()).
                        subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Action1<Object>() {
                            @Override
                            public void call(Object object) {
                                // Mirrors addKeyWordAttention: on success the button shows not
                                // followed, and errors are handled the same way but with the
                                // cancel-follow message.
                                view.showToast("取消关注成功");
                                view.showAttention(false);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                if (throwable instanceof NetworkConnectionException) {
                                    view.showToast("网络环境较差，取消关注失败");
                                } else {
                                    view.showToast(ErrorMessageFactory.create(throwable));
                                }
                            }
                        }));
    }

    @Override
    public void start() {
        // Starting the presenter loads the current follow state, so the button reflects the server
        // before the user taps it.
        getKeyWordAttention();
    }

    @Override
    public void destroy() {
        // Cancels every request added above, including follow changes still in flight, so their
        // callbacks never run after this call.
        subscriptionList.unsubscribe();
    }
}
