/*
 * Serializable so that a list of entries can go through an Intent to the contents screen. There
 * tagName sets the indent, dirName may hold HTML markup or be null, and pageIndex is zero-based.
 */
package com.galvirio.entity;

import java.io.Serializable;

/**
 * 书籍目录项：标题、标题级别（h1~h3）和所在页码
 */
public class BookDirEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tagName;

    private String dirName;

    private int pageIndex;

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
