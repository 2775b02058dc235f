/*
 * Adds two strings, icon and tips, to what XSLShareContent holds; both stay null unless set.
 */
package com.obleren.epocket.features.book;

import com.welveza.xslwebview.plugins.share.XSLShareContent;

/**
 * 分享得免费图书的分享内容与提示
 */
public class BookShareContentBean extends XSLShareContent {

    private String icon;

    private String tips;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
