/*
 * Holds the book types offered for one category id; the presenter uses the entry with categoryId
 * -1 as the fallback list when a category's own list has no match.
 */
package com.obleren.epocket.features.book.category;

import java.util.List;

public class BookTypeListBean{
    private int categoryId;
    private List<BookTypeBean> categoryTypeList;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public List<BookTypeBean> getCategoryTypeList() {
        return categoryTypeList;
    }

    public void setCategoryTypeList(List<BookTypeBean> categoryTypeList) {
        this.categoryTypeList = categoryTypeList;
    }


}
