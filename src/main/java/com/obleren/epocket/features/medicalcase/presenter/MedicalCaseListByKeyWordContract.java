/*
 * Pairs the presenter that pages through cases for one keyword with the view that shows them. The
 * presenter loads a first page and then further pages, and records which cases the user opened.
 * The view gets the row list plus loading, empty, network-error and load-more state.
 */
package com.obleren.epocket.features.medicalcase.presenter;

import android.content.Context;

import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;

import java.util.List;

/**
 * @package: com.obleren.epocket.features.medicalcase.presenter
 * 按标签查看对应的病例
 */
public class MedicalCaseListByKeyWordContract {
    public interface Presenter extends BasePresenter {

        void loadMedicalCaseFirstPage();

        void loadMedicalCaseNextPage();

        /**
         * Records a case id as opened, so later loads can mark that row as seen.
         */
        void storageClickedMedicalCase(int id);
    }

    public interface View extends BaseView<Presenter> {

        Context context();

        void showNetworkErrorView();

        void hideNetworkErrorView();

        void showMedicalCaseList(List<CommonDataItem> data);

        void showEmptyView();

        void hideEmptyView();

        /**
         * Set false once a page comes back empty or shorter than the default page size.
         */
        void setCanLoadMore(boolean canLoadMore);

        void showLoading();

        void hideLoading();
    }
}
