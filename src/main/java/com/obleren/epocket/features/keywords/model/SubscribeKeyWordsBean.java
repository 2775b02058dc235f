/*
 * Serializable response body for the keyword list, wrapping the page of tags that the list
 * presenter turns into rows.
 */
package com.obleren.epocket.features.keywords.model;

import java.io.Serializable;
import java.util.List;

public class SubscribeKeyWordsBean implements Serializable {
    List<KeyWordItemBean> tags;

    public List<KeyWordItemBean> getTags() {
        return tags;
    }

    public void setTags(List<KeyWordItemBean> tags) {
        this.tags = tags;
    }
}
