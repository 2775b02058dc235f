/*
 * Maps each menu category to a numeric product id, a Chinese label and an English name, with
 * lookups by id and by label that return null when nothing matches. The id and label setters, and
 * source (which only setSource fills), change the single shared enum instance, so every change is
 * seen process-wide.
 */
package com.obleren.epocket.constants;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 页面type
 */

public enum MenuCategory implements Serializable {
    MENU_CATEGORY_ALL(-1, "全部", "all"),
    MENU_CATEGORY_GUIDE(6, "指南", "guide"),
    MENU_CATEGORY_LITERATURE(4, "文献", "literature"),
    MENU_CATEGORY_DRUG(5, "药品", "drug"),
    MENU_CATEGORY_BOOK(9, "图书", "book"),
    MENU_CATEGORY_INSPECTION_MANUAL(3, "检验", "inspection"),
    MENU_CATEGORY_MEASURE_TOOL(7, "计量", "calculator"),
    MENU_CATEGORY_MEDICAL_RECORD(10, "病例", "case"),
    MENU_CATEGORY_DISCUSS_CIRCLE(13, "云学院", "circle"),
    MENU_CATEGORY_COURSE(16, "课程", "course"),
    MENU_CATEGORY_MALL(11, "积分商城", ""),
    MENU_CATEGORY_MALL_SHARE(12, "积分商城分享", ""),
    MENU_CATEGORY_FAVOURITE(8, "收藏", ""),
    MENU_CATEGORY_DISEASE(14, "疾病", ""),
    MENU_CATEGORY_JOURNAL(15, "期刊", "");

    private int productId;
    private String categoryName;
    private String productName;
    private String source;

    /**
     * source is left null here and gets a value only from setSource.
     */
    private MenuCategory(int productID, String categoryName, String productName) {
        this.productId = productID;
        this.categoryName = categoryName;
        this.productName = productName;
    }

    /**
     * Scans in declaration order. For example, valueOf(5) returns MENU_CATEGORY_DRUG, valueOf(1)
     * returns null, and -1 returns MENU_CATEGORY_ALL. Unlike the generated valueOf(String), which
     * throws on an unknown name, this overload returns null. If setProductId creates a duplicate
     * id, the earlier constant wins.
     */
    public static MenuCategory valueOf(int pid) {
        for (MenuCategory category : MenuCategory.values()) {
            if (category.productId == pid) {
                return category;
            }

        }
        return null;
    }

    public static MenuCategory valueOfCategoryName(String categoryName) {
        // Null or empty input returns null before the loop; otherwise the match is an exact
        // String.equals on the Chinese label.
        if (TextUtils.isEmpty(categoryName)) {
            return null;
        }
        MenuCategory[] values = MenuCategory.values();
        for (MenuCategory category : values) {
            if (category.categoryName.equals(categoryName)) {
                return category;
            }
        }
        return null;
    }

    public int getProductId() {
        return productId;
    }

    /**
     * This changes the id for every user of the constant. Java serialises enums by name only, so
     * values set here or through setSource are not carried across serialisation.
     */
    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getProductName() {
        return productName;
    }
}
