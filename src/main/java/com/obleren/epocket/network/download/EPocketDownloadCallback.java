/*
 * Callbacks that the download manager sends events to: FileDownloader lifecycle events plus the
 * inherited unzip events. success carries the downloaded file path, or the extraction directory
 * for zip files.
 */
package com.obleren.epocket.network.download;

import com.liulishuo.filedownloader.BaseDownloadTask;

/**
 * 下载回调接口，加入解压回调  .
 */
public interface EPocketDownloadCallback extends EPocketUnzipCallback {

    void started(BaseDownloadTask task);

    void pending(BaseDownloadTask task, int soFarBytes, int totalBytes);

    void progress(BaseDownloadTask task, int soFarBytes, int totalBytes);

    void completed(BaseDownloadTask task);

    void paused(BaseDownloadTask task, int soFarBytes, int totalBytes);

    void error(BaseDownloadTask task, Throwable e);

    void warn(BaseDownloadTask task);

    void success(BaseDownloadTask task, String filePath);

}
