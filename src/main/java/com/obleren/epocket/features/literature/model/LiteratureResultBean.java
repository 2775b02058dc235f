/*
 * Serializable result that pairs a literature list with the JournalBean it belongs to; both fields
 * are null until set and are held as given.
 */
package com.obleren.epocket.features.literature.model;

import java.io.Serializable;
import java.util.List;

public class LiteratureResultBean implements Serializable {
    public List<LiteratureBean> getLiteratureVoList() {
        return literatureVoList;
    }

    public void setLiteratureVoList(List<LiteratureBean> literatureVoList) {
        this.literatureVoList = literatureVoList;
    }

    public JournalBean getJournalVo() {
        return journalVo;
    }

    public void setJournalVo(JournalBean journalVo) {
        this.journalVo = journalVo;
    }

    private List<LiteratureBean> literatureVoList;
    private JournalBean journalVo;
}
