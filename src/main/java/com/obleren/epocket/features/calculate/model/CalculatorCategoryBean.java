/*
 * Holds one calculator category row. fromCursor reads the row from a database cursor by the
 * column-name constants. toDepartmentBean copies the id, parent id, name and image into a
 * DepartmentBean for the department picker. fromCursor never fills childList; the presenter builds
 * child lists on the DepartmentBean side instead.
 */
package com.obleren.epocket.features.calculate.model;

import android.database.Cursor;

import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.storage.db.Db;

import java.io.Serializable;
import java.util.List;

/**
 * Calculator category bean
 */
public class CalculatorCategoryBean implements Serializable {
    /**
     * Column names read by fromCursor; ORDER_NO is declared but never read here.
     */
    public static final String ID = "id";
    public static final String PARENT_ID = "parent_id";
    public static final String NAME = "name";
    public static final String ORDER_NO = "order_no";
    public static final String CATEGORY_IMAGE = "category_image";
    private int id;
    private int parentId;
    private String name;
    private List<CalculatorCategoryBean> childList;
    private String categoryImage;

    /**
     * 获取分类id
     * 该分类可以是父分类也是子分类的本身
     */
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CalculatorCategoryBean> getChildList() {
        return childList;
    }

    public void setChildList(List<CalculatorCategoryBean> childList) {
        this.childList = childList;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }

    /**
     * Reads only the id, parent id, name and image columns; childList stays null.
     */
    public static CalculatorCategoryBean fromCursor(Cursor cursor) {
        CalculatorCategoryBean bean = new CalculatorCategoryBean();

        bean.setId(Db.getInt(cursor, ID));
        bean.setParentId(Db.getInt(cursor, PARENT_ID));
        bean.setName(Db.getString(cursor, NAME));
        bean.setCategoryImage(Db.getString(cursor, CATEGORY_IMAGE));

        return bean;
    }

    /**
     * childList is not passed on, so the resulting DepartmentBean's children must be set
     * separately, as the presenter does.
     */
    public DepartmentBean toDepartmentBean() {
        return new DepartmentBean(id, parentId, name, categoryImage);
    }
}
