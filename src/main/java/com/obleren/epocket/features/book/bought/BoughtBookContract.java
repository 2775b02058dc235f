/*
 * Pairs the view and presenter interfaces of the purchased-books screen. The view receives a whole
 * replacement list of adapter items, switches the login and empty states and is told whether
 * paging can go on. The presenter adds loadNextPage on top of the shared loading-data contract.
 */
package com.obleren.epocket.features.book.bought;

import android.content.Context;

import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;
import com.obleren.epocket.base.contract.LoadingDataPresenter;
import com.obleren.epocket.base.contract.LoadingDataView;

import java.util.List;

/**
 * 已购图书
 */
public class BoughtBookContract {

    public interface View extends BaseView<Presenter>, LoadingDataView {

        Context context();

        void showBoughtBookList(List<CommonDataItem> boughtBookList);

        void showEmptyView();

        void hideEmptyView();

        void setCanLoadMore(boolean hasNext);

        void showLogin();

        void hideLogin();

    }

    public interface Presenter extends BasePresenter, LoadingDataPresenter {

        void loadNextPage();

    }
}
