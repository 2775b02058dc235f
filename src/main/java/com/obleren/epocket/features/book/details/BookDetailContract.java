/*
 * Pairs the detail screen with its presenter. The view shows the loaded book, the favourite state
 * and related books, while the presenter takes the favourite toggle and returns the current book.
 */
package com.obleren.epocket.features.book.details;

import android.content.Context;

import com.Dordara.Book.POJO.BookDetailInfo;
import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;
import com.obleren.epocket.base.contract.LoadingDataView;
import com.obleren.epocket.features.book.BookIntroduceBean;

import java.util.List;

/**
 * 图书详情
 */
public interface BookDetailContract {

    interface Presenter extends BasePresenter {

        /**
         * 收藏或取消收藏当前图书
         */
        void toggleFavStatus();

        /**
         * 当前显示的图书，详情加载前为 null
         */
        BookDetailInfo getBookDetailInfo();
    }

    interface View extends BaseView<Presenter>, LoadingDataView {

        /**
         * The presenter uses it to read the device identifier sent with the detail request.
         */
        Context context();

        void showFav(boolean isFav);

        void showBookDetail(BookDetailBean bookDetailBean);

        void showBuyRelatedBooks(List<BookIntroduceBean> books);

        /**
         * Called both when the related list comes back empty and when its request fails.
         */
        void hideBuyRelatedBooks();

        void startBuyBook();

        void showShareTipsWindow(BookDetailInfo bookDetailInfo);
    }
}
