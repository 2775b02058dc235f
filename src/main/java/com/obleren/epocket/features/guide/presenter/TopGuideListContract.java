/*
 * Declares the view and presenter for the top guide lists, where the presenter adds marking a row
 * read by position to common loading.
 */
package com.obleren.epocket.features.guide.presenter;

import com.obleren.epocket.base.contract.CommonLoadDataPresenter;
import com.obleren.epocket.base.contract.CommonLoadDataView;

/**
 * 精选指南/最新指南 Contract
 */

public class TopGuideListContract{

    public interface View  extends CommonLoadDataView<Presenter>{

    }

    public interface Presenter extends CommonLoadDataPresenter {
        public void setCurrentIsRead(int position);
    }
}
