/*
 * A picture placed on a page. It keeps the inherited float position and tag name and adds an int
 * size and a source. Every added field starts at 0, false or null until set.
 */
package com.galvirio.entity;

/**
 * 图片元素
 */
public class ImageElement extends PageElement {

    private static final long serialVersionUID = 1L;

    /** 点击后是否可以查看大图 */
    private boolean canPreview;

    private int width;

    private int height;

    private String src;

    public boolean isCanPreview() {
        return canPreview;
    }

    public void setCanPreview(boolean canPreview) {
        this.canPreview = canPreview;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
