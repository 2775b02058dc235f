package com.obleren.epocket.features.search.model;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索结果外层: the results of one page plus the version of the search data that produced them.
 * Both are null until set.
 */
public class CommonBeanArrayWrapper<T> implements Serializable {

    private String version;
    private List<T> results;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<T> getResults() {
        return results;
    }

    public void setResults(List<T> results) {
        this.results = results;
    }
}
