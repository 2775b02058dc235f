/*
 * Defines the pair of interfaces between the categorised guide list screen and its presenter.
 * Unlike the other guide contracts, getGuideList returns an Observable of ready rows for the
 * caller to subscribe to, rather than pushing pages into the view. Feature, category and
 * read-state filters are set on the presenter through setters.
 */
package com.obleren.epocket.features.guide.presenter;

import com.Dordara.Medclip.ChildCategoryVoList;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;
import com.obleren.epocket.features.guide.model.GuideFeature;

import java.util.List;

import rx.Observable;

public class GuideListContract {
    /**
     * pageIndex and pageSize are supplied by the caller, so paging state lives outside this
     * interface. The read state is passed as an int.
     */
    public interface Presenter extends BasePresenter {

        /**
         * 获取指南分类列表
         */
        void getGuideCategoryList();

        /**
         * 分页获取指南列表
         */
        Observable<List<CommonDataItem>> getGuideList(int pageIndex, int pageSize);

        /**
         * 设置当前的指南功能
         */
        void setCurrentFeature(GuideFeature feature);

        /**
         * 设置当前的指南分类
         */
        void setCurrentCategory(ChildCategoryVoList category);

        /**
         * 设置当前阅读状态
         */
        void setCurrentIsRead(int isRead);
    }

    /**
     * The list methods each take the full list plus one separate item of the same type.
     * getDataSource and reloadGuideList let the view's current rows be read and page one be
     * reloaded.
     */
    public interface View extends BaseView<Presenter> {

        /**
         * 显示指南分类列表
         */
        void showGuideCategoryList(List<ChildCategoryVoList> categoryList, ChildCategoryVoList next);

        /**
         * 显示指南分类
         */
        void showGuideCategory(ChildCategoryVoList category);

        /**
         * 显示指南功能列表
         */
        void showGuideFeatureList(List<GuideFeature> featureList, GuideFeature next);

        /**
         * 显示指南功能
         */
        void showGuideFeature(GuideFeature feature);

        /**
         * 显示指南listView
         */
        void showGuideLv();

        /**
         * 显示网络错误试图
         */
        void showNetworkErrorView();

        /**
         * 当前数据源
         */
        List<CommonDataItem> getDataSource();

        /**
         * 重新加载第一页列表
         */
        void reloadGuideList();
    }
}
