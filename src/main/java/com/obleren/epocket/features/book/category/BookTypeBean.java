/*
 * The id and name of a book type; the two-argument constructor fills both, while the no-arg one
 * leaves id 0 and name null.
 */
package com.obleren.epocket.features.book.category;

/**
 * 图书类别（手册速查、图谱图册……）
 */
public class BookTypeBean {

    private int typeId;

    private String typeName;

    public BookTypeBean() {
    }

    public BookTypeBean(int typeId, String typeName) {
        this.typeId = typeId;
        this.typeName = typeName;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * 选择列表中显示的文字
     */
    @Override
    public String toString() {
        // Null after the no-arg constructor until setTypeName runs.
        return typeName;
    }
}
