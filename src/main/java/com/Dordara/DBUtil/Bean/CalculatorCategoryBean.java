/*
 * Describes one calculator category node read from a cursor, plus view-side state the caller adds
 * later. initData copies five columns and derives existNextLevel and showChildTag from the flag
 * the caller passes. It leaves childList and expand untouched, so any nesting of child categories
 * and the expanded state are set only through their setters.
 */
package com.Dordara.DBUtil.Bean;

import android.database.Cursor;

import java.io.Serializable;
import java.util.List;

public class CalculatorCategoryBean implements Serializable{
    private int ID;
    private String name;
    private int parentID;
    private int orderNo;
    private String pubDate;
    private boolean existNextLevel;
    private int showChildTag;
    /**
     * Children of the same type. Because the class is Serializable, the list set here must itself
     * be serializable for the bean to serialize. toString leaves out both this list and expand.
     */
    private List<CalculatorCategoryBean> childList;
    private boolean expand;
    public int getID() {
        return ID;
    }
    public void setID(int iD) {
        ID = iD;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public int getParentID() {
        return parentID;
    }
    public void setParentID(int parentID) {
        this.parentID = parentID;
    }
    public int getOrderNo() {
        return orderNo;
    }
    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }
    public String getPubDate() {
        return pubDate;
    }
    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }
    public boolean isExistNextLevel() {
        return existNextLevel;
    }
    public void setExistNextLevel(boolean isExistNextLevel) {
        this.existNextLevel = isExistNextLevel;
    }
    public int getShowChildTag() {
        return showChildTag;
    }
    public void setShowChildTag(int showChildTag) {
        this.showChildTag = showChildTag;
    }
    
    
    public List<CalculatorCategoryBean> getChildList() {
        return childList;
    }
    public void setChildList(List<CalculatorCategoryBean> childList) {
        this.childList = childList;
    }
    public boolean isExpand() {
        return expand;
    }
    public void setExpand(boolean expand) {
        this.expand = expand;
    }
    @Override
    public String toString() {
        return "CalculatorCategoryBean{" +
                "ID=" + ID +
                ", name='" + name + '\'' +
                ", parentID=" + parentID +
                ", orderNo=" + orderNo +
                ", pubDate='" + pubDate + '\'' +
                ", existNextLevel=" + existNextLevel +
                ", showChildTag=" + showChildTag +
                '}';
    }
    
    public void initData(Cursor cursor, boolean isExistNextLevel)
    {
        this.setID(cursor.getInt(cursor.getColumnIndex("ID")));
        this.setName(cursor.getString(cursor.getColumnIndex("Name")));
        this.setParentID(cursor.getInt(cursor.getColumnIndex("ParentID")));
        // In this table the order column is named order_no, not OrderNo.
        this.setOrderNo(cursor.getInt(cursor.getColumnIndex("order_no")));
        // PubDate bytes become text in the platform default charset. A null blob makes this line
        // throw before the two derived flags below are set.
        this.setPubDate(new String(cursor.getBlob(cursor.getColumnIndex("PubDate"))));
        
        this.setExistNextLevel(isExistNextLevel);
        // showChildTag stores the flag inverted as an int: true gives 0 and false gives 1.
        this.setShowChildTag(isExistNextLevel?0:1);
    }
    
}
