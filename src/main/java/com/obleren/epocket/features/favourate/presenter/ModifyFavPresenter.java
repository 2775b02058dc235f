/*
 * Loads the drug favourite catalogs for one item, marking which ones already hold it, and then
 * sends the chosen catalog ids back to the server. loadData picks a cache-aware API and
 * requestData dispatches on the product id. The built rows reach the view on the main thread
 * through DefaultSuccessAction or DefaultErrorAction. Catalog ids created on this screen are kept
 * through addNewAddCatalogId, so a reload shows them as checked even when the server reports them
 * uncollected. Each request joins one SubscriptionList; after destroy that list is null, so start,
 * loadData and modifyFav must not be called again.
 */
package com.obleren.epocket.features.favourate.presenter;

import android.support.annotation.NonNull;

import com.Drarorel.R;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.constants.AppConstants;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.favourate.model.DrugFavCatalogStatusListBean;
import com.obleren.epocket.network.api.EPocketCommonApi;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.Preconditions;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

/**
 * 更改收藏项
 */

public class ModifyFavPresenter implements ModifyFavContract.Presenter {

    /**
     * Null-checked in the constructor; every callback writes to it.
     */
    private ModifyFavContract.View mModifyFavView;
    /**
     * Set by each loadData call from getEPocketCacheApi(forceUpdate), so loadData must run before
     * requestDrugFavData reads it.
     */
    private EPocketCommonApi requestApi;
    private SubscriptionList subscriptionList;
    /**
     * Item whose favourite membership is being edited; sent with both the edit-list request and
     * the modify request.
     */
    private int itemId;
    private int productId;
    /**
     * Sent only with modifyFav.
     */
    private String drugType;
    /**
     * Ids of catalogs created during this screen; only positive ids are stored, duplicates are
     * kept and the list is never cleared.
     */
    private List<Integer> addIdList = new ArrayList<>();

    public ModifyFavPresenter(@NonNull ModifyFavContract.View modifyFavView, int productId, int itemId,
                              String drugType) {
        mModifyFavView = Preconditions.checkNotNull(modifyFavView);
        this.itemId = itemId;
        this.productId = productId;
        this.drugType = drugType;
        subscriptionList = new SubscriptionList();
    }

    @Override
    public void start() {
        loadData(false);
    }

    @Override
    public void destroy() {
        // Cancels pending requests so no result reaches a destroyed view.
        subscriptionList.unsubscribe();
        subscriptionList = null;
    }

    @Override
    public void loadData(boolean forceUpdate) {
        // Runs before every load, so a retry after a network error first clears the error view.
        mModifyFavView.showLoading();
        mModifyFavView.hideNetworkErrorView();
        requestApi = EPocketHttpService.getEPocketCacheApi(forceUpdate);
        requestData();
    }

    private void requestData() {
        // Only PRODUCT_DRUG issues a request; any other productId leaves the loading state shown
        // with no callback.
        switch (productId) {
            case AppConstants.PRODUCT_DRUG:
                requestDrugFavData();
                break;
            default:
                break;
        }
    }

    private void requestDrugFavData() {
        // Mapping runs on an io thread and the result is delivered on the main thread.
        subscriptionList.add(requestApi.getDrugFavoriteEditList(itemId)
                .lift(new OperatorNewRequestMap<DrugFavCatalogStatusListBean>())
                .map(new Func1<DrugFavCatalogStatusListBean, List<CommonDataItem>>() {
                    @Override
                    public List<CommonDataItem> call(DrugFavCatalogStatusListBean drugFavCatalogStatusListBean) {
                        // Stays null when the bean is null or its list is empty, and
                        // DefaultSuccessAction then passes null to showFavCatalogList.
                        List<CommonDataItem> itemList = null;
                        if (drugFavCatalogStatusListBean != null
                                && !ListUtils.isEmpty(drugFavCatalogStatusListBean.getDrugFavoriteVoList())) {
                            itemList = new ArrayList<>();
                            for (DrugFavCatalogStatusListBean.DrugFavCatalogStatusBean catalogStatusBean : drugFavCatalogStatusListBean.getDrugFavoriteVoList()) {
                                CommonDataItem item = new CommonDataItem(R.layout.item_modify_fav);
                                // Example: the server reports catalog 12 as uncollected, but 12
                                // was passed to addNewAddCatalogId, so the checkbox is bound
                                // checked and the bean's status is set to true. Entries reported
                                // true stay checked whatever addIdList holds.
                                boolean toShowChecked = catalogStatusBean.isCollectStatus();//true的话毫无疑问是展示选中态
                                item.bindView(R.id.cb_in_fav_catalog, toShowChecked);
//                                如果返回的状态值是false的话，则一般情况下都要展示unselect，但是如果是新增的话，需要展示为selected
                                if (!catalogStatusBean.isCollectStatus()) {
                                    //考虑到此处可能后续还会更改catalog名字，所以此处使用id而不用name来判断
                                    toShowChecked = isNewAdded(catalogStatusBean.getDrugFavoriteVo().getId());
                                    item.bindView(R.id.cb_in_fav_catalog, toShowChecked);
                                    //此处需要将状态值保持一致（处理多次点击，因为点击的时候的通过这上面的状态来判断的）
                                    catalogStatusBean.setCollectStatus(toShowChecked);
                                }
                                item.bindView(R.id.tv_fav_catalog_title, catalogStatusBean.getDrugFavoriteVo().getTitle());
                                //存储传回的boolean值的包不需要向展示列表中加入
                                item.setTag(catalogStatusBean);
                                // The bean, with its possibly updated status, travels with the row
                                // as its tag.
                                itemList.add(item);
                            }
                        }
                        return itemList;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSuccessAction(), new DefaultErrorAction()));
    }

    /**
     * Linear scan; comparing the Integer with the int currentID unboxes it, so values are
     * compared, not references.
     */
    private boolean isNewAdded(int currentID) {
        boolean isAdded = false;
        for (Integer id : addIdList) {
            if (id == currentID) {
                isAdded = true;
                break;
            }
        }
        return isAdded;
    }

    @Override
    public void addNewAddCatalogId(int id) {
        // Zero or negative ids are ignored.
        if (id > 0) {
            addIdList.add(id);
        }
    }

    @Override
    public void modifyFav(List<Integer> catalogIdList) {
        // Uses the non-cache API. On success the view is told whether any catalog was selected: an
        // empty catalogIdList gives false, and [3, 7] gives true.
        subscriptionList.add(
                EPocketHttpService.getEPocketApi().modifyDrugFav(catalogIdList, drugType, itemId)
                        .lift(new OperatorNewRequestMap<String>())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String s) {
                                mModifyFavView.showModifyFavSuccess(!catalogIdList.isEmpty());
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Failures here only show a message; unlike the list load, there
                                // is no network error view.
                                mModifyFavView.showError(ErrorMessageFactory.create(throwable));
                            }
                        })
        );
    }

    /**
     * Hides loading and hands over the rows, which may be null.
     */
    private class DefaultSuccessAction implements Action1<List<CommonDataItem>> {

        @Override
        public void call(List<CommonDataItem> commonDataItems) {
            mModifyFavView.hideLoading();
            mModifyFavView.showFavCatalogList(commonDataItems);
        }
    }

    private class DefaultErrorAction implements Action1<Throwable> {

        @Override
        public void call(Throwable throwable) {
            mModifyFavView.hideLoading();
            // Network failures get the error view, which the view can use to retry; any other
            // error becomes a message.
            if (throwable instanceof NetworkConnectionException) {
                mModifyFavView.showNetworkErrorView();
            } else {
                mModifyFavView.showError(ErrorMessageFactory.create(throwable));
            }
        }
    }
}
