/*
 * Declares how the keyword-search literature list and its presenter talk. The presenter loads the
 * first or the next page and records clicked ids, and the view toggles its loading, network-error
 * and empty states and shows the accumulated rows.
 */
package com.obleren.epocket.features.literature.presenter;

import android.content.Context;

import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;

import java.util.List;

public class LiteratureListByKeyWordContract {
    public interface Presenter extends BasePresenter{

        void loadLiteratureFirstPage();

        void loadLiteratureNextPage();

        void storageClickedLiterature(int literatureId);

    }

    public interface View extends BaseView<Presenter> {
        void showLoading();

        void hideLoading();

        void showNetworkErrorView();

        void hideNetworkErrorView();

        void showEmptyView();

        void hideEmptyView();

        /**
         * Called after each page to say whether another full page may follow.
         */
        void setCanLoadMore(boolean canLoadMore);

        /**
         * Receives the full list built up across pages, not a single page.
         */
        void showLiteratureList(List<CommonDataItem> itemList);

        Context context();
    }

}
