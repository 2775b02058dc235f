/*
 * Holds the page number and page size as protected fields, so subclasses can read and extend them;
 * the two-argument constructor replaces both defaults at once.
 */
package com.obleren.epocket.base.model;

import java.io.Serializable;

/**
 * Paging parameters of a list request. Pages start at 1 and hold 20 items by default.
 */
public class PageBean implements Serializable {

    public static final int DEFAULT_PAGE_INDEX = 1;
    public static final int DEFAULT_PAGE_SIZE = 20;

    protected int pageIndex = DEFAULT_PAGE_INDEX;

    protected int pageSize = DEFAULT_PAGE_SIZE;

    public PageBean() {
    }

    /**
     * No range check is done, so 0 or negative values are stored as given.
     */
    public PageBean(int pageIndex, int pageSize) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
