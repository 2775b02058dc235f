/*
 * Page element holding one run of text with its pixel font size, style bits and string.
 * PopoverView treats its y as the baseline and adds a third of the font size to find the run's
 * bottom.
 */
package com.galvirio.entity;

/**
 * 一行中的一段文字，y 为文字基线
 */
public class TextElement extends PageElement {

    private static final long serialVersionUID = 1L;

    /** 字体大小（像素） */
    private float fontSize;

    private String content;

    /** 字体风格位，见 CharacterTag */
    private int fontStyle;

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
    }
}
