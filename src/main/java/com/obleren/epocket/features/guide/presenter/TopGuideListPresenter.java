/*
 * Loads one of two ranked guide lists for a fixed category. The type passed in picks the list:
 * GUIDE_LIST_LATEST_PUBLISH requests the latest guides and any other value the hot ones. loadData
 * resets paging and calls loadNextPage, which fetches a page on an io thread and marks guides read
 * from the ids stored under "click_guide_key". It turns them into rows and hands them to
 * CommonListSubscriber on the main thread with the presenter's itemList and pageBean.
 * setCurrentIsRead adds to the same id set, saves a copy and redraws the row from itemList.
 */
package com.obleren.epocket.features.guide.presenter;

import com.Drarorel.R;
import com.Dordara.Medclip.ChildCategoryVoList;
import com.Dordara.util.StringUtils;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.model.PageBean;
import com.obleren.epocket.features.guide.model.GuideItemBean;
import com.obleren.epocket.features.guide.model.GuideListObjBean;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.rxandroid.subscriber.CommonListSubscriber;
import com.obleren.epocket.storage.EPocketStorage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

/**
 * 精选指南/最新指南 Presenter
 */

public class TopGuideListPresenter implements TopGuideListContract.Presenter{
    /**
     * List type values. Only LATEST_PUBLISH is tested, so MOST_READ, or any other number, selects
     * the hot list.
     */
    public static final int GUIDE_LIST_MOST_READ = 0;
    public static final int GUIDE_LIST_LATEST_PUBLISH = 1;
    private TopGuideListContract.View view;
    private ChildCategoryVoList mCurrentCategory;
    private SubscriptionList subscriptionList;
    /**
     * Rows held for the view. They are passed to CommonListSubscriber and indexed by
     * setCurrentIsRead, so positions refer to this list.
     */
    private List<CommonDataItem> itemList = new ArrayList<>();
    /**
     * Paging state. It is null until loadData, which replaces it on every load, so loadData must
     * run before loadNextPage.
     */
    private PageBean pageBean;

    private int mGuideListType;
    /**
     * Read ids as strings under the same storage key the main guide list uses. Every access locks
     * this presenter.
     */
    private Set<String> mReadIdSet;

    public TopGuideListPresenter(TopGuideListContract.View view, int guideListType,ChildCategoryVoList currentCategory) {
        this.mCurrentCategory = currentCategory;
        this.mGuideListType = guideListType;
        subscriptionList = new SubscriptionList();
        itemList = new ArrayList<>();
        this.view = view;
    }

    @Override
    public void setCurrentIsRead(int position) {
        // The tag must be the GuideItemBean set by getDataItem.
        GuideItemBean entity = (GuideItemBean)this.itemList.get(position).getTag();

        synchronized (this) {
            if (mReadIdSet == null) {
                mReadIdSet = new HashSet<>();
            }
            if (!mReadIdSet.contains(String.valueOf(entity.getId()))) {
                mReadIdSet.add(String.valueOf(entity.getId()));
                // Only a newly seen id causes a write. A copy of the set is saved on an io thread,
                // so later additions do not change the value being written.
                Observable.just(new HashSet<String>(mReadIdSet))
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<Set<String>>() {
                            @Override
                            public void call(Set<String> set) {
                                EPocketStorage.getInstance().storeSetValue(
                                        "click_guide_key", set);
                            }
                        });
            }
        }
        // The row is rebuilt so its title takes the gray read color, then the whole list is pushed
        // to the view again.
        entity.setSelected(true);
        this.itemList.remove(position);
        this.itemList.add(position, getDataItem(entity));
        view.showData(this.itemList);
    }

    @Override
    public void loadNextPage(){
        // The request reads pageBean's current index and size, and the subscriber receives that
        // same pageBean and itemList.
        Subscription subscription = getGuideList()
                .map(new Func1<GuideListObjBean, List<GuideItemBean>>() {
                    @Override
                    public List<GuideItemBean> call(GuideListObjBean guideListObjBean) {

                        if (guideListObjBean == null) {
                            return null;
                        }

                        synchronized (TopGuideListPresenter.this) {
                            // The stored set is read only when none exists yet in memory.
                            if (mReadIdSet == null) {
                                mReadIdSet = EPocketStorage.getInstance().getSetValue(
                                        "click_guide_key", null);
                            }

                            // With nothing stored, guides keep the selected flag from the reply.
                            if (mReadIdSet == null) {
                                return guideListObjBean.getGuideVoList();
                            }

                            // Every flag is overwritten, so guides missing from the set show as
                            // unread.
                            for (GuideItemBean entity : guideListObjBean.getGuideVoList()) {
                                entity.setSelected(mReadIdSet.contains(String.valueOf(entity.getId())));
                            }
                        }

                        return guideListObjBean.getGuideVoList();
                    }
                })
                .map(new Func1<List<GuideItemBean>, List<CommonDataItem>>() {
                    @Override
                    public List<CommonDataItem> call(List<GuideItemBean> entityList) {
                        List<CommonDataItem> itemList;
                        // A null reply stays a null list instead of becoming an empty one.
                        if (entityList == null) {
                            itemList = null;
                        } else {
                            itemList = new ArrayList<>();
                            for(GuideItemBean entity : entityList){
                                itemList.add(getDataItem(entity));
                            }
                        }
                        return itemList;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonListSubscriber(view, itemList, pageBean));
        subscriptionList.add(subscription);
    }

    @Override
    public void start() {
        loadData(true);
    }

    @Override
    public void destroy() {
        subscriptionList.unsubscribe();
    }

    @Override
    public void loadData(boolean forceRefresh) {
        // Every load starts from a fresh PageBean; forceRefresh is not read.
        pageBean = new PageBean();
        loadNextPage();
    }

    private Observable<GuideListObjBean> getGuideList(){
        Observable<GuideListObjBean> guideListObjBeanObservable;

        // Picks the latest-guides endpoint only for LATEST_PUBLISH; every other value goes to the
        // hot-guides endpoint with the same arguments.
        if(mGuideListType == GUIDE_LIST_LATEST_PUBLISH){
            guideListObjBeanObservable = EPocketHttpService.getEPocketUpdateCacheApi()
                    .getLatestGuideList(mCurrentCategory.getId(), pageBean.getPageIndex(), pageBean.getPageSize())
                    .lift(new OperatorNewRequestMap<GuideListObjBean>());
        }else{
            guideListObjBeanObservable = EPocketHttpService.getEPocketUpdateCacheApi()
                    .getHotGuideList(mCurrentCategory.getId(), pageBean.getPageIndex(), pageBean.getPageSize())
                    .lift(new OperatorNewRequestMap<GuideListObjBean>());
        }
        return guideListObjBeanObservable;

    }

    /**
     * Same row layout as the main guide list, but an unread title uses color _333333.
     */
    private CommonDataItem getDataItem(GuideItemBean bean) {
        CommonDataItem commonDataItem = new CommonDataItem(R.layout.item_guide);
        if (bean.isSelected()) {
            commonDataItem.bindView(R.id.tv_guide_name, bean.getGuideName(), R.color.textColor_gray);
        } else {
            commonDataItem.bindView(R.id.tv_guide_name, bean.getGuideName(),
                    R.color._333333);
        }
        commonDataItem.bindView(R.id.tv_guide_org, StringUtils.convertNullToString(
                bean.getOrganization()));
        commonDataItem.bindView(R.id.tv_year, bean.getYear());
        commonDataItem.bindView(R.id.progressbar_download, false);
        commonDataItem.setTag(bean);
        return commonDataItem;
    }
}
