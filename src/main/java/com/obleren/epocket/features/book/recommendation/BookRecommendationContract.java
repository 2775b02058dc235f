/*
 * Declares the pair of interfaces that split the book home page into a view and a presenter. The
 * view receives one show or hide call per section. It also receives one of three states for
 * recently read books and the category name to display. The presenter adds category access to its
 * base interfaces.
 */
package com.obleren.epocket.features.book.recommendation;

import com.Dordara.Book.POJO.BookDetailInfo;
import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;
import com.obleren.epocket.base.contract.LoadingDataPresenter;
import com.obleren.epocket.base.contract.LoadingDataView;
import com.obleren.epocket.features.book.category.BookTypeBean;
import com.obleren.epocket.features.homepage.feed.block.data.Category;

import java.util.List;

/**
 * Describe: 首页图书
 */
public class BookRecommendationContract {
    public interface View extends BaseView<Presenter>, LoadingDataView {
        void showRecommendDepartments(List<Category> list);

        void showHotReadBooks(List<BookDetailInfo> list);

        void showMoreBooks(List<BookDetailInfo> list);

        void showNewBooks(List<BookDetailInfo> books);

        void hideRecommendDepartments();

        void hideHotReadBooks();

        void hideMoreBooks();

        void hideNewBooks();

        void recentReadBookShowData(List<BookDetailInfo> bookDetails, boolean vipValid);

        void recentReadBookShowEmptyView();

        void recentReadBookShowNotLogin();

        void showBookTypes(List<BookTypeBean> bookTypes);

        void hideBookTypes();

        void setCategoryInfo(String departmentStr);
    }

    public interface Presenter extends BasePresenter,LoadingDataPresenter {

        /**
         * Returns null until a server response has supplied a category.
         */
        Category getUserCurrentCategory();
    }
}
