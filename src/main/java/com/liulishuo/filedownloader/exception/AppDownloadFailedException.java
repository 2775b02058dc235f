/*
 * Unchecked exception that carries only a message, with no cause attached.
 */
package com.liulishuo.filedownloader.exception;

/**
 * 包下载失败异常
 */
public class AppDownloadFailedException extends RuntimeException {

    public AppDownloadFailedException(String message) {
        super(message);
    }
}
