/*
 * Groups the chosen filter items with an order value and a tab index so they can be stored and
 * restored together. When a field is unset, the ints stay 0 and the list stays null.
 */
package com.obleren.epocket.features.search.model;

import java.util.List;

public class SearchFilterCache {

    private List<SearchFilterItem> itemList;

    private int order;

    private int tabIndex;

    public List<SearchFilterItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<SearchFilterItem> itemList) {
        this.itemList = itemList;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }
}
