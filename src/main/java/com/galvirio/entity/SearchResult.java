/*
 * Plain holder for one in-book search hit: the chapter title, the zero-based page it falls on, a
 * copy of that page with the match highlighted, and an HTML snippet for a result list. It has no
 * logic, and every field stays null or zero until its setter is called.
 */
package com.galvirio.entity;

/**
 * 书内搜索结果
 */
public class SearchResult {

    /** 章节标题 */
    private String title;

    /** 结果所在页（从 0 开始） */
    private int pageNo;

    /** 带高亮的结果所在页 */
    private PageDetail pageDetail;

    /** 显示的摘要，含高亮的 HTML */
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public PageDetail getPageDetail() {
        return pageDetail;
    }

    public void setPageDetail(PageDetail pageDetail) {
        this.pageDetail = pageDetail;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
