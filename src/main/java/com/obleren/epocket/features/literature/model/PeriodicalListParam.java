/*
 * Request parameters for one page of a journal's literature list, adding journalId to the paging
 * fields inherited from PageBean.
 */
package com.obleren.epocket.features.literature.model;

import com.obleren.epocket.base.model.PageBean;

import java.io.Serializable;

/**
 * 期刊文献列表请求参数
 */

public class PeriodicalListParam extends PageBean implements Serializable{
    private int journalId;

    /**
     * pageSize and pageIndex are inherited fields of PageBean, assigned here directly rather than
     * through setters.
     */
    public PeriodicalListParam(int journalId, int pageSize, int pageIndex) {
        this.journalId = journalId;
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
    }

    public int getJournalId() {
        return journalId;
    }

    public void setJournalId(int journalId) {
        this.journalId = journalId;
    }
}
