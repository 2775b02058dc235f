/*
 * Immutable display settings built through Builder and turned by toDisplayImageOptions into
 * Universal Image Loader options for XSLImageLoader.displayImage. A Builder starts with memory and
 * disk caching on and both drawable ids at 0.
 */
package com.welveza.imageloader;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片显示选项(缓存方式、占位图、失败图)，由Builder创建
 */
public class XSLImageDisplayOptions {

    private final boolean cacheInMemory;
    private final boolean cacheInDisk;
    private final int imageOnFail;
    private final int placeHolderImage;

    /**
     * Copies the builder's current values, so later Builder calls do not alter an options object
     * that was already built.
     */
    private XSLImageDisplayOptions(Builder builder) {
        this.cacheInMemory = builder.cacheInMemory;
        this.cacheInDisk = builder.cacheInDisk;
        this.imageOnFail = builder.imageOnFail;
        this.placeHolderImage = builder.placeHolderImage;
    }

    /**
     * 转为Universal Image Loader的显示选项
     */
    DisplayImageOptions toDisplayImageOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(cacheInMemory)
                .cacheOnDisk(cacheInDisk)
                .showImageOnFail(imageOnFail)
                .showImageForEmptyUri(imageOnFail)
                .showImageOnLoading(placeHolderImage)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public static class Builder {
        private boolean cacheInMemory = true;
        private boolean cacheInDisk = true;
        private int imageOnFail;
        private int placeHolderImage;

        public Builder cacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public Builder cacheInDisk(boolean cacheInDisk) {
            this.cacheInDisk = cacheInDisk;
            return this;
        }

        public Builder showImageOnFail(int imageRes) {
            this.imageOnFail = imageRes;
            return this;
        }

        public Builder showPlaceHolderImage(int imageRes) {
            this.placeHolderImage = imageRes;
            return this;
        }

        /**
         * Each call builds a new options object from the builder's current values, so one builder
         * can produce several variants.
         */
        public XSLImageDisplayOptions build() {
            return new XSLImageDisplayOptions(this);
        }
    }
}
