/*
 * Builds the medical case list for one department category and marks cases as read. loadData
 * resets the paging parameter and calls loadNextPage. loadNextPage fetches a page on the io
 * scheduler, flags each case from the stored set of opened ids, and turns each case into a
 * CommonDataItem through getDataItem. It then hands the rows to CommonListSubscriber on the main
 * thread, together with the shared mDataList and param. setCurrentIsRead updates that same list,
 * the in-memory id set and the persisted copies, then pushes the list back to the view.
 */
package com.obleren.epocket.features.medicalcase.presenter;

import android.text.TextUtils;

import com.Drarorel.R;
import com.Dordara.Medclip.ChildCategoryVoList;
import com.Dordara.Medclip.MedclipEntity;
import com.Dordara.util.DBDataUtil;
import com.Dordara.util.TimeUtil;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.model.PageBean;
import com.obleren.epocket.features.medicalcase.model.MedicalCaseListBean;
import com.obleren.epocket.features.medicalcase.model.MedicalCaseListParam;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.rxandroid.subscriber.CommonListSubscriber;
import com.obleren.epocket.storage.EPocketStorage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

/**
 * Description:病例列表页面控制器
 */
public class MedicalCaseListPresenter implements MedicalCaseListContract.Presenter {

    /**
     * Category whose cases are listed; setCategory replaces it, and loadData does nothing while it
     * is null.
     */
    private ChildCategoryVoList mCategory;

    private MedicalCaseListContract.View mMedicalCaseListView;

    /**
     * Row list owned by the presenter; it is given to CommonListSubscriber, and the index passed
     * to setCurrentIsRead refers to it.
     */
    private List<CommonDataItem> mDataList;

    private SubscriptionList mSubscriptionList;

    /**
     * Ids of opened cases, loaded lazily from storage. Access is guarded by the presenter's
     * monitor because the io-thread map step and setCurrentIsRead both touch it.
     */
    private Set<String> mReadIdSet;

    /**
     * Paging request state that loadData rebuilds and loadNextPage reuses, so loadNextPage needs
     * loadData to have run first; start does this.
     */
    MedicalCaseListParam param;

    public MedicalCaseListPresenter(MedicalCaseListContract.View view, ChildCategoryVoList defaultCategory) {
        this.mMedicalCaseListView = view;
        this.mCategory = defaultCategory;

        mSubscriptionList = new SubscriptionList();
        mDataList = new ArrayList<>();
    }
    @Override
    public void setCategory(ChildCategoryVoList category) {

        this.mCategory = category;
        // A new category always restarts from the first page.
        loadData(true);
    }

    @Override
    public void setCurrentIsRead(final int i) {
        //数据原始数据泛型对象中记录一个是否被选中的颜色标识
        final MedclipEntity e = (MedclipEntity) mDataList.get(i).getTag();
        int days = TimeUtil.daysBetween(new Date(), e.getCreateDate());
        // A DB record is written only for cases inside the 14-day window, which is the same window
        // getDataItem uses to decide on the new badge.
        if (days < 14) {
            DBDataUtil.insertData("" + e.getId(), "medclip_issel");
        }
        // Uses the same lock as the map step in loadNextPage, so the lazy load and this add cannot
        // interleave.
        synchronized (this) {
            if (mReadIdSet == null) {
                mReadIdSet = new HashSet<String>();
            }
            if (!mReadIdSet.contains(e.getId())) {
                mReadIdSet.add(e.getId());
                // Passes a copy so the background write to storage is not affected by later
                // additions to mReadIdSet.
                Observable.just(new HashSet<String>(mReadIdSet)).subscribeOn(Schedulers.io()).subscribe(new Action1<Set<String>>() {

                    @Override
                    public void call(Set<String> readIds) {
                        EPocketStorage.getInstance().storeSetValue("click_medclipper_key", readIds);
                    }
                });

            }
        }
        e.setSelected(true);
        // Rebuilding the row from the now-selected entity switches its title color and re-checks
        // the new badge; showData then pushes the whole list to the view.
        mDataList.remove(i);
        mDataList.add(i, getDataItem(e));
        mMedicalCaseListView.showData(mDataList);


    }

    @Override
    public void loadData(boolean forceUpdate) {
        if (mCategory != null) {
            // Every full load starts again at the default page index and page size.
            param = new MedicalCaseListParam(mCategory.getId(), PageBean.DEFAULT_PAGE_INDEX, PageBean.DEFAULT_PAGE_SIZE);
            mMedicalCaseListView.showLoading();
            loadNextPage();
        }
    }

    @Override
    public void loadNextPage() {
        // The request passes through OperatorNewRequestMap, then marks read cases, then converts
        // them to rows. It runs on the io scheduler and delivers on the main thread, and the
        // subscription is kept so destroy can cancel it.
        mSubscriptionList.add(EPocketHttpService.getEPocketUpdateCacheApi().getMedicalCaseListByCategory(param)
                .lift(new OperatorNewRequestMap<MedicalCaseListBean>())
                .map(new Func1<MedicalCaseListBean, List<MedclipEntity>>() {
                    @Override
                    public List<MedclipEntity> call(MedicalCaseListBean medclipListBeen) {
                        if(medclipListBeen==null){
                            return null;
                        }else{
                            synchronized (MedicalCaseListPresenter.this) {
                                if (mReadIdSet == null) {
                                    // Storage is read only once; after that the in-memory set is
                                    // used, and it grows through setCurrentIsRead.
                                    mReadIdSet = EPocketStorage.getInstance().getSetValue("click_medclipper_key",null);
                                }

                                // With no stored set, cases keep whatever selected flag they
                                // arrived with.
                                if (mReadIdSet == null ) {
                                    return medclipListBeen.getMedicalCaseVoList();
                                } else {


                                    for (MedclipEntity child : medclipListBeen.getMedicalCaseVoList()) {
                                        // Both branches set the flag, so an entity always reflects
                                        // the current set rather than a stale value.
                                        if (mReadIdSet.contains(child.getId())) {
                                            child.setSelected(true);
                                        } else {
                                            child.setSelected(false);
                                        }
                                    }
                                    return medclipListBeen.getMedicalCaseVoList();
                                }
                            }
                        }

                    }
                })
                .map(new Func1<List<MedclipEntity>, List<CommonDataItem>>() {
                    @Override
                    public List<CommonDataItem> call(List<MedclipEntity> medicalCaseBeen) {
                        // A null result from the previous step passes through as null instead of
                        // an empty list.
                        if (medicalCaseBeen == null) {
                            return null;
                        } else {
                            List<CommonDataItem> dataItemList = new ArrayList<>();
                            for (MedclipEntity caseBean : medicalCaseBeen) {
                                dataItemList.add(getDataItem(caseBean));
                            }
                            return dataItemList;
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonListSubscriber(mMedicalCaseListView, mDataList, param)));
    }

    /**
     *病例数据模型转换成通用item，方便重用CommonAdapter
     */
    private CommonDataItem getDataItem(MedclipEntity caseBean) {

        CommonDataItem dataItem = new CommonDataItem(R.layout.item_medical_case_list);
        int textcolor;
        // The color resource is bound as extra data on the title; the activity's ViewHooker reads
        // this Integer and applies it as the text color.
        if (caseBean.isSelected()) {
            textcolor = R.color.item_description_color;
        } else {
            textcolor = R.color.item_title_color;
        }
        dataItem.bindView(R.id.tv_case_title, caseBean.getMedicalName(), textcolor);
        dataItem.bindView(R.id.tv_case_desp, caseBean.getAuthorUnit());
        // Image visibility is bound as a boolean, and the URL is added only when it is non-empty.
        dataItem.bindView(R.id.iv_case_img, !TextUtils.isEmpty(caseBean.getPicUrl()));
               //有图片则显示图片
        if (!TextUtils.isEmpty(caseBean.getPicUrl())) {
            dataItem.addBind(R.id.iv_case_img, caseBean.getPicUrl());
        }
        boolean isNewFlag = false;
        int days = TimeUtil.daysBetween(new Date(), caseBean.getCreateDate());
        // For example, days = 5 with no DB record gives the new badge, while days = 0 or days = 14
        // never shows it.
        if (days < 14 && days > 0) {

            boolean isSelected = DBDataUtil.getIsSelectedData("" + caseBean.getId(), "medclip_issel");
            if (!isSelected) {
                isNewFlag = true;
            } else {
                isNewFlag = false;
            }
        } else {
            isNewFlag = false;
        }

        dataItem.bindView(R.id.iv_is_new_case,isNewFlag);
        dataItem.setTag(caseBean);
        return dataItem;
    }
    @Override
    public void start() {
        loadData(true);
    }

    @Override
    public void destroy() {
        // Cancels every request added by loadNextPage, so no late result reaches the view.
        mSubscriptionList.unsubscribe();
    }
}
