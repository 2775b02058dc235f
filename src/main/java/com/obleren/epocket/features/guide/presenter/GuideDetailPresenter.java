/*
 * Loads one guide's full detail over the network and pushes its pieces to the view, and adds or
 * removes that guide as a favourite. Every request runs on the io scheduler, delivers on the
 * Android main thread, and is held in one SubscriptionList so destroy() can cancel all pending
 * work together. The guide id fixed at construction drives all three requests.
 */
package com.obleren.epocket.features.guide.presenter;

import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.guide.model.GuideAllDetailBean;
import com.obleren.epocket.features.guide.model.GuideItemBean;
import com.obleren.epocket.features.keywords.model.KeyWordItemBean;
import com.obleren.epocket.features.search.model.SearchResultViewModel;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.utils.ListUtils;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

public class GuideDetailPresenter implements GuideDetailContract.Presenter {

    private GuideDetailContract.View view;
    private int guideId;
    /**
     * Collects every request's subscription. It is null after destroy(), so no request method may
     * be called after that.
     */
    private SubscriptionList subscriptionList;
    //当前显示的指南
    private GuideItemBean itemBean;

    /**
     * 构造函数
     */
    public GuideDetailPresenter(GuideDetailContract.View view, int guideId) {
        this.view = view;
        this.guideId = guideId;
        subscriptionList = new SubscriptionList();
    }

    @Override
    public void getGuideDetail() {
        // The raw API observable is lifted through OperatorNewRequestMap before any mapping. The
        // same pattern is used for the favourite calls.
        Observable<GuideAllDetailBean> guideDetailObservable =
                EPocketHttpService.getEPocketApi().getGuideDetail(guideId)
                        .lift(new OperatorNewRequestMap<GuideAllDetailBean>());
        // This map runs before observeOn, so it executes on the io thread. It flags each
        // recommended item with setGuideDetailRecommend(true) before the view sees it. A null bean
        // or a null recommend list passes through unchanged.
        subscriptionList.add(guideDetailObservable.subscribeOn(Schedulers.io()).map(new Func1<GuideAllDetailBean, GuideAllDetailBean>() {
            @Override
            public GuideAllDetailBean call(GuideAllDetailBean guideAllDetailBean) {
                List<SearchResultViewModel> list = guideAllDetailBean == null ? null : guideAllDetailBean.getRecommend();
                if (list != null) {
                    for (SearchResultViewModel searchResultViewModel : list) {
                        searchResultViewModel.setGuideDetailRecommend(true);
                    }
                }
                return guideAllDetailBean;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<GuideAllDetailBean>() {
            @Override
            public void call(GuideAllDetailBean guideDetailBean) {
                // A null response changes nothing on screen, not even the error view. A response
                // with a null guide hides the error view but shows no content.
                if (guideDetailBean != null) {
                    GuideDetailPresenter.this.view.hideInternetError();
                    if (guideDetailBean.getGuide() != null) {
                        // Keeps the loaded guide as the presenter's current guide.
                        itemBean = guideDetailBean.getGuide();
                        GuideDetailPresenter.this.view.showGuideDetail(guideDetailBean.getGuide());
                        GuideDetailPresenter.this.view.showPopularGuides(guideDetailBean.getPopularGuides());
                        GuideDetailPresenter.this.view.showRecommendList(guideDetailBean.getRecommend());
                        GuideDetailPresenter.this.view.showIsFav(guideDetailBean.isCollected());

                        List<KeyWordItemBean> keyWords = guideDetailBean.getTags();
                        // The tag layout is added only for a non-empty tag list, so a guide
                        // without tags gets no addKeyWordLayout call at all.
                        if (!ListUtils.isEmpty(keyWords)) {
                            GuideDetailPresenter.this.view.addKeyWordLayout(keyWords);
                        }
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Every failure shows the error view so the user can retry. Other errors are also
                // printed.
                if (throwable instanceof NetworkConnectionException) {
                    GuideDetailPresenter.this.view.showInternetError();
                } else {
                    GuideDetailPresenter.this.view.showInternetError();
                    throwable.printStackTrace();
                }
            }
        }));
    }

    @Override
    public void addGuideFav() {
        // The favourite flag on screen changes only on success. On failure the stack trace is
        // printed and the view keeps its previous state.
        Observable<Object> observable = EPocketHttpService.getEPocketApi()
                .addGuideFav(guideId)
                .lift(new OperatorNewRequestMap<Object>());
        subscriptionList.add(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                GuideDetailPresenter.this.view.showIsFav(true);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }));
    }

    @Override
    public void removeGuideFav() {
        // This mirrors addGuideFav. Only a successful response sets the view's favourite flag to
        // false.
        Observable<Object> observable = EPocketHttpService.getEPocketApi()
                .removeGuideFav(guideId)
                .lift(new OperatorNewRequestMap<Object>());

        subscriptionList.add(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                GuideDetailPresenter.this.view.showIsFav(false);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }));
    }

    @Override
    public void start() {
        getGuideDetail();
    }

    @Override
    public void destroy() {
        // Unsubscribing cancels any detail or favourite request still in flight. Clearing the
        // field means a second destroy() or a later request would throw a NullPointerException.
        subscriptionList.unsubscribe();
        subscriptionList = null;
    }
}
