/*
 * The input box is the dialog's whole content, and the default single confirm button is kept.
 */
package com.AlvaTor.Dialog;

import android.content.Context;
import android.widget.EditText;

/**
 * 输入对话框：标题 + 输入框 + 按钮
 */
public class EditTextDialog extends AbsBaseDialog {

	private EditText editText;

	public EditTextDialog(Context context) {
		super(context);
		editText = new EditText(context);
		setContentView(editText, true);
	}

	public void setEditTextContent(String content) {
		editText.setText(content);
		if (content != null) {
			// Puts the cursor after the last character so typing continues the given text.
			editText.setSelection(content.length());
		}
	}

	/**
	 * 输入框中的文字
	 */
	public String getEditText() {
		return editText.getText().toString();
	}
}
