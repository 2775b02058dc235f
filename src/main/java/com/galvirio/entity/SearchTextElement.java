/*
 * Text element that marks a search match inside its content. It is built from an existing
 * TextElement and then given the match range, so a page can draw the same text with part of it
 * highlighted.
 */
package com.galvirio.entity;

/**
 * 带搜索高亮的文字，高亮区间为 [startSearchIndex, endSearchIndex)
 */
public class SearchTextElement extends TextElement {

    private static final long serialVersionUID = 1L;

    /**
     * With start 2 and end 5, the characters at offsets 2, 3 and 4 of content are highlighted.
     */
    private int startSearchIndex;

    private int endSearchIndex;

    /**
     * 复制原文字元素的内容与位置
     */
    public SearchTextElement(TextElement textElement) {
        // Only position, bottom corner, tag name, size, style and text are copied; the match range
        // stays 0 to 0 until both setters run.
        setX(textElement.getX());
        setY(textElement.getY());
        setBottomX(textElement.getBottomX());
        setBottomY(textElement.getBottomY());
        setTagName(textElement.getTagName());
        setFontSize(textElement.getFontSize());
        setFontStyle(textElement.getFontStyle());
        setContent(textElement.getContent());
    }

    public int getStartSearchIndex() {
        return startSearchIndex;
    }

    public void setStartSearchIndex(int startSearchIndex) {
        this.startSearchIndex = startSearchIndex;
    }

    public int getEndSearchIndex() {
        return endSearchIndex;
    }

    public void setEndSearchIndex(int endSearchIndex) {
        this.endSearchIndex = endSearchIndex;
    }
}
