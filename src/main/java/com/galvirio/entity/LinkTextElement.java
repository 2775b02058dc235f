/*
 * Adds a link target to the inherited text element; the target stays null until set.
 */
package com.galvirio.entity;

/**
 * 链接文字
 */
public class LinkTextElement extends TextElement {

    private static final long serialVersionUID = 1L;

    private String link;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
