/*
 * One laid-out page: the drawable elements in contentList plus the range of chapter tags it
 * covers. The start is inclusive and the end is exclusive, so one page's end index equals the next
 * page's start index.
 */
package com.galvirio.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一页的内容：页面元素以及该页在章节标签列表中的起止位置
 */
public class PageDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 本页第一个标签在章节标签列表中的位置 */
    private int realStartIndex;

    /** 本页之后一页开始的标签位置 */
    private int realEndIndex;

    /** 所在章节的标题 */
    private String title;

    private List<PageElement> contentList = new ArrayList<PageElement>();

    public int getRealStartIndex() {
        return realStartIndex;
    }

    public void setRealStartIndex(int realStartIndex) {
        this.realStartIndex = realStartIndex;
    }

    public int getRealEndIndex() {
        return realEndIndex;
    }

    public void setRealEndIndex(int realEndIndex) {
        this.realEndIndex = realEndIndex;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<PageElement> getContentList() {
        return contentList;
    }

    public void setContentList(List<PageElement> contentList) {
        this.contentList = contentList;
    }

    /**
     * Recreates the list if setContentList left it null, so adding an element never fails on a
     * null list.
     */
    public void addElement(PageElement element) {
        if (contentList == null) {
            contentList = new ArrayList<PageElement>();
        }
        contentList.add(element);
    }
}
