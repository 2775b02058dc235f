package com.Dordara.Medclip;

import java.io.Serializable;
import java.util.List;

/**
 * 分类(科室)节点: a first-level category holds its second-level ones in childCategoryVoList; a
 * second-level one names its parent by parentId (0 for a first-level category). Shared by the
 * guide, medical case and department category lists.
 */
public class ChildCategoryVoList implements Serializable {

    private int id;
    private String name;//分类名称
    private int parentId;//父分类ID
    private String categoryImage;//分类图标
    private List<ChildCategoryVoList> childCategoryVoList;//子分类

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }

    public List<ChildCategoryVoList> getChildCategoryVoList() {
        return childCategoryVoList;
    }

    public void setChildCategoryVoList(List<ChildCategoryVoList> childCategoryVoList) {
        this.childCategoryVoList = childCategoryVoList;
    }
}
