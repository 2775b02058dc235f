/*
 * Immutable marker for one end of a text selection: the text element holding it and the character
 * offset in its content, both fixed at construction.
 */
package com.galvirio.entity;

/**
 * 文字选择的一端：所在文字元素及其中的字符位置
 */
public class SelectionElement {

    private TextElement targetElement;

    private int index;

    public SelectionElement(TextElement targetElement, int index) {
        this.targetElement = targetElement;
        this.index = index;
    }

    public TextElement getTargetElement() {
        return targetElement;
    }

    public int getIndex() {
        return index;
    }
}
