package com.welveza.usercenter.models;

/**
 * Base of the dictionary items (province, city, hospital, school, department, title, major,
 * degree). getDataType tells the kinds apart.
 */
public abstract class BaseListModel {

    private int id;
    private String name;

    public abstract int getDataType();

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
}
