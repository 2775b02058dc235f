/*
 * Bean for a title-bar right button set up by a page: its label, its text colour as #RRGGBB, and
 * the JavaScript method to call when it is clicked.
 */
package com.welveza.xslwebview.beans;

/**
 * 网页设置的标题栏右侧按钮：文字、文字颜色(#RRGGBB)及点击时调用的js方法
 */
public class TitleRightButton {

    private String title;
    private String titleColor;
    private String click;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }
}
