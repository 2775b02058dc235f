/*
 * Drives a guide list screen through its view. start loads the categories and guide types, keeps
 * the category and feature restored at construction (or else the first ones returned), and shows
 * them. getGuideList then builds each page request from the current category and feature ids. It
 * maps the reply into CommonDataItem rows, marking guides whose id is in a read-id set kept in
 * storage under "click_guide_key". setCurrentIsRead adds to that shared set, saves a copy and
 * redraws the row. The two setters save the new choice and refresh the view.
 */
package com.obleren.epocket.features.guide.presenter;

import com.Drarorel.R;
import com.Dordara.Medclip.ChildCategoryVoList;
import com.Dordara.util.ExceptionUtil;
import com.Dordara.util.StringUtils;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.features.guide.GuideUtils;
import com.obleren.epocket.features.guide.model.DepartmentCategoryListBean;
import com.obleren.epocket.features.guide.model.GuideFeature;
import com.obleren.epocket.features.guide.model.GuideItemBean;
import com.obleren.epocket.features.guide.model.GuideListObjBean;
import com.obleren.epocket.features.guide.model.GuideListParam;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.storage.EPocketUserStorage;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.ListUtils;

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
 * 获取指南列表的 Presenter
 */

public class GuideListPresenter implements GuideListContract.Presenter {
    private GuideListContract.View view;

    /**
     * Current category. It starts from GuideUtils.getDefaultGuideCategory and, when that is null,
     * is filled from the first category the server returns.
     */
    private ChildCategoryVoList mCurrentCategory;

    /**
     * Current feature, restored in the constructor and otherwise filled from the first type the
     * server returns.
     */
    private GuideFeature mCurrentFeature;

    /**
     * Holds the category-list request so destroy can cancel it; getGuideList returns its
     * Observable without subscribing, so those page requests are not held here.
     */
    private SubscriptionList subscriptionList;

    /**
     * Ids of guides marked read, kept as strings. It stays null until setCurrentIsRead creates it
     * empty or getGuideList loads it from storage, and every access locks this presenter.
     */
    private Set<String> mReadIdSet;

    public GuideListPresenter(GuideListContract.View view) {
        this.view = view;
        subscriptionList = new SubscriptionList();
        //展示上次点击的特性分类
        mCurrentFeature = EPocketUserStorage.getInstance().getObjectForKey(
                "KEY_LAST_SELECTED_GUIDE_FEATURE", GuideFeature.class);
        mCurrentCategory = GuideUtils.getDefaultGuideCategory();
    }

    @Override
    public void getGuideCategoryList() {
        // Subscribed on an io thread and observed on the main thread, so both callbacks below may
        // call the view directly.
        Subscription subscription = EPocketHttpService.getEPocketCacheApi(10800)
                .getGuideCategoryList()
                .lift(new OperatorNewRequestMap<DepartmentCategoryListBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DepartmentCategoryListBean>() {
                    @Override
                    public void call(DepartmentCategoryListBean guideCatalogListBean) {
                        // A missing or empty category list leaves the view as it was, and no toast
                        // is shown in that case.
                        if (guideCatalogListBean == null ||
                                ListUtils.isEmpty(guideCatalogListBean.getCategoryVoList())) {
                            return;
                        }
                        // A restored category is kept; the server's first entry is used only when
                        // nothing was restored.
                        if (mCurrentCategory == null)
                            mCurrentCategory = guideCatalogListBean.getCategoryVoList().get(0);

                        view.showGuideCategory(mCurrentCategory);

                        // Likewise, a restored feature is kept, and only a null one is replaced by
                        // the first type returned.
                        if (mCurrentFeature == null)
                            mCurrentFeature = guideCatalogListBean.getTypes().get(0);

                        view.showGuideFeature(mCurrentFeature);
                        //分类
                        view.showGuideCategoryList(guideCatalogListBean.getCategoryVoList(),
                                mCurrentCategory);
                        //指南类型
                        view.showGuideFeatureList(guideCatalogListBean.getTypes(), mCurrentFeature);
                        // Called after both selectors have been filled with the lists and current
                        // choices.
                        view.showGuideLv();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failure only logs and shows a toast; the current category and feature
                        // stay unchanged.
                        ExceptionUtil.printException(throwable);
                        view.showToast(R.string.err_tips_get_guide_list);
                    }
                });
        subscriptionList.add(subscription);
    }

    @Override
    public void setCurrentCategory(ChildCategoryVoList category) {
        // A null category is still assigned to the field, but nothing is saved or redrawn for it.
        mCurrentCategory = category;
        if (mCurrentCategory != null) {
            GuideUtils.storeDefaultCategory(category);
            view.showGuideCategory(category);
            view.showGuideLv();
        }
    }

    @Override
    public void setCurrentFeature(GuideFeature feature) {
        // As with categories, a null feature is assigned but not tracked, saved or shown. Tracking
        // sends a fixed page label with the feature name.
        mCurrentFeature = feature;
        if (mCurrentFeature != null) {
            Analyzer.trackClickPage("指南分类筛选页", feature.getName());
            GuideUtils.storeDefaultType(feature);
            view.showGuideFeature(feature);
            view.showGuideLv();
        }
    }

    @Override
    public void setCurrentIsRead(int position) {
        // position indexes the view's own data source, and that item's tag must be a
        // GuideItemBean, as getDataItem sets it.
        List<CommonDataItem> itemList = view.getDataSource();
        GuideItemBean entity = (GuideItemBean) itemList.get(position).getTag();
        // Uses the same lock as the read marking in getGuideList, so the set is never created or
        // changed by two threads at once.
        synchronized (this) {
            if (mReadIdSet == null) {
                mReadIdSet = new HashSet<>();
            }
            // Ids are compared as strings, e.g. id 42 becomes "42", the same form getGuideList
            // checks against.
            if (!mReadIdSet.contains(String.valueOf(entity.getId()))) {
                mReadIdSet.add(String.valueOf(entity.getId()));
                // Storage is written only for a new id, on an io thread, and receives a copy of the set.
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
        // Runs even when the id was already recorded. The row is replaced in place by a rebuilt
        // item so its title is bound again in the read color.
        entity.setSelected(true);
        itemList.remove(position);
        itemList.add(position, getDataItem(entity));
        view.reloadGuideList();
    }

    @Override
    public Observable<List<CommonDataItem>> getGuideList(int pageNo, int pageSize) {
        // Each call builds a new parameter from the ids of the current category and feature, so
        // both must be set before paging.
        GuideListParam guideListParam = new GuideListParam(mCurrentCategory.getId(),
                pageNo, pageSize, mCurrentFeature.getId());
        return EPocketHttpService.getEPocketUpdateCacheApi().getGuideList(guideListParam)
                .lift(new OperatorNewRequestMap<GuideListObjBean>())
                .map(new Func1<GuideListObjBean, List<GuideItemBean>>() {
                    @Override
                    public List<GuideItemBean> call(GuideListObjBean guideListObjBean) {
                        // A null reply passes on as a null list instead of an error.
                        if (guideListObjBean == null) {
                            return null;
                        }
                        synchronized (GuideListPresenter.this) {
                            // The stored set is read only when no set exists yet in memory.
                            if (mReadIdSet == null) {
                                mReadIdSet = EPocketStorage.getInstance().getSetValue(
                                        "click_guide_key", null);
                            }
                            // With nothing stored, each guide keeps the selected flag the reply
                            // gave it.
                            if (mReadIdSet == null) {
                                return guideListObjBean.getGuideVoList();
                            }

                            // Every guide's flag is overwritten from the set, so a guide missing
                            // from it is shown as unread.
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
                        // A null list stays null, so subscribers can tell a missing reply from an
                        // empty page.
                        if (entityList == null) {
                            itemList = null;
                        } else {
                            itemList = new ArrayList<>();
                            for (GuideItemBean entity : entityList) {
                                itemList.add(getDataItem(entity));
                            }
                        }
                        return itemList;
                    }
                });
    }

    @Override
    public void start() {
        getGuideCategoryList();
    }

    /**
     * Builds one row. A read guide's title gets textColor_gray and an unread one item_title_color.
     * A null organization goes through convertNullToString, and the progress bar is bound to
     * false. The bean is kept as the tag so setCurrentIsRead can get it back.
     */
    private CommonDataItem getDataItem(GuideItemBean bean) {
        CommonDataItem commonDataItem = new CommonDataItem(R.layout.item_guide);
        if (bean.isSelected()) {
            commonDataItem.bindView(R.id.tv_guide_name, bean.getGuideName(), R.color.textColor_gray);
        } else {
            commonDataItem.bindView(R.id.tv_guide_name, bean.getGuideName(),
                    R.color.item_title_color);
        }
        commonDataItem.bindView(R.id.tv_guide_org, StringUtils.convertNullToString(
                bean.getOrganization()));
        commonDataItem.bindView(R.id.tv_year, bean.getYear());
        commonDataItem.bindView(R.id.progressbar_download, false);
        commonDataItem.setTag(bean);
        return commonDataItem;
    }

    @Override
    public void destroy() {
        // Cancels the held category request, then drops the list.
        subscriptionList.unsubscribe();
        subscriptionList = null;
    }
}
