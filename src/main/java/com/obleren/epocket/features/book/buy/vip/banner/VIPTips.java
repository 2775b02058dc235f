/*
 * Holds two display strings, a description and a button label, each null until set; no action for
 * the button is kept here.
 */
package com.obleren.epocket.features.book.buy.vip.banner;

/**
 * VIP 推广提示
 */
public class VIPTips {

    private String desc;

    private String buttonText;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }
}
