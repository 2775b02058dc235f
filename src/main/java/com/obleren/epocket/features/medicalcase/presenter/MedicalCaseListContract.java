/*
 * Contract for one category's case list. It extends the common load-data contracts with setters
 * that choose the category and the isRead value, and adds nothing to the view.
 */
package com.obleren.epocket.features.medicalcase.presenter;

import com.Dordara.Medclip.ChildCategoryVoList;
import com.obleren.epocket.base.contract.CommonLoadDataPresenter;
import com.obleren.epocket.base.contract.CommonLoadDataView;

/**
 * @package: com.obleren.epocket.features.medicalcase.presenter
 * 某一个病例的列表
 */
public class MedicalCaseListContract {

    public interface Presenter extends CommonLoadDataPresenter {

        void setCurrentIsRead(int isRead);

        void setCategory(ChildCategoryVoList category);

    }

    public interface View extends CommonLoadDataView<Presenter> {

    }
}
