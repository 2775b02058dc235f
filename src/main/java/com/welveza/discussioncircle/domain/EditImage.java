/*
 * Holds the edit-image request from the web page. fastjson fills index and imagePathList through
 * the setters, and getImageUrls flattens the list into plain URL strings in list order. parse is
 * the entry point: it returns null for null or empty text and passes everything else to fastjson,
 * whose parse errors reach the caller.
 */
package com.welveza.discussioncircle.domain;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * web 端“编辑图片”传来的数据：{"index":0,"imagePathList":[{"imageUrl":"..."}]}
 * 编辑（马赛克）后的地址写回对应的 ImagePath。
 */
public class EditImage implements Serializable {

    /** 打开时显示的图片位置 */
    private int index;

    /**
     * Stays null when the JSON has no imagePathList key; getImageUrls treats that case as an empty
     * list.
     */
    private ArrayList<ImagePath> imagePathList;

    /**
     * fastjson builds instances in parse through this no-argument constructor and the setters.
     */
    public EditImage() {
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public ArrayList<ImagePath> getImagePathList() {
        return imagePathList;
    }

    public void setImagePathList(ArrayList<ImagePath> imagePathList) {
        this.imagePathList = imagePathList;
    }

    /**
     * 按 imagePathList 的顺序取出图片地址
     */
    public ArrayList<String> getImageUrls() {
        ArrayList<String> urls = new ArrayList<>();
        if (imagePathList != null) {
            for (ImagePath imagePath : imagePathList) {
                // An entry with no imageUrl adds a null, so the result always has one element per
                // ImagePath and keeps the same order.
                urls.add(imagePath.getImageUrl());
            }
        }
        return urls;
    }

    /**
     * 空内容返回 null
     */
    public static EditImage parse(String jsonStr) {
        // Only non-empty text reaches JSON.parseObject; a malformed string throws from fastjson
        // rather than returning null.
        return TextUtils.isEmpty(jsonStr) ? null : JSON.parseObject(jsonStr, EditImage.class);
    }

    public static class ImagePath implements Serializable {

        private String imageUrl;

        public ImagePath() {
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
