package com.obleren.epocket.features.literature.presenter;

import android.content.Context;

import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;

import java.util.List;

/**
 * 期刊列表: general (综合) and specialist (专科) journals, each paged on its own.
 */
public class PeriodicalListContract {

    public interface Presenter extends BasePresenter {

        void loadPeriodicalFirstPage();

        void loadPeriodicalNextPage();

        /**
         * @param selectPeriodicalIfEmpty when true and the first specialist page is empty, the view
         *                                is switched to the general journals instead of showing
         *                                the empty view
         */
        void loadSpecialistFirstPage(boolean selectPeriodicalIfEmpty);

        void loadSpecialistNextPage(boolean selectPeriodicalIfEmpty);

        /**
         * Writes a subscription change made on the journal screen back into the shown row.
         */
        void resetSubscribeNum(int periodicalId, int subscribeCount, boolean isSubscribed);
    }

    public interface View extends BaseView<Presenter> {

        Context context();

        void showPeriodicalList(List<CommonDataItem> dataSource);

        void setCanLoadMore(boolean canLoadMore);

        void showLoading();

        void hideLoading();

        void showNetworkErrorView();

        void hideNetworkErrorView();

        /**
         * Switches the view to the general journals tab, which loads its first page.
         */
        void selectedPeriodical();

        void showEmptyView();

        void hideEmptyView();
    }
}
