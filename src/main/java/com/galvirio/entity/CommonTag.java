/*
 * The base of the parsed tag types; it holds only the name, which subclasses such as the
 * line-break tag set in their constructors.
 */
package com.galvirio.entity;

import java.io.Serializable;

/**
 * 章节HTML解析出的标签基类
 */
public class CommonTag implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 标签名称，如 p、h1、a、img */
    private String tagName;

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
