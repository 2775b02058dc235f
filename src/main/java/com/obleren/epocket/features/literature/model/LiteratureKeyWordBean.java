/*
 * Serializable holder for the literature list returned by a keyword-filtered query, kept in
 * literatureVoList and null until set.
 */
package com.obleren.epocket.features.literature.model;

import java.io.Serializable;
import java.util.List;

/**
 * 过滤关键字查询文献列表实体类
 */

public class LiteratureKeyWordBean implements Serializable{
    private List<LiteratureBean> literatureVoList;

    public List<LiteratureBean> getLiteratureVoList() {
        return literatureVoList;
    }

    public void setLiteratureVoList(List<LiteratureBean> literatureVoList) {
        this.literatureVoList = literatureVoList;
    }
}
