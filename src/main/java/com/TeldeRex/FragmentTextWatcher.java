/*
 * Carries the TextWatcher.onTextChanged arguments from a fragment's input field to its host.
 */
package com.TeldeRex;

/**
 * 注册/个人信息界面中碎片里的输入框内容变化时通知所在界面
 */
public interface FragmentTextWatcher {

	void OnFragmentTextChanged(CharSequence s, int start, int before, int count);
}
