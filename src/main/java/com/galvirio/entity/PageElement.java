/*
 * The base for anything drawn on a page. x and y give where drawing starts and bottomX and bottomY
 * where the drawn area ends, all as floats relative to the content area. An element that has not
 * been drawn keeps a zero bottom corner, so its tap rectangle is empty or inverted.
 */
package com.galvirio.entity;

import java.io.Serializable;

/**
 * 页面上绘制的元素基类，坐标相对页面内容区域
 */
public class PageElement implements Serializable {

    private static final long serialVersionUID = 1L;

    private float x;

    private float y;

    /** 绘制后元素右下角的坐标，用于点击判断；未绘制时为 0 */
    private float bottomX;

    /**
     * Set together with bottomX once drawing knows the element's extent.
     */
    private float bottomY;

    private String tagName;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getBottomX() {
        return bottomX;
    }

    public void setBottomX(float bottomX) {
        this.bottomX = bottomX;
    }

    public float getBottomY() {
        return bottomY;
    }

    public void setBottomY(float bottomY) {
        this.bottomY = bottomY;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
