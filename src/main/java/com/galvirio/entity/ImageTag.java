/*
 * A picture found while parsing a chapter, before it is placed on a page. type uses the two values
 * documented on the field, and other ints are not rejected here.
 */
package com.galvirio.entity;

/**
 * 图片标签
 */
public class ImageTag extends CommonTag {

    private static final long serialVersionUID = 1L;

    /** 0 独占一行的图片，1 行内图片 */
    private int type;

    /** 是否单独一页（不可预览） */
    private boolean singlePage;

    /** 图片文件的完整路径 */
    private String src;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSinglePage() {
        return singlePage;
    }

    public void setSinglePage(boolean singlePage) {
        this.singlePage = singlePage;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
