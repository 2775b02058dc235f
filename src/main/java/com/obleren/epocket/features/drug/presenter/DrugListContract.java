/*
 * Declares the contract for a paged drug list. The presenter adds loadNextPage to the loading
 * lifecycle, and the view supplies a Context, receives the list items and is told whether more
 * pages may be loaded.
 */
package com.obleren.epocket.features.drug.presenter;

import android.content.Context;

import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;
import com.obleren.epocket.base.contract.LoadingDataPresenter;
import com.obleren.epocket.base.contract.LoadingDataView;

import java.util.List;

public class DrugListContract
{
    public interface View extends BaseView<Presenter>, LoadingDataView
    {

        Context context();

        void showDrugList(List<CommonDataItem> dataList);

        void setCanLoadMore(boolean canLoadMore);
    }

    public interface Presenter extends BasePresenter, LoadingDataPresenter
    {
        void loadNextPage();
    }

}
