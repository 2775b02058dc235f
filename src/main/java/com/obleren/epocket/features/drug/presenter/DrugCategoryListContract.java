/*
 * Pairs the view and presenter interfaces for the drug category list screen. The view shows
 * loading state, category lists and scroll position, and the presenter adds nothing beyond the
 * base and loading operations.
 */
package com.obleren.epocket.features.drug.presenter;

import android.content.Context;

import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;
import com.obleren.epocket.base.contract.LoadingDataPresenter;
import com.obleren.epocket.base.contract.LoadingDataView;
import com.obleren.epocket.features.drug.model.DrugCategoryBean;

import java.util.List;

public class DrugCategoryListContract {

    public interface View extends BaseView<Presenter>, LoadingDataView {

        void scrollAtPosition(int position);

        void showDrugCategoryList(List<DrugCategoryBean> drugCategoryList);

        Context context();
    }

    public interface Presenter extends BasePresenter, LoadingDataPresenter {

    }
}
