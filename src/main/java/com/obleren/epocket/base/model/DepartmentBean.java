/*
 * Holds one node of a department tree: id, parent id, display name, optional image URL and a list
 * of child nodes. Identity rests on id alone. hashCode returns the id, so two beans with the same
 * id but different names count as one HashSet entry or map key. toString returns the name, so
 * anything that prints the object shows the department name.
 */
package com.obleren.epocket.base.model;

import java.io.Serializable;
import java.util.List;

/**
 * A department (category) of the department trees: res/raw/department, book catalog,
 * calculator categories. pid is the id of the parent department, 0 or -1 for a top level one.
 * Two departments are equal when their ids are.
 */
public class DepartmentBean implements Serializable {

    private int id;
    private int pid;
    private String name;
    private String imageUrl;
    /**
     * Stays null until setChildList is called, since none of the three constructors sets it.
     */
    private List<DepartmentBean> childList;

    public DepartmentBean() {
    }

    public DepartmentBean(int id, int pid, String name) {
        this.id = id;
        this.pid = pid;
        this.name = name;
    }

    /**
     * Delegates to the three-argument constructor, then adds the image URL.
     */
    public DepartmentBean(int id, int pid, String name, String imageUrl) {
        this(id, pid, name);
        this.imageUrl = imageUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<DepartmentBean> getChildList() {
        return childList;
    }

    public void setChildList(List<DepartmentBean> childList) {
        this.childList = childList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Compares getClass instead of using instanceof, so a subclass instance never equals a
        // plain DepartmentBean, even with the same id.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return id == ((DepartmentBean) o).id;
    }

    @Override
    public int hashCode() {
        // Matches equals, since equal ids give equal hashes; changing id while the bean is a
        // HashSet element or HashMap key makes it unreachable there.
        return id;
    }

    @Override
    public String toString() {
        // Null after the no-arg constructor until setName runs.
        return name;
    }
}
