/*
 * Extends the shared load-data contract for a periodical's literature list. The presenter can also
 * mark a row read by its position, and the view also shows the periodical header and its
 * subscription state.
 */
package com.obleren.epocket.features.literature.presenter;

import com.obleren.epocket.base.contract.CommonLoadDataPresenter;
import com.obleren.epocket.base.contract.CommonLoadDataView;
import com.obleren.epocket.features.literature.model.JournalBean;

/**
 * 期刊--文献列表
 *
 */

public class LiteratureListContract {

    public interface Presenter extends CommonLoadDataPresenter {
        /**
         * Positions outside the current list are ignored by the presenter.
         */
        void setCurrentIsRead(int position);
    }

    public interface View extends CommonLoadDataView<Presenter> {
        /**
         * 期刊信息赋值到头部视图上
         *
         * @param periodicalBean
         */
        void showPeriodicalInfo(JournalBean periodicalBean);

        /**
         * 显示当前订阅状态
         *
         * @param isSubscribed
         */
        void showCurrentSubscribeStatus(boolean isSubscribed);
    }
}
