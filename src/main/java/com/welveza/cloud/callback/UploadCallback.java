/*
 * Reports the outcome of an upload back to the caller.
 */
package com.welveza.cloud.callback;

/**
 * 上传结果回调：全部文件上传完成时onSuccess，有文件失败时onFailure
 */
public interface UploadCallback {

    void onSuccess();

    void onFailure(String error);
}
