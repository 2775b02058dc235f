/*
 * Loads the drug category tree for one parent type and hands it to the view. loadData shows
 * loading and hides the network error view, then reads the local drug database when it is
 * available, or otherwise calls the remote API. The local path queries top-level categories by
 * type, then queries each one's children by its id and stores them on it. It shows the whole list
 * only when every query has completed. Both paths keep their subscriptions in one
 * SubscriptionList, which destroy unsubscribes.
 */
package com.obleren.epocket.features.drug.presenter;

import android.support.annotation.NonNull;

import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.drug.DrugUtil;
import com.obleren.epocket.features.drug.model.DrugCategoryBean;
import com.obleren.epocket.features.drug.model.DrugCategoryListBean;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.storage.db.DrugDB;
import com.obleren.epocket.utils.Preconditions;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

public class DrugCategoryListPresenter implements DrugCategoryListContract.Presenter {

    private DrugCategoryListContract.View mDrugCategoryView;
    private SubscriptionList subscriptionList;
    /**
     * Parent id of the top-level categories, passed to both the remote request and the local
     * query; the constructor requires it to be non-null.
     */
    private String type;

    public DrugCategoryListPresenter(@NonNull DrugCategoryListContract.View drugCategoryView, String type) {
        this.type = Preconditions.checkNotNull(type);
        mDrugCategoryView = Preconditions.checkNotNull(drugCategoryView);
        subscriptionList = new SubscriptionList();
    }


    @Override
    public void loadData(boolean forceUpdate) {
        // The source choice below rests only on DrugDB availability, which is checked on each
        // call.
        mDrugCategoryView.showLoading();
        mDrugCategoryView.hideNetworkErrorView();

        // 本地药品库可用时读取本地数据，否则请求网络
        if (DrugDB.getInstance().isAvailable()) {
            loadLocalData();
        } else {
            loadNetData();
        }

    }

    private void loadNetData() {
        // Runs the request on the io scheduler and delivers results on the main thread, so the
        // view is only touched there. The subscription is kept so that destroy can cancel it.
        subscriptionList.add(EPocketHttpService.getEPocketApi().getDrugCategoryList(type)
                .lift(new OperatorNewRequestMap<DrugCategoryListBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DrugCategoryListBean>() {
                    @Override
                    public void call(DrugCategoryListBean drugCategoryListBean) {
                        mDrugCategoryView.showDrugCategoryList(drugCategoryListBean.getDrugCategoryVoList());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mDrugCategoryView.hideLoading();
                        // Connection failures show the dedicated network error view; any other
                        // error becomes a message through ErrorMessageFactory.
                        if (throwable instanceof NetworkConnectionException) {
                            mDrugCategoryView.showNetworkErrorView();
                        } else {
                            mDrugCategoryView.showError(ErrorMessageFactory.create(throwable));
                        }
                    }
                }));
    }


    private void loadLocalData(){
        getDrugParentCategory();
    }

    /**
     * Mutates the given bean in place. Its children are the categories whose parent id equals the
     * bean's id as a string; for example, id 5 queries "5". The same bean object is then emitted
     * back.
     */
    private Observable<DrugCategoryBean> getChildList(final DrugCategoryBean bean){
        //获得子分类集合
        Observable<List<DrugCategoryBean>> childListObservable= DrugUtil.queryDrugCategoryListByParentId(String.valueOf(bean.getId()));
        //将该分类集合设置给父类分类对象中,填充对象
        return childListObservable.map(new Func1<List<DrugCategoryBean>, DrugCategoryBean>() {
            @Override
            public DrugCategoryBean call(List<DrugCategoryBean> list) {
                bean.setChildCategoryVoList(list);
                return bean;
            }
        });
    }


    private void getDrugParentCategory(){
        // data starts with an empty list, so if the first query emits nothing, the view still gets
        // an empty list on completion.
        final DrugCategoryListBean data = new DrugCategoryListBean();
        List<DrugCategoryBean> drugCategoryVoList = new ArrayList<>();
        data.setDrugCategoryVoList(drugCategoryVoList);
        //在数据库中获取第一分类的列表集合
        Observable<List<DrugCategoryBean>> firstListObservable=DrugUtil.queryDrugCategoryListByParentId(type);
        //对其中的父类分类集合进行拆分,逐个传入第二个变换中
        subscriptionList.add(firstListObservable.flatMap(new Func1<List<DrugCategoryBean>, Observable<DrugCategoryBean>>() {
            @Override
            public Observable<DrugCategoryBean> call(List<DrugCategoryBean> list) {
                // Each emitted list replaces the one in data, which keeps the top-level order. The
                // beans are then emitted one by one so their children can be filled.
                data.setDrugCategoryVoList(list);
                return Observable.from(list);
            }
        }).flatMap(new Func1<DrugCategoryBean, Observable<DrugCategoryBean>>() {
            @Override
            public Observable<DrugCategoryBean> call(DrugCategoryBean drugCategoryBean) {
                return getChildList(drugCategoryBean);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DrugCategoryBean>() {
                    @Override
                    public void onCompleted() {
                        mDrugCategoryView.showDrugCategoryList(data.getDrugCategoryVoList());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // An error from any query ends the whole chain, so no partial tree is
                        // shown; errors are handled the same way as in the network path.
                        mDrugCategoryView.hideLoading();
                        if (throwable instanceof NetworkConnectionException) {
                            mDrugCategoryView.showNetworkErrorView();
                        } else {
                            mDrugCategoryView.showError(ErrorMessageFactory.create(throwable));
                        }
                    }

                    @Override
                    public void onNext(DrugCategoryBean drugCategoryBean) {
                    }
                }));
    }


    @Override
    public void start() {
        loadData(false);
    }

    @Override
    public void destroy() {
        // After this the list is null, so no load may start once the presenter is destroyed.
        subscriptionList.unsubscribe();
        subscriptionList = null;
    }
}
