/*
 * Describes one run of text in a single style and serves as one entry of a chapter's parsed tag
 * list, taking its name from CommonTag. The size and line height are factors rather than pixels,
 * so they have to be scaled by the base size before drawing.
 */
package com.galvirio.entity;

/**
 * 文字标签：一段连续同样式的文字
 */
public class CharacterTag extends CommonTag {

    private static final long serialVersionUID = 1L;

    /** 字体大小，相对正文字号的倍数 */
    private float fontSize;

    /** 字体风格位：0x10 粗体，0x1 斜体，0x100 下标，0x1000 上标，0x10000 下划线 */
    private int fontStyle;

    /**
     * The text of the run; it is null until set.
     */
    private String content;

    /** 行高，相对文字高度的倍数 */
    private float lineHeight;

    /** 外边距 {top, left, bottom, right}，可能为空 */
    private float[] margin;

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public int getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public float[] getMargin() {
        return margin;
    }

    /**
     * The array is stored as given, not copied, and the getter returns that same array, so later
     * changes by either side show through.
     */
    public void setMargin(float[] margin) {
        this.margin = margin;
    }
}
