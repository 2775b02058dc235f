/*
 * Pairs the view and presenter interfaces of the book shelf screen. The presenter owns the book
 * list and the edit-mode state, and drives the view through empty, not-logged-in, bookmark and
 * selection callbacks. The view forwards taps and long presses on books to the presenter, which
 * then chooses between downloading, opening or selecting a book.
 */
package com.obleren.epocket.features.book.mybook;

import com.Dordara.Book.POJO.BookDetailInfo;
import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;
import com.obleren.epocket.base.contract.LoadingDataPresenter;
import com.obleren.epocket.base.contract.LoadingDataView;

import java.util.List;

public class MyBookContract {

    public interface View extends BaseView<Presenter>, LoadingDataView {

        void showEmptyView();

        void showNotLoginEmptyView();

        void hideEmptyView();

        void showUpdateBookMark(boolean isUpdated);

        void showEditMode();

        void exitEditMode();

        /**
         * Receives the current number of selected books for the edit header counter.
         */
        void showSelectTips(int selectCount);

        void showAllSelect();

        void showAllUnSelect();

        void setCanDeleteBooks(boolean canDelete);

    }

    public interface Presenter extends BasePresenter, LoadingDataPresenter {

        void downloadOrOpenBook(BookDetailInfo myBookBean);

        void switchToEditMode(MyBookBean myBookBean);

        void selectOrCancelAllBooks();

        void deleteSelectedBooks();

        void notifyBookClicked(android.view.View view, MyBookBean item);

        void exitEditMode();

        List<MyBookBean> getBooks();

        boolean isInEditMode();

        boolean isVipValid();
    }

}
