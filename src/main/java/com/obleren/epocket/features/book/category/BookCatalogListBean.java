/*
 * Holds a catalog reply with two lists: categories and category types. Plain getters and setters
 * return and store the list references as given, with no null checks.
 */
package com.obleren.epocket.features.book.category;

import java.util.List;

public class BookCatalogListBean {

    private List<BookCatalogBean> categories;
    private List<BookTypeListBean> categoryTypes;

    public List<BookCatalogBean> getCategories() {
        return categories;
    }

    public void setCategories(List<BookCatalogBean> categories) {
        this.categories = categories;
    }

    public List<BookTypeListBean> getCategoryTypes() {
        return categoryTypes;
    }

    public void setCategoryTypes(List<BookTypeListBean> categoryTypes) {
        this.categoryTypes = categoryTypes;
    }


}
