/*
 * One category node with its parent's id and an image. It has the same tree shape as
 * DepartmentBean but different field names (parentId, categoryName, categoryImage), and no child
 * list, equals or toString override.
 */
package com.obleren.epocket.features.book.category;

/**
 * 图书分类（科室）
 */
public class BookCatalogBean {

    private int id;

    private int parentId;

    private String categoryName;

    private String categoryImage;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }
}
