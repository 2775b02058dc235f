/*
 * Defines the pair of interfaces between the keyword-filtered guide list screen and its presenter.
 * Paging and view states match the history list. The presenter additionally records which guides
 * the user has opened, and GuideListByKeyWordPresenter greys those rows out on later loads.
 */
package com.obleren.epocket.features.guide.presenter;

import android.content.Context;

import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;

import java.util.List;

public class GuideListByKeyWordContract {
    /**
     * The implementing presenter is built with the keyword, and start() loads the first page for
     * it.
     */
    public interface Presenter extends BasePresenter {

        /**
         * 加载指南列表第一页
         */
        void loadGuideFirstPage();

        /**
         * 加载指南列表下一页
         */
        void loadGuideNextPage();

        /**
         * 记录点击过的指南
         *
         * @param guideId 指南id
         */
        void storageClickedGuide(int guideId);
    }

    /**
     * Same methods as GuideHistoryContract.View. The list passed to showGuideList is the full
     * accumulated list.
     */
    public interface View extends BaseView<Presenter> {

        Context context();

        /**
         * 显示读取进度条
         */
        void showLoading();

        /**
         * 隐藏读取进度条
         */
        void hideLoading();

        /**
         * 显示空试图
         */
        void showEmptyView();

        /**
         * 隐藏空试图
         */
        void hideEmptyView();

        /**
         * 显示网络错误试图
         */
        void showNetworkErrorView();

        /**
         * 隐藏网络错误试图
         */
        void hideNetworkErrorView();

        /**
         * 显示指南列表
         */
        void showGuideList(List<CommonDataItem> dataList);

        /**
         * 设置是否能加载更多分页
         */
        void setCanLoadMore(boolean canLoadMore);
    }
}
