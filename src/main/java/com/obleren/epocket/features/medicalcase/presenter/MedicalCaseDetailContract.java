/*
 * Pairs the case-detail presenter's operations with the view callbacks it drives. The presenter
 * loads one case and toggles its favourite state. The view gets loading, error, tag, author,
 * detail and favourite updates in return. The favourite calls take the case id as an argument
 * rather than reading it from the presenter.
 */
package com.obleren.epocket.features.medicalcase.presenter;

import android.content.Context;

import com.Dordara.Medclip.MedicalCaseAuthors;
import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;
import com.obleren.epocket.features.keywords.model.KeyWordItemBean;
import com.obleren.epocket.features.medicalcase.model.MedicalCaseDetailBean;

import java.util.List;

/**
 * @package: com.obleren.epocket.features.medicalcase.presenter
 * 病例详情
 */
public class MedicalCaseDetailContract {

    public interface Presenter extends BasePresenter {

        void getMedicalCaseDetail();

        void addMedicalCaseFav(int id);

        void removeMedicalCaseFav(int id);
    }

    /**
     * The presenter calls these methods from main-thread callbacks. It hides loading before it
     * calls any other view method in a result or error path.
     */
    public interface View extends BaseView<Presenter> {

        Context context();

        void showMedicalCaseDetail(MedicalCaseDetailBean bean);

        void showFavouriteView(boolean isFavourite);

        void showFavouriteToast(boolean isFavourite);

        void showShareTipsDialog();

        void showInternetError();

        void hideInternetError();

        void showLoading();

        void hideLoading();

        void addKeyWordLayout(List<KeyWordItemBean> tags);

        void showMedicalCaseDetailAuthors(List<MedicalCaseAuthors> authors);
    }
}
