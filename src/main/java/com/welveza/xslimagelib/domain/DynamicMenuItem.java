/*
 * Holds one popup menu entry: label, icon, a flag to hide the label and the click listener, all
 * set once in the constructor and read through getters.
 */
package com.welveza.xslimagelib.domain;

import android.view.View;

/**
 * 浏览图片页弹出菜单的一项：文字、图标、是否隐藏文字、点击事件
 */
public class DynamicMenuItem {

    private String text;
    private int image;
    private boolean hideText;
    private View.OnClickListener listener;

    public DynamicMenuItem(String text, int image, boolean hideText, View.OnClickListener listener) {
        this.text = text;
        this.image = image;
        this.hideText = hideText;
        this.listener = listener;
    }

    public String getText() {
        return text;
    }

    public int getImage() {
        return image;
    }

    public boolean isHideText() {
        return hideText;
    }

    public View.OnClickListener getListener() {
        return listener;
    }
}
