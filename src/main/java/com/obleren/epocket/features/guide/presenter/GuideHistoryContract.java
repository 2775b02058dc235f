/*
 * Defines the pair of interfaces between the paged history-guide list screen and its presenter.
 * The presenter exposes a first-page load and a next-page load. The view shows or hides the
 * loading, empty and network error states, receives the accumulated rows, and is told whether more
 * pages may be requested.
 */
package com.obleren.epocket.features.guide.presenter;

import android.content.Context;

import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;

import java.util.List;

public class GuideHistoryContract {
    /**
     * In GuideHistoryPresenter, loadGuideFirstPage resets paging and loading states and then
     * delegates to loadGuideNextPage. Later pages call loadGuideNextPage directly.
     */
    public interface Presenter extends BasePresenter {

        /**
         * 加载历史指南列表第一页
         */
        void loadGuideFirstPage();

        /**
         * 加载历史指南列表下一页
         */
        void loadGuideNextPage();
    }

    /**
     * setCanLoadMore is set to false once a page returns fewer than
     * HttpConstants.DEFAULT_PAGE_SIZE items or none at all. showGuideList always receives the full
     * accumulated list, not just the newest page.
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
         * 显示历史指南列表
         */
        void showGuideList(List<CommonDataItem> dataList);

        /**
         * 设置是否能加载更多分页
         */
        void setCanLoadMore(boolean canLoadMore);
    }
}
