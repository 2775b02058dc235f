package com.obleren.epocket.features.literature.presenter;

import android.content.Context;

import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;

import java.util.List;

/**
 * 已订阅期刊列表(封面网格)
 */
public class SubscribeListContract {

    public interface Presenter extends BasePresenter {

        void loadSubscribeNextPage();

        /**
         * Clears the unread count of the journal with this id, both on the server and in the row
         * at position.
         */
        void resetPeriodicalCount(int periodicalId, int position);
    }

    public interface View extends BaseView<Presenter> {

        Context context();

        /**
         * Always gets the whole list loaded so far; an empty list clears the grid.
         */
        void showSubscribeList(List<CommonDataItem> dataItems);

        void setCanLoadMore(boolean canLoadMore);

        void showLoading();

        void hideLoading();

        void showNetworkErrorView();

        void hideNetworkErrorView();

        void showEmptyView();

        void hideEmptyView();
    }
}
