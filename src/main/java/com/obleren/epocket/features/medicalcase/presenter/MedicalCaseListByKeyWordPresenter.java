/*
 * Pages through the cases filed under one keyword and turns each entity into a list row. Rows
 * accumulate in itemList across pages and are cleared when page 1 arrives. Ids of cases the user
 * opened are read from user storage when the presenter is built. Matching entities are marked
 * selected and get a different title colour. storageClickedMedicalCase adds to that same set and
 * persists it, so the mark appears once the rows are rebuilt by a later load.
 */
package com.obleren.epocket.features.medicalcase.presenter;

import android.text.TextUtils;

import com.Drarorel.R;
import com.Dordara.Medclip.MedclipEntity;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.constants.HttpConstants;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.medicalcase.model.MedicalCaseKeyWordBean;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.storage.EPocketUserStorage;
import com.obleren.epocket.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * @package: com.obleren.epocket.features.medicalcase.presenter
 * 按标签查看对应的病例
 */
public class MedicalCaseListByKeyWordPresenter implements com.obleren.epocket.features.medicalcase.presenter.MedicalCaseListByKeyWordContract.Presenter {

    private com.obleren.epocket.features.medicalcase.presenter.MedicalCaseListByKeyWordContract.View view;

    private String keyWord;

    private int pageIndex;
    /**
     * Case ids are kept as strings under the "click_medclipper_key" entry. The map step reads this
     * set on the io thread, and storageClickedMedicalCase adds to it.
     */
    Set<String> openedCaseIds = null;
    /**
     * The same list instance is handed to the view after each successful page.
     */
    private List<CommonDataItem> itemList;
    /**
     * Holds only the most recent request, so destroy cancels that one alone.
     */
    private Subscription subscription;

    public MedicalCaseListByKeyWordPresenter(com.obleren.epocket.features.medicalcase.presenter.MedicalCaseListByKeyWordContract.View view, String keyWord) {
        this.view = view;
        this.keyWord = keyWord;
        openedCaseIds = EPocketUserStorage.getInstance().getSetValue("click_medclipper_key", new
                HashSet<String>());
        itemList = new ArrayList<>();
    }

    @Override
    public void loadMedicalCaseFirstPage() {
        // Resetting to 1 makes the success handler clear old rows, and lets the empty and
        // network-error views apply.
        pageIndex = 1;
        view.showLoading();
        view.hideNetworkErrorView();
        view.hideEmptyView();
        loadMedicalCaseNextPage();
    }

    @Override
    public void loadMedicalCaseNextPage() {
        // Requests the page at pageIndex with HttpConstants.DEFAULT_PAGE_SIZE entries for the
        // keyword, and also passes the current time.
        subscription = EPocketHttpService.getSearchApi()
                .getMedicalCaseByTag(System.currentTimeMillis(), keyWord, pageIndex, HttpConstants.DEFAULT_PAGE_SIZE)
                .lift(new OperatorNewRequestMap<MedicalCaseKeyWordBean>())
                .map(new Func1<MedicalCaseKeyWordBean, List<MedclipEntity>>() {
                    @Override
                    public List<MedclipEntity> call(MedicalCaseKeyWordBean medicalCaseKeyWordBean) {
                        List<MedclipEntity> medclipEntities;
                        if (medicalCaseKeyWordBean == null) {
                            medclipEntities = null;
                        } else {
                            medclipEntities = medicalCaseKeyWordBean.getMedicalCaseVoList();
                            if (ListUtils.isEmpty(medclipEntities)) {
                                medclipEntities = null;
                            } else {
                                // With no recorded ids there is nothing to mark, so the list is
                                // returned unchanged.
                                if(openedCaseIds == null || openedCaseIds.size()==0){
                                    return medclipEntities;
                                }
                                for (int i = 0; i < medclipEntities.size(); i++) {
                                    // Ids are compared as strings; for example entity id 42
                                    // matches a stored "42". The flag is set on the entity itself.
                                    if(openedCaseIds.contains(String.valueOf(medclipEntities.get(i).getId()))){
                                        medclipEntities.get(i).setSelected(true);
                                    }
                                }
                            }
                        }
                        return medclipEntities;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<MedclipEntity>>() {
                    @Override
                    public void call(List<MedclipEntity> entities) {
                        view.hideLoading();

                        // Page 1 replaces the rows instead of appending, so a reload does not
                        // duplicate them.
                        if (pageIndex == 1) {
                            itemList.clear();
                        }

                        // Only an empty first page shows the empty view; an empty later page just
                        // stops further loading.
                        if (pageIndex == 1 && ListUtils.isEmpty(entities)) {
                            view.showEmptyView();
                        }

                        if (ListUtils.isEmpty(entities)) {
                            view.setCanLoadMore(false);
                        } else {
                            // A short page is treated as the last one. With a page size of 20, 13
                            // entries stop loading more, while exactly 20 allow another request
                            // that may come back empty.
                            if (entities.size() < HttpConstants.DEFAULT_PAGE_SIZE) {
                                view.setCanLoadMore(false);
                            } else {
                                view.setCanLoadMore(true);
                            }

                            // Advanced only after a non-empty page, so the next call asks for the
                            // following page; after an empty page the index stays where it was.
                            pageIndex++;

                            for (MedclipEntity bean : entities) {
                                CommonDataItem commonDataItem = new CommonDataItem(R.layout.item_medical_case_list);
                                // Entities marked as opened get the gray title colour; all others
                                // get the default colour.
                                if(bean.isSelected()){
                                    commonDataItem.bindView(R.id.tv_case_title, bean.getMedicalName(), R.color.textColor_gray);
                                }else {
                                    commonDataItem.bindView(R.id.tv_case_title, bean.getMedicalName(), R.color._333333);
                                }
                                commonDataItem.bindView(R.id.tv_case_desp, bean.getAuthorUnit());
                                // Without a picture URL the image view is bound as hidden rather
                                // than loaded.
                                if (TextUtils.isEmpty(bean.getPicUrl())) {
                                    commonDataItem.bindView(R.id.iv_case_img, false);
                                } else {
                                    commonDataItem.bindView(R.id.iv_case_img, bean.getPicUrl(), true);
                                }

                                // The row carries its entity, so the original data stays attached
                                // to each row.
                                commonDataItem.setTag(bean);
                                itemList.add(commonDataItem);
                            }

                            view.showMedicalCaseList(itemList);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.hideLoading();
                        // The full network-error view appears only while pageIndex is 1, which
                        // means no page has loaded yet. Later failures only toast, so the rows
                        // already shown stay visible.
                        if ((throwable instanceof NetworkConnectionException) && pageIndex == 1) {
                            view.showNetworkErrorView();
                        } else {
                            view.showToast(ErrorMessageFactory.create(throwable));
                        }
                    }
                });
    }

    @Override
    public void storageClickedMedicalCase(int medicalCaseId) {
        // The whole set is saved after each click. Rows already on screen keep their colour until
        // they are rebuilt by a later load.
        openedCaseIds.add(String.valueOf(medicalCaseId));
        EPocketUserStorage.getInstance().storeSetValue("click_medclipper_key", openedCaseIds);
    }

    @Override
    public void start() {
        loadMedicalCaseFirstPage();
    }

    @Override
    public void destroy() {
        subscription.unsubscribe();
    }
}
