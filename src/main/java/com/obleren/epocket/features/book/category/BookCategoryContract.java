/*
 * Pairs the book category screen with its presenter: the screen sends paging and selection
 * requests through Presenter, and the presenter pushes rows, labels, loading and paging state back
 * through View.
 */
package com.obleren.epocket.features.book.category;

import android.content.Context;

import com.welveza.ad.model.BannerInfo;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;
import com.obleren.epocket.base.contract.LoadingDataPresenter;
import com.obleren.epocket.base.contract.LoadingDataView;
import com.obleren.epocket.base.model.DepartmentBean;

import java.util.List;

public class BookCategoryContract {
    /**
     * loadBookFirstPage restarts paging; loadBookNextPage fetches the page the presenter is
     * tracking; the two setters change a filter and reload.
     */
    public interface Presenter extends BasePresenter, LoadingDataPresenter{
        void loadBookFirstPage();
        void loadBookNextPage();
        void setCurrentCategory(DepartmentBean parentDepartment, DepartmentBean currentDepartment);
        void setCurrentType(BookTypeBean typeBean);
    }

    /**
     * Callbacks the presenter uses to drive the screen; context gives it an Android Context.
     */
    public interface View extends BaseView<Presenter>, LoadingDataView{
        Context context();

        void showBookList(List<CommonDataItem> dataSource);

        void showEmptyView();

        void hideEmptyView();

        void setCanLoadMore(boolean canLoadMore);

        void setBookStoreBanner(List<BannerInfo> bannerList);

        void initBookDepartmentList(List<DepartmentBean> departmentBeanList, DepartmentBean currentDepartment);

        void showCategoryInfo(DepartmentBean parentDepartment, DepartmentBean currentDepartment);

        void showTypeInfo(BookTypeListBean typeListBean, BookTypeBean typeBean);
    }
}
