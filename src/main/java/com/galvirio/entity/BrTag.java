/*
 * The constructor sets the tag name to "br", so callers never set it. Both factors stay 0 until
 * their setters are called.
 */
package com.galvirio.entity;

/**
 * 换行标签：缩进（字符宽度的倍数）与行高（单字高度的倍数）
 */
public class BrTag extends CommonTag {

    private static final long serialVersionUID = 1L;

    private float indent;

    private float lineHeight;

    public BrTag() {
        setTagName("br");
    }

    public float getIndent() {
        return indent;
    }

    public void setIndent(float indent) {
        this.indent = indent;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }
}
