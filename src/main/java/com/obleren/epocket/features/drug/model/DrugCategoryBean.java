package com.obleren.epocket.features.drug.model;

import android.database.Cursor;

import com.obleren.epocket.storage.db.Db;

import java.io.Serializable;
import java.util.List;

import rx.functions.Func1;

/**
 * 药品分类 接口Bean / t_drug_category 表的一行
 */
public class DrugCategoryBean implements Serializable {

    /**
     * Maps the cursor's current row (columns id, name, parent_id) to a new bean. Children are not
     * read here; the presenter queries and sets them.
     */
    public static final Func1<Cursor, DrugCategoryBean> MAPPER =
            new Func1<Cursor, DrugCategoryBean>() {
                @Override
                public DrugCategoryBean call(Cursor cursor) {
                    DrugCategoryBean bean = new DrugCategoryBean();
                    bean.setId(Db.getInt(cursor, "id"));
                    bean.setName(Db.getString(cursor, "name"));
                    bean.setParentId(Db.getInt(cursor, "parent_id"));
                    return bean;
                }
            };

    private int id;
    private String name;
    private int parentId;
    private List<DrugCategoryBean> childCategoryVoList;
    /**
     * Whether the children are shown in the category list (view state, not from the server).
     */
    private boolean expanded;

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

    public List<DrugCategoryBean> getChildCategoryVoList() {
        return childCategoryVoList;
    }

    public void setChildCategoryVoList(List<DrugCategoryBean> childCategoryVoList) {
        this.childCategoryVoList = childCategoryVoList;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
