package com.obleren.epocket.features.search.model;

import java.util.List;

/**
 * 一组搜索筛选条件: a group name and its choices. Every choice of a group shares one key.
 */
public class SearchFilterListBean {

    private String name;
    private List<SearchFilterItem> filterList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SearchFilterItem> getFilterList() {
        return filterList;
    }

    public void setFilterList(List<SearchFilterItem> filterList) {
        this.filterList = filterList;
    }
}
