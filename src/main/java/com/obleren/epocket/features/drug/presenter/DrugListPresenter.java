/*
 * Loads a drug category list one page at a time and turns each page into list rows for the view.
 * The type code selects one of three sources: the drug list for '1' and '2', prescriptions for
 * '3', and Chinese medicines for '4'. Each source is read from the local drug database when that
 * database reports itself available, and from the remote API otherwise. Rows are mapped on the IO
 * scheduler, and the results reach shared success and error actions on the main thread, which add
 * to the accumulated list and move pageIndex on. loadData must run before loadNextPage, because it
 * sets the API, the page size and the first page.
 */
package com.obleren.epocket.features.drug.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.Drarorel.R;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.drug.DrugUtil;
import com.obleren.epocket.features.drug.model.ChineseMedicineBean;
import com.obleren.epocket.features.drug.model.ChineseMedicineListBean;
import com.obleren.epocket.features.drug.model.DrugBean;
import com.obleren.epocket.features.drug.model.DrugListBean;
import com.obleren.epocket.features.drug.model.PrescriptionBean;
import com.obleren.epocket.features.drug.model.PrescriptionListBean;
import com.obleren.epocket.network.api.EPocketCommonApi;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.storage.db.DrugDB;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.Preconditions;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

public class DrugListPresenter implements DrugListContract.Presenter {

    private DrugListContract.View mDrugListView;
    private EPocketCommonApi requestApi;
    /**
     * Holds every request that is still in flight, so destroy can cancel them all at once.
     */
    private SubscriptionList subscriptionList;
    /**
     * Holds the rows of every page loaded so far; the whole list goes to the view after each page.
     */
    private List<CommonDataItem> dataModelList;
    private String type;
    private int categoryId;
    /**
     * The next page to request, starting at 1. Only the success action advances it, so a page that
     * fails is requested again on the next call.
     */
    private int pageIndex;
    private int pageSize;

    /**
     * The type string should be one of the codes requestData switches on; any other value requests
     * nothing.
     */
    public DrugListPresenter(@NonNull DrugListContract.View drugListView, int categoryId, String drugType) {
        mDrugListView = Preconditions.checkNotNull(drugListView);
        type = Preconditions.checkNotNull(drugType);
        this.categoryId = categoryId;
        dataModelList = new ArrayList<>();
        subscriptionList = new SubscriptionList();
    }

    @Override
    public void start() {
        loadData(false);
    }

    @Override
    public void destroy() {
        // Cancels pending loads so no callback reaches the view after teardown. The container is
        // then dropped, so no load may start after this call.
        subscriptionList.unsubscribe();
        subscriptionList = null;
    }

    @Override
    public void loadData(boolean isForceRefresh) {
        // loadNextPage relies on this field having been set by an earlier loadData, which start
        // provides.
        requestApi = EPocketHttpService.getEPocketApi();
        mDrugListView.showLoading();
        mDrugListView.hideNetworkErrorView();
        pageSize = 20;
        pageIndex = 1;
        requestData();
    }

    @Override
    public void loadNextPage() {
        requestData();
    }

    private void requestData() {
        // Codes '1' and '2' share the drug list request, and the code is passed on to it.
        switch (type) {
            case "3":
                requestPrescriptionData();
                break;
            case "4":
                requestChineseMedicineData();
                break;
            case "1":
            case "2":
                requestDrugData(type);
                break;
            default:
                break;
        }
    }

    /**
     * Each DrugBean becomes a row with the display name built from its trade and common names,
     * plus the manufacturer, which is hidden when empty. The drug id and trade name are kept as
     * tags on the row.
     */
    private void requestDrugData(String type) {
        Observable<DrugListBean> drugListBeanObservable = getDrugListBean(type);
        // subscribeOn(io) moves the fetch and this mapping off the main thread, and
        // observeOn(mainThread) lets the actions touch the view.
        subscriptionList.add(drugListBeanObservable.map(new Func1<DrugListBean, List<CommonDataItem>>() {
            @Override
            public List<CommonDataItem> call(DrugListBean drugListBean) {
                List<CommonDataItem> itemList = new ArrayList<>();
                // An empty list yields zero rows, which the success action treats as the last page
                // because 0 < pageSize.
                if (!ListUtils.isEmpty(drugListBean.getDrugVoList())) {
                    for (DrugBean drugBean : drugListBean.getDrugVoList()) {
                        CommonDataItem item = new CommonDataItem(R.layout.item_drug_list);
                        item.bindView(R.id.tv_drug_name, DrugUtil.getShowName(drugBean.getTradeName(),drugBean.getCommonName()));
                        item.bindView(R.id.tv_drug_company, drugBean.getManufacturer(), !TextUtils.isEmpty(drugBean.getManufacturer()));
                        item.putTag("id", drugBean.getDrugId());
                        item.putTag("name", drugBean.getTradeName());
                        itemList.add(item);
                    }
                }
                return itemList;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSuccessAction(), new DefaultErrorAction()));
    }

    @NonNull
    private Observable<DrugListBean> getDrugListBean(String type) {
        Observable<DrugListBean> drugList;
        if (DrugDB.getInstance().isAvailable()) {
            drugList = DrugUtil.queryDrugListByCategoryId(categoryId, pageIndex, pageSize);
        }else {
            drugList = requestApi.getDrugList(categoryId, pageIndex, pageSize, type).lift(new OperatorNewRequestMap<>());
        }
        return drugList;
    }

    private void requestPrescriptionData() {
        // Uses the same row layout as drugs: the name goes in the title field, the source goes in
        // the secondary field when it is non-empty, and the prescription id and name are kept as
        // tags.
        subscriptionList.add(getPrescriptionListBean().map(new Func1<PrescriptionListBean, List<CommonDataItem>>() {
            @Override
            public List<CommonDataItem> call(PrescriptionListBean prescriptionListBean) {
                List<CommonDataItem> itemList = new ArrayList<>();
                if (!ListUtils.isEmpty(prescriptionListBean.getPrescriptionVoList())) {
                    for (PrescriptionBean prescriptionBean : prescriptionListBean.getPrescriptionVoList()) {
                        CommonDataItem item = new CommonDataItem(R.layout.item_drug_list);
                        item.bindView(R.id.tv_drug_name, prescriptionBean.getName());
                        item.bindView(R.id.tv_drug_company, prescriptionBean.getSource(), !TextUtils.isEmpty(prescriptionBean.getSource()));
                        item.putTag("id", prescriptionBean.getPrescriptionId());
                        item.putTag("name", prescriptionBean.getName());
                        itemList.add(item);
                    }
                }
                return itemList;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSuccessAction(), new DefaultErrorAction()));
    }

    @NonNull
    private Observable<PrescriptionListBean> getPrescriptionListBean() {
        Observable<PrescriptionListBean> prescriptionList;
        if (DrugDB.getInstance().isAvailable()) {
            prescriptionList = DrugUtil.queryPrescriptionListByCategoryId(categoryId, pageIndex, pageSize);
        }else {
            prescriptionList = requestApi.getPrescriptionListByCategoryId(categoryId, pageIndex, pageSize).lift(new OperatorNewRequestMap<>());
        }
        return prescriptionList;
    }

    private void requestChineseMedicineData() {
        // Rows show the medicine name and, when it is present, its pinyin in the secondary field.
        subscriptionList.add(getChineseMedicineList().map(new Func1<ChineseMedicineListBean, List<CommonDataItem>>() {
            @Override
            public List<CommonDataItem> call(ChineseMedicineListBean chineseMedicineListBean) {
                List<CommonDataItem> itemList = new ArrayList<>();
                if (!ListUtils.isEmpty(chineseMedicineListBean.getChineseMedicineVoList())) {
                    for (ChineseMedicineBean chineseMedicineBean : chineseMedicineListBean.getChineseMedicineVoList()) {
                        CommonDataItem item = new CommonDataItem(R.layout.item_drug_list);
                        item.bindView(R.id.tv_drug_name, chineseMedicineBean.getChineseMedicineName());
                        item.bindView(R.id.tv_drug_company, chineseMedicineBean.getChineseMedicinePinyin(), !TextUtils.isEmpty(chineseMedicineBean.getChineseMedicinePinyin()));
                        item.putTag("id", chineseMedicineBean.getChineseMedicineId());
                        item.putTag("name", chineseMedicineBean.getChineseMedicineName());
                        itemList.add(item);
                    }
                }
                return itemList;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSuccessAction(), new DefaultErrorAction()));
    }

    @NonNull
    private Observable<ChineseMedicineListBean> getChineseMedicineList() {
        Observable<ChineseMedicineListBean> chineseMedicineList;
        if (DrugDB.getInstance().isAvailable()) {
            chineseMedicineList = DrugUtil.queryChineseMedicineListByCategoryId(categoryId, pageIndex, pageSize);
        }else {
            chineseMedicineList = requestApi.getChineseMedicineListByCategoryId(categoryId, pageIndex, pageSize).lift(new OperatorNewRequestMap<>());
        }
        return chineseMedicineList;
    }

    /**
     * Shared by all three request paths and run on the main thread.
     */
    private class DefaultSuccessAction implements Action1<List<CommonDataItem>> {
        @Override
        public void call(List<CommonDataItem> itemList) {
            // Page 1 means a fresh load, so older rows are cleared first; later pages are added to
            // the end.
            if (pageIndex == 1) {
                dataModelList.clear();
            }
            // Advanced only on success, so pageIndex always names the next page to fetch.
            pageIndex++;
            dataModelList.addAll(itemList);
            mDrugListView.showDrugList(dataModelList);
            mDrugListView.hideLoading();
            // A short page ends paging. With pageSize 20, a page of 20 rows keeps load-more on and
            // a page of 7 turns it off. A full last page leaves it on until a later request
            // returns fewer rows.
            if (itemList.size() < pageSize) {
                mDrugListView.setCanLoadMore(false);
            } else {
                mDrugListView.setCanLoadMore(true);
            }
        }
    }

    /**
     * Hides the loading view and then splits failures by type. A NetworkConnectionException shows
     * the network error view, and any other throwable shows a message from ErrorMessageFactory.
     * The page counter stays unchanged.
     */
    private class DefaultErrorAction implements Action1<Throwable> {
        @Override
        public void call(Throwable throwable) {
            mDrugListView.hideLoading();
            if (throwable instanceof NetworkConnectionException) {
                mDrugListView.showNetworkErrorView();
            } else {
                mDrugListView.showError(ErrorMessageFactory.create(throwable));
            }
        }
    }

}
