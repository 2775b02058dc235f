/*
 * Groups the view and presenter interfaces for two search screens. SearchAllView pairs with
 * SearchAllPresenter, which is filled page by page. View pairs with Presenter, which adds reading
 * the current keyword and tracking result clicks.
 */
package com.obleren.epocket.features.search.presenter;

import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.contract.CommonLoadDataPresenter;
import com.obleren.epocket.base.contract.CommonLoadDataView;
import com.obleren.epocket.features.search.model.SearchFilterItem;
import com.obleren.epocket.features.search.model.SearchKeyword;
import com.obleren.epocket.features.search.model.SearchResultViewModel;

import java.util.List;

public class SearchContract {

    public interface SearchAllView extends CommonLoadDataView<SearchAllPresenter> {

        /**
         * @param hasMore true-表示还有更多，false-表示没有更多
         */
        void setLoadingMoreStatus(boolean hasMore);

        /**
         * SearchAllPresenter passes its full accumulated list here, replacing what is shown.
         */
        void showResultsByRefresh(List<SearchResultViewModel> data);

        /**
         * Receives only the newly loaded page, to be appended after the rows already shown.
         */
        void showResultsByLoadMore(List<SearchResultViewModel> data);

        /**
         * Used when loading the next page is refused for lack of network, instead of the full
         * network error view.
         */
        void showNetworkErrorToast();

        void hideHistoryView();

        void showHistoryView();
    }

    public interface SearchAllPresenter extends CommonLoadDataPresenter {

        /**
         * 刷新
         */
        void refreshData();

        /**
         * 开始搜索
         * @param immediately  true-立即搜索，false-延时搜索
         */
        void startSearchKeyword(boolean immediately, SearchKeyword mKeyword);

        /**
         * 设置搜索条件及排序条件
         * @param order
         * @param orderName 排序方式名称
         */
        void setSearchFilter(int order, String orderName, List<SearchFilterItem> mItems);

        void destroy();
    }

    /**
     * Besides searching and filtering, this contract exposes the current keyword. It also records
     * each click together with its source, its position in the list and the result count.
     */
    public interface Presenter extends CommonLoadDataPresenter {

        /**
         * 开始搜索
         * @param immediately true-立即搜索，false-延时搜索
         */
        void startSearchKeyword(boolean immediately, SearchKeyword mKeyword);

        /**
         * 设置搜索条件及排序条件
         * @param order
         * @param orderName 排序方式名称
         */
        void setSearchFilter(int order, String orderName, List<SearchFilterItem> mItems);

        /**
         * 获取当前搜索关键字
         */
        String getSearchKeyword();

        void destroy();

        /**
         * 追踪搜索关键字的点击量
         * @param dataItem    数据源
         * @param position    搜索结果中的位置
         * @param source      点击的来源(热搜榜/搜索结果页)
         * @param resultCount 搜索结果数量
         */
        void trackSearchClick(CommonDataItem dataItem, int position, String source, String resultCount);
    }

    public interface View extends CommonLoadDataView<Presenter> {
        void showHistoryView();

        void hideHistoryView();
    }
}
