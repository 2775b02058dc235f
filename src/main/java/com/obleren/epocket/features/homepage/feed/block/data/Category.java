package com.obleren.epocket.features.homepage.feed.block.data;

import com.obleren.epocket.features.book.category.BookTypeBean;

import java.io.Serializable;

/**
 * A department category (first level, optional second level) with an optional book type filter,
 * as the book recommendation and the home blocks hand it around.
 */
public class Category implements Serializable {

    private DepartmentLevelBean firstLevel;
    private DepartmentLevelBean secondLevel;
    private FilterBean filter;

    public DepartmentLevelBean getFirstLevel() {
        return firstLevel;
    }

    public void setFirstLevel(DepartmentLevelBean firstLevel) {
        this.firstLevel = firstLevel;
    }

    public DepartmentLevelBean getSecondLevel() {
        return secondLevel;
    }

    public void setSecondLevel(DepartmentLevelBean secondLevel) {
        this.secondLevel = secondLevel;
    }

    public FilterBean getFilter() {
        return filter;
    }

    public void setFilter(FilterBean filter) {
        this.filter = filter;
    }

    /**
     * Replaces the filter with the given book type; null clears it (all types).
     */
    public void setBookType(BookTypeBean bookType) {
        if (bookType == null) {
            filter = null;
        } else {
            filter = new FilterBean();
            filter.setId(bookType.getTypeId());
            filter.setTitle(bookType.getTypeName());
        }
    }

    /**
     * The deepest level's name, or "" when no level is set.
     */
    public String getCategoryName() {
        if (secondLevel != null) {
            return secondLevel.getName();
        }
        if (firstLevel != null) {
            return firstLevel.getName();
        }
        return "";
    }

    public static class DepartmentLevelBean implements Serializable {
        private int id;
        private String name;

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

    public static class FilterBean implements Serializable {
        private int id;
        private String title;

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
    }
}
