/*
 * Pairs the view and presenter interfaces of the book ranking screen: the view exposes its context
 * and ways to show rows, the empty state, the load-more state and a title, while the presenter
 * adds first-page and next-page loading to the base lifecycle and loading contracts.
 */
package com.obleren.epocket.features.book.top;

import android.content.Context;

import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;
import com.obleren.epocket.base.contract.LoadingDataPresenter;
import com.obleren.epocket.base.contract.LoadingDataView;

import java.util.List;

/**
 * "图书" - "新书/热读/更多榜单" - 契约
 **/

public class BookTopContract {
    public interface View extends BaseView<Presenter>, LoadingDataView {
        Context context();

        void showBookList(List<CommonDataItem> disDataSource);

        void showEmptyView();

        void hideEmptyView();

        void setCanLoadMore(boolean canLoadMore);

        void showTitle(int resId);
    }

    public interface Presenter extends BasePresenter, LoadingDataPresenter {
        /**
         * Restarts the list from page one; loadBookNextPage appends the following page.
         */
        void loadBookFirstPage();

        void loadBookNextPage();
    }
}
