/*
 * Holds the title, content, url and picture url for sharing, as plain getters and setters. create
 * builds a default from a WebView by taking the current page's title and url; a null WebView gives
 * an object whose four fields are all null.
 */
package com.welveza.xslwebview.plugins.share;

import android.webkit.WebView;

/**
 * 网页的分享内容(由页面通过registerShare设置；未设置时取当前页面的标题和地址)
 */
public class XSLShareContent {

    private String title;
    private String content;
    private String url;
    private String picUrl;

    /**
     * 当前页面的标题和地址
     */
    public static XSLShareContent create(WebView webView) {
        XSLShareContent content = new XSLShareContent();
        if (webView != null) {
            content.setTitle(webView.getTitle());
            // The page title doubles as the content text, and picUrl stays null.
            content.setContent(webView.getTitle());
            content.setUrl(webView.getUrl());
        }
        return content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
