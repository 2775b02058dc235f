/*
 * Page element for a remark marker drawn as a circle. It carries the marker's radius and font
 * size, plus the remark text already split into pages; PopoverView lays out each of those pages in
 * its own view and counts the marker as reaching y plus twice the radius.
 */
package com.galvirio.entity;

import java.util.List;

/**
 * 备注标记（圆圈中的“注”），contentList 为按备注框大小分好的备注内容页
 */
public class ReMarkElement extends PageElement {

    private static final long serialVersionUID = 1L;

    private float radius;

    private float fontSize;

    private List<PageDetail> contentList;

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public List<PageDetail> getContentList() {
        return contentList;
    }

    public void setContentList(List<PageDetail> contentList) {
        this.contentList = contentList;
    }
}
