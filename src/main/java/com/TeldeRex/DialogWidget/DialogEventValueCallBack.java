/*
 * Implementers supply the starting value and receive the chosen value as strings.
 */
package com.TeldeRex.DialogWidget;

/**
 * 选择对话框与调用者之间传值：打开时取原来的值，选定后把新值交回
 */
public interface DialogEventValueCallBack {

	String getOriginalValue();

	void getEventCallBackValue(String value);
}
