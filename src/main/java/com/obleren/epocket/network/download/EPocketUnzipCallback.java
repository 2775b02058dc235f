/*
 * Unzip events for a downloaded archive: start, then success or failure, each with the archive
 * path and the destination directory.
 */
package com.obleren.epocket.network.download;

import com.liulishuo.filedownloader.BaseDownloadTask;

/** 下载任务解压回调接口 */
public interface EPocketUnzipCallback {

  void onStartUnZip(BaseDownloadTask task, String filePath, String destDir);

  void onSuccessUnZip(BaseDownloadTask task, String filePath, String destDir);

  void onFailedUnZip(BaseDownloadTask task, String filePath, String destDir);
}
