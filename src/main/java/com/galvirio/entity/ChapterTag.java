/*
 * The tag name and content are both given at construction. The name is stored as passed, and
 * nothing here limits it to heading names.
 */
package com.galvirio.entity;

/**
 * 章节标题标签（h1~h3），content 为标题的内容，用于生成目录
 */
public class ChapterTag extends CommonTag {

    private static final long serialVersionUID = 1L;

    private String content;

    public ChapterTag(String tagName, String content) {
        setTagName(tagName);
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
