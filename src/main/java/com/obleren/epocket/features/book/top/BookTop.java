/*
 * Holds the leading book of each of the free, hot-reading and new-book lists in three independent
 * slots, each read and written through its own getter and setter with no checks or defaults.
 */
package com.obleren.epocket.features.book.top;

import com.obleren.epocket.features.book.BookIntroduceBean;

/**
 * "图书" - 免费/热读/新书榜单的榜首书
 **/

public class BookTop {
    private BookIntroduceBean freeTop;
    private BookIntroduceBean hotTop;
    private BookIntroduceBean newTop;

    public BookIntroduceBean getFreeTop() {
        return freeTop;
    }

    public void setFreeTop(BookIntroduceBean freeTop) {
        this.freeTop = freeTop;
    }

    public BookIntroduceBean getHotTop() {
        return hotTop;
    }

    public void setHotTop(BookIntroduceBean hotTop) {
        this.hotTop = hotTop;
    }

    public BookIntroduceBean getNewTop() {
        return newTop;
    }

    public void setNewTop(BookIntroduceBean newTop) {
        this.newTop = newTop;
    }
}
