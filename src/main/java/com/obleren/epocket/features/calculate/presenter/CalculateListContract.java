/*
 * Pairs the presenter and view interfaces for the calculator list screen. The view asks the
 * presenter for list items and forwards department selections to it. The presenter pushes recent
 * records, the "more" flag, the department list and the current department back to the view.
 */
package com.obleren.epocket.features.calculate.presenter;

import android.content.Context;

import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;
import com.obleren.epocket.base.contract.LoadingDataPresenter;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.base.model.UseRecord;

import java.util.List;

import rx.Observable;

public class CalculateListContract {

    public interface Presenter extends BasePresenter, LoadingDataPresenter {
        /**
         * Returns the items for the currently selected category; the view returns this observable
         * from its list fetch listener on each reload.
         */
        Observable<List<CommonDataItem>> getCalculateList();

        /**
         * 设置当前选中的科室
         *
         * @param currentDepartment 当前选中科室
         * @param parentDepartment 当前选中科室的根
         */
        void setCurrentCategory(DepartmentBean currentDepartment, DepartmentBean parentDepartment);
    }

    /**
     * refreshListView asks the view to fetch getCalculateList again after a selection changes.
     */
    public interface View extends BaseView<Presenter> {
        void showRecentList(List<UseRecord> recentList);

        void refreshListView();

        Context context();

        void showMore(boolean haveMore);

        /**
         * 初始化 科室弹出层 列表
         *
         * @param departmentList
         */
        void initDepartmentList(List<DepartmentBean> departmentList, DepartmentBean defaultCategory);

        void showDepartmentInfo(DepartmentBean currentDepartment, DepartmentBean parentDepartment);
    }
}
