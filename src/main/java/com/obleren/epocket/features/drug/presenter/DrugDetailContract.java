/*
 * Declares the drug detail screen contract. The view shows the title, name, collected state,
 * contraindication flags, FDA grade, lactation grade, prescription class, insurance, company and
 * detail items. The presenter adds a request for contraindication warnings on top of the base and
 * loading operations.
 */
package com.obleren.epocket.features.drug.presenter;

import android.content.Context;

import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;
import com.obleren.epocket.base.contract.LoadingDataPresenter;
import com.obleren.epocket.base.contract.LoadingDataView;
import com.obleren.epocket.features.drug.model.DrugDetailItemBean;

import java.util.List;

public class DrugDetailContract {
    public interface View extends BaseView<Presenter>, LoadingDataView {

        void showTitle(String title);

        void showDrugWarning(int type, boolean enable);//禁忌类型，是否禁忌

        void showDrugName(String drugName);

        void showCollected(boolean collected);

        void showFDA(int fdaType, String fda);//FDA使用分级

        void showLactation(int lactationType, String lactationDesc);//哺乳期

        /**
         * The parameter is a boxed Integer, as in showInsurance, so a caller can pass null for an
         * unknown value.
         */
        void showOtcType(Integer otcType);//处方分类

        void showDrugDetailItems(List<DrugDetailItemBean> drugDetailItems);

        void showIsBasic(boolean isBasic);

        void showDrugNameArea();

        void showInsurance(Integer insurance);

        void showDrugCompany(String company);

        /**
         * get activity context
         */
        Context context();

    }

    public interface Presenter extends BasePresenter, LoadingDataPresenter {

        //请求用药禁忌
        void requestDrugWarning();

    }
}
