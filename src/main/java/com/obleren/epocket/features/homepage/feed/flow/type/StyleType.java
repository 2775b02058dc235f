/*
 * Ties each feed layout style to an integer id and turns ids back into constants by scanning
 * values() for the first constant whose styleId matches.
 */
package com.obleren.epocket.features.homepage.feed.flow.type;

import java.io.Serializable;

public enum StyleType implements Serializable{
    PURE_TEXT(0), //纯文字 ，即无图文件
    LEFT_TEXT_RIGHT_IMAGE(1), //左文右图
    TOP_IMAGE_BOTTOM_TEXT(2), //上图下文
    LEFT_TEXT_RIGHT_BOOK(3), //左文右书
    LEFT_TEXT_RIGHT_VIDEO(4), //左文右视频
    PURE_TEXT_ONLY_DOUBLE_ROW_TITLE(5), //纯文字，只有双行标题
    PURE_TEXT_DOUBLE_ROW_TITLE_AND_DESCRIPTION(6); //纯文字，双行标题+摘要

    private int styleId;

    StyleType(int styleID){this.styleId = styleID;}

    /**
     * Overloads the generated valueOf(String); with the ids as declared, an id outside 0–6 such as
     * 7 returns null rather than throwing.
     */
    public static StyleType valueOf(int pid){
        for(StyleType type : StyleType.values()){
            if(type.styleId == pid){
                return type;
            }
        }
        return null;
    }

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }
}
