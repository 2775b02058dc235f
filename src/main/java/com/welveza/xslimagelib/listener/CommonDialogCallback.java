/*
 * Callbacks for a confirm dialog, one for each button: OK and cancel.
 */
package com.welveza.xslimagelib.listener;

/**
 * 通用确认对话框的按钮回调
 */
public interface CommonDialogCallback {

    void onOKButtonClick();

    void onCancelButtonClick();
}
