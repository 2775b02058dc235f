/*
 * Holds a keyword's numeric id and its tag text as plain fields with no derived values; id reads 0
 * until set.
 */
package com.obleren.epocket.features.keywords.model;

import java.io.Serializable;

/**
 * 主题词(标签). Passed to KeyWordSearchActivity as a Serializable extra.
 */
public class KeyWordItemBean implements Serializable {

    private int id;
    private String tag;//主题词名称

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
