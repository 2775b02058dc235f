/*
 * Plain data for one drug favourite folder: its id, its name and the number of drugs in it. The
 * count is kept as a String, and nothing here parses it.
 */
package com.obleren.epocket.features.favourate.model;

import java.io.Serializable;

/**
 * 药品收藏目录. Passed to FavDrugListActivity as a Serializable extra.
 */
public class DrugFavCatalogBean implements Serializable {

    private int id;
    private String title;//目录名称
    private String count;//目录下药品数

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
