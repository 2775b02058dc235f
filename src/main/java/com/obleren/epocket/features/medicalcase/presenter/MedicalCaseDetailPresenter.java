/*
 * Loads one case's detail and adds or removes it from favourites, handing each result to the view.
 * Each request runs on the io scheduler and delivers its callbacks on the Android main thread, so
 * every view call happens on the UI thread. Every subscription goes into one shared list, and
 * destroy cancels all of them together. start only triggers the detail load, so the favourite
 * calls depend on the view invoking them later.
 */
package com.obleren.epocket.features.medicalcase.presenter;

import com.Dordara.util.ToastUtils;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.medicalcase.model.MedicalCaseDetailBean;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.utils.ListUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

/**
 * @package: com.obleren.epocket.features.medicalcase.presenter
 * 病例详情
 */
public class MedicalCaseDetailPresenter implements MedicalCaseDetailContract.Presenter {

    private MedicalCaseDetailContract.View view;

    /**
     * Collects every request made by this presenter, including repeated detail loads and favourite
     * toggles, so destroy can cancel them in one call.
     */
    private SubscriptionList subscriptionList;

    /**
     * Fixed at construction and used only by the detail load; the favourite methods use the id
     * they are passed.
     */
    private int medicalCaseId;

    public MedicalCaseDetailPresenter(MedicalCaseDetailContract.View view, int medicalCaseId) {
        this.view = view;
        this.medicalCaseId = medicalCaseId;

        subscriptionList = new SubscriptionList();
    }

    @Override
    public void getMedicalCaseDetail() {
        // Clears any earlier error view and shows loading before the request, so a retry from the
        // error view looks like a fresh load.
        view.hideInternetError();
        view.showLoading();

        subscriptionList.add(EPocketHttpService.getEPocketApi().getMedicalCaseDetail(medicalCaseId)
                .lift(new OperatorNewRequestMap<MedicalCaseDetailBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MedicalCaseDetailBean>() {
                    @Override
                    public void call(MedicalCaseDetailBean medicalCaseDetailBean) {
                        view.hideLoading();
                        // A null result only hides loading; no error view or toast is shown.
                        if (medicalCaseDetailBean != null) {
                            // Tags and authors are shown independently of each other and of the
                            // case body, so a response with tags but a null case still shows its
                            // tags.
                            if (!ListUtils.isEmpty(medicalCaseDetailBean.getTags())) {
                                view.addKeyWordLayout(medicalCaseDetailBean.getTags());
                            }


                            if (!ListUtils.isEmpty(medicalCaseDetailBean.getAuthors())) {
                                view.showMedicalCaseDetailAuthors(medicalCaseDetailBean.getAuthors());
                            }


                            // Both the detail and the favourite state depend on the case object
                            // being present; without it the favourite view is left in its prior
                            // state.
                            if (medicalCaseDetailBean.getMedicalCase() != null) {
                                view.showMedicalCaseDetail(medicalCaseDetailBean);
                                view.showFavouriteView(medicalCaseDetailBean.isCollected());

                                medicalCaseDetailBean.getMedicalCase();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.hideLoading();
                        // Every failure shows the error view so the user can retry. Other errors
                        // also show their message in a toast and are printed.
                        if (throwable instanceof NetworkConnectionException) {
                            view.showInternetError();
                        } else {
                            ToastUtils.showToast(ErrorMessageFactory.create(throwable));
                            view.showInternetError();
                            throwable.printStackTrace();
                        }
                    }
                }));
    }

    @Override
    public void addMedicalCaseFav(int id) {
        // On success the favourite view is set to true and a toast confirms it. On failure only an
        // error toast appears, and the favourite view is left as it was.
        subscriptionList.add(EPocketHttpService.getEPocketApi().addFavouriteMedicalCase(id)
                .lift(new OperatorNewRequestMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object response) {
                        view.showFavouriteView(true);
                        view.showFavouriteToast(true);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtils.showToast(ErrorMessageFactory.create(throwable));
                        throwable.printStackTrace();
                    }
                }));
    }

    @Override
    public void removeMedicalCaseFav(int id) {
        // Mirrors addMedicalCaseFav, but on success it sets the favourite view to false.
        subscriptionList.add(EPocketHttpService.getEPocketApi().removeFavouriteMedicalCase(id)
                .lift(new OperatorNewRequestMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object response) {
                        view.showFavouriteView(false);
                        view.showFavouriteToast(false);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtils.showToast(ErrorMessageFactory.create(throwable));
                        throwable.printStackTrace();
                    }
                }));
    }

    @Override
    public void start() {
        getMedicalCaseDetail();
    }

    @Override
    public void destroy() {
        // Cancels every request added so far, so no callback reaches the view after it is
        // destroyed.
        subscriptionList.unsubscribe();
    }
}
