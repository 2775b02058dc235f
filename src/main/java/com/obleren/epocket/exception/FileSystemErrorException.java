/*
 * Unchecked exception for file-system failures that carries a localized message through
 * ErrorBundle. It is not an IOException, so ErrorMessageFactory.create reaches its message through
 * the final ErrorBundle branch.
 */
package com.obleren.epocket.exception;

import com.Drarorel.R;
import com.obleren.epocket.app.EPocketApplicationDelegate;

/**
 * 文件系统错误
 */
public class FileSystemErrorException extends XslRuntimeException implements ErrorBundle {

    public FileSystemErrorException() {
        super();
    }

    public FileSystemErrorException(String detailMessage) {
        super(detailMessage);
    }

    public FileSystemErrorException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public FileSystemErrorException(Throwable throwable) {
        super(throwable);
    }

    @Override
    public Exception getException() {
        return this;
    }

    @Override
    public String getErrorMessage() {
        return EPocketApplicationDelegate.getInstance().getString(R.string.tips_file_system_err);
    }
}
