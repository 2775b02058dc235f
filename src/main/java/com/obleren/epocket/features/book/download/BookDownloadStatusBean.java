/*
 * Holds the answer of the free-download check in two plain fields, whether the book can be
 * downloaded and from which URL, with no logic of its own.
 */
package com.obleren.epocket.features.book.download;

/**
 * 免费图书下载接口的结果：是否可以下载及下载地址
 */
public class BookDownloadStatusBean {

    private boolean canDownload;

    private String downloadUrl;

    public boolean isCanDownload() {
        return canDownload;
    }

    public void setCanDownload(boolean canDownload) {
        this.canDownload = canDownload;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
