/*
 * Declares the keyword list screen: the view toggles the loading, network-error and empty states,
 * shows the accumulated rows and enables or disables load-more, while the presenter loads either
 * the first page or the next one.
 */
package com.obleren.epocket.features.keywords.presenter;

import android.content.Context;

import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;

import java.util.List;

public class KeyWordsListContract {

    public interface View extends BaseView<Presenter> {
        Context context();

        void showLoading();

        void hideLoading();

        void showNetworkErrorView();

        void hideNetworkErrorView();

        void showEmptyView();

        void hideEmptyView();

        void showKeyWordsList(List<CommonDataItem> dataSource);

        void setCanLoadMore(boolean canLoadMore);

    }

    public interface Presenter extends BasePresenter {
        void loadKeyWordsFirstPage();

        void loadKeyWordsNextPage();
    }
}
