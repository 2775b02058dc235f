/*
 * Holds one row of a column detail list as plain fields with accessors. It is Serializable so it
 * can travel in intents and bundles. The adapter reads title, content, isPreset and fieldShowType
 * to choose a row layout, and toggles expand to collapse or open long content.
 */
package com.Dordara.ProductDetail;

import java.io.Serializable;

/**
 * 专栏详情实体类
 */

public class ColumnDetailVO implements Serializable {
    private static final long serialVersionUID = 1L;
    String title;
    String content;

    int itemId;
    String columnFlag;
    int isShow;
    int fieldShowType;
    int productId;
    int isPreset;
    /**
     * Display state, not loaded data: the adapter flips it on tap and truncates long content while
     * it is false.
     */
    boolean expand;

    /**
     * fieldShowType values: 0 shows content as text, 1 and 2 make the row open a local page; only
     * 2 resolves a file path.
     */
    public static final int FieldDataShow = 1;
    public static final int FieldWebShow = 2;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFieldShowType() {
        return fieldShowType;
    }

    public void setFieldShowType(int fieldShowType) {
        this.fieldShowType = fieldShowType;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getIsPreset() {
        return isPreset;
    }

    public void setIsPreset(int isPreset) {
        this.isPreset = isPreset;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public boolean isExpand() {
        return expand;
    }

    public String getColumnFlag() {
        return columnFlag;
    }

    public void setColumnFlag(String columnFlag) {
        this.columnFlag = columnFlag;
    }

    @Override
    public String toString() {
        return "ColumnDetailVO [itemId=" + itemId + ", title=" + title + ", columnFlag=" + columnFlag + ", content=" + content + ", productId=" + productId
                + ", fieldShowType=" + fieldShowType + ", isShow=" + isShow + ", isPreset=" + isPreset + ", expand=" + expand + "]";
    }

}
