/*
 * A serializable snapshot of a few pages around the last read page. currentPosition indexes
 * pageDetailList rather than the whole book. The fields are public and also reached through
 * getters and setters, so both routes read and write the same values.
 */
package com.galvirio.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 快速打开书籍的缓存：上次阅读位置前后的页面
 */
public class QuickOpenCache implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<PageDetail> pageDetailList;

    /** 上次阅读的页在 pageDetailList 中的位置 */
    public int currentPosition;

    public List<PageDetail> getPageDetailList() {
        return pageDetailList;
    }

    public void setPageDetailList(List<PageDetail> pageDetailList) {
        this.pageDetailList = pageDetailList;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }
}
