/*
 * Defines the pair of interfaces that link the guide detail screen to its presenter.
 * GuideDetailPresenter implements Presenter, and View receives what it loads. After one detail
 * request, the view gets the guide, its popular guides, its recommendations, its favourite flag
 * and, when present, its tags. The two favourite calls only ever update the view through
 * showIsFav.
 */
package com.obleren.epocket.features.guide.presenter;

import android.content.Context;

import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;
import com.obleren.epocket.features.guide.model.GuideItemBean;
import com.obleren.epocket.features.guide.model.PopularGuideInfo;
import com.obleren.epocket.features.keywords.model.KeyWordItemBean;
import com.obleren.epocket.features.search.model.SearchResultViewModel;

import java.util.List;

public class GuideDetailContract {
    /**
     * start() on the implementing presenter triggers getGuideDetail. The favourite calls act on
     * the guide id the presenter was built with, not on a loaded bean.
     */
    public interface Presenter extends BasePresenter {

        /**
         * 获取指南详情
         */
        void getGuideDetail();

        /**
         * 添加指南收藏
         */
        void addGuideFav();

        /**
         * 移除指南收藏
         */
        void removeGuideFav();
    }

    public interface View extends BaseView<Presenter> {

        Context context();

        /**
         * 为列表添加标签布局
         * @param keyWordItemBeanList
         */
        void addKeyWordLayout(List<KeyWordItemBean> keyWordItemBeanList);

        /**
         * 显示指南详情
         *  @param guideItemBean
         */
        void showGuideDetail(GuideItemBean guideItemBean);

        /**
         * 显示推荐列表
         *  @param searchResultList
         */
        void showRecommendList(List<SearchResultViewModel> searchResultList);

        /**
         * 显示分享提示
         */
        void showShareTipsWindow(GuideItemBean guideItemBean);

        /**
         * Receives the server's collected flag after the detail loads, then true after a
         * successful add and false after a successful remove.
         */
        void showIsFav(boolean isFav);

        /**
         * 显示网络加载失败
         */
        void showInternetError();

        /**
         * 网络加载成功，隐藏加载失败提醒
         */
        void hideInternetError();

        /**
         * Called in the same pass as showGuideDetail, before showRecommendList, with whatever
         * popular list the response carries.
         */
        void showPopularGuides(List<PopularGuideInfo> popularGuides);
    }
}
