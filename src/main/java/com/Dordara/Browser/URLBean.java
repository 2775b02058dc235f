/*
 * Serializable pair of page address and source id with no setters, built only through Builder.
 */
package com.Dordara.Browser;

import java.io.Serializable;

/**
 * 内置浏览器打开一个网页所需的参数(网页地址及其来源条目的id)，由Builder创建
 */
public class URLBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 来源条目的id(如搜索结果的id)，用于统计
     */
    private String sid;
    /**
     * 要打开的网页地址
     */
    private String address;

    /**
     * Private, so Builder.create is the only way to make one.
     */
    private URLBean(Builder builder) {
        this.sid = builder.sid;
        this.address = builder.address;
    }

    public String getSid() {
        return sid;
    }

    public String getAddress() {
        return address;
    }

    public static class Builder {
        private String sid;
        private String address;

        public Builder setSid(String sid) {
            this.sid = sid;
            return this;
        }

        public Builder setAddress(String address) {
            this.address = address;
            return this;
        }

        /**
         * Copies the builder's current values; any field that was not set stays null.
         */
        public URLBean create() {
            return new URLBean(this);
        }
    }
}
