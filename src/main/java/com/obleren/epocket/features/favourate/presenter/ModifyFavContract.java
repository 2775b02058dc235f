/*
 * Pairs a view, which shows catalog rows and reports whether a favourite change worked, with a
 * presenter that applies the checked favourite ids and records newly added catalog ids; the view
 * also supplies a Context.
 */
package com.obleren.epocket.features.favourate.presenter;

import android.content.Context;

import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;
import com.obleren.epocket.base.contract.LoadingDataPresenter;
import com.obleren.epocket.base.contract.LoadingDataView;

import java.util.List;

public class ModifyFavContract {
    public interface View extends BaseView<Presenter>, LoadingDataView {

        void showFavCatalogList(List<CommonDataItem> list);

        void showModifyFavSuccess(boolean isClearData);

        void showModifyFavFailed(String errorMsg);

        Context context();
    }

    public interface Presenter extends BasePresenter, LoadingDataPresenter {

        void modifyFav(List<Integer> currentCheckedFavIds);

        void addNewAddCatalogId(int childId);
    }
}
