/*
 * Holds a literature list in literatureVoList, like LiteratureKeyWordBean, but this class does not
 * implement Serializable.
 */
package com.obleren.epocket.features.literature.model;

import java.util.List;

/**
 * 过滤关键字查询文献列表实体类
 */

public class LiteratureListBean {
    private List<LiteratureBean> literatureVoList;

    public List<LiteratureBean> getLiteratureVoList() {
        return literatureVoList;
    }

    public void setLiteratureVoList(List<LiteratureBean> literatureVoList) {
        this.literatureVoList = literatureVoList;
    }
}
