/*
 * One row of the download history table as an object: MAPPER reads the download id, URL and file
 * path from the cursor's current row into a new DownloadHistory, which exposes them through
 * getters only.
 */
package com.obleren.epocket.network.download;

import android.database.Cursor;

import rx.functions.Func1;

/**
 * tb_download_history 中的一条下载记录
 */
public class DownloadHistory {

    /**
     * 把查询结果的当前行转换为 DownloadHistory
     */
    public static final Func1<Cursor, DownloadHistory> MAPPER = new Func1<Cursor, DownloadHistory>() {
        @Override
        public DownloadHistory call(Cursor cursor) {
            DownloadHistory history = new DownloadHistory();
            // The cursor must already sit on a row; getColumnIndexOrThrow throws
            // IllegalArgumentException when the query lacks the column.
            history.downloadId = cursor.getInt(cursor.getColumnIndexOrThrow("DOWNLOAD_ID"));
            history.url = cursor.getString(cursor.getColumnIndexOrThrow("URL_"));
            history.filePath = cursor.getString(cursor.getColumnIndexOrThrow("FILE_PATH"));
            return history;
        }
    };

    /** FileDownloader 的任务 id */
    private int downloadId;

    private String url;

    /** 下载文件的保存路径 */
    private String filePath;

    public int getDownloadId() {
        return downloadId;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }
}
