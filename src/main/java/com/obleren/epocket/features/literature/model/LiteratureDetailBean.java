/*
 * Serializable container for the detail of one literature item: the author text, whether the user
 * has collected it, the LiteratureBean itself, its keyword tags and a list of related literature.
 * Each field is a plain getter and setter pair, and the lists are null until set.
 */
package com.obleren.epocket.features.literature.model;

import com.obleren.epocket.features.keywords.model.KeyWordItemBean;

import java.io.Serializable;
import java.util.List;

/**
 * 文献详情
 */
public class LiteratureDetailBean implements Serializable {

    private String literatureAuthor;//文献作者
    private boolean isCollected;//文献是否收藏
    private LiteratureBean literature;//文献内容
    private List<KeyWordItemBean> tags;//标签
    private List<LiteratureBean> popularLiteratureList;//相关文献

    public String getLiteratureAuthor() {
        return literatureAuthor;
    }

    public void setLiteratureAuthor(String literatureAuthor) {
        this.literatureAuthor = literatureAuthor;
    }

    public boolean isCollected() {
        return isCollected;
    }

    /**
     * The accessors are named isCollected and setCollected, so bean-style tools see the property
     * as "collected" while the field is isCollected.
     */
    public void setCollected(boolean collected) {
        isCollected = collected;
    }

    public LiteratureBean getLiterature() {
        return literature;
    }

    public void setLiterature(LiteratureBean literature) {
        this.literature = literature;
    }

    public List<KeyWordItemBean> getTags() {
        return tags;
    }

    public void setTags(List<KeyWordItemBean> tags) {
        this.tags = tags;
    }

    public List<LiteratureBean> getPopularLiteratureList() {
        return popularLiteratureList;
    }

    public void setPopularLiteratureList(List<LiteratureBean> popularLiteratureList) {
        this.popularLiteratureList = popularLiteratureList;
    }
}
