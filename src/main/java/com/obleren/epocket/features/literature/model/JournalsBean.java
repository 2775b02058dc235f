/*
 * Serializable wrapper around a list of SubscribeItemBean stored as journals; the list is null
 * until set and is held as given.
 */
package com.obleren.epocket.features.literature.model;

import java.io.Serializable;
import java.util.List;

public class JournalsBean implements Serializable {
    public List<SubscribeItemBean> getJournals() {
        return journals;
    }

    public void setJournals(List<SubscribeItemBean> journals) {
        this.journals = journals;
    }

    private List<SubscribeItemBean> journals;
}
