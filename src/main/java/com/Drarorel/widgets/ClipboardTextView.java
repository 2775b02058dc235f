/*
 * Handles only the copy menu item itself; every other item goes to TextView's default handling.
 */
package com.Drarorel.widgets;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文献详情的文字控件：系统的文字操作菜单中"复制"把所选文字（未选时为全部文字）以纯文本放入剪贴板
 */
public class ClipboardTextView extends TextView {

	public ClipboardTextView(Context context) {
		super(context);
	}

	public ClipboardTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClipboardTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		if (id == android.R.id.copy) {
			CharSequence text = getText();
			// Taking min and max handles a selection made backwards: a selection from 5 to 2
			// copies the characters at 2 to 4.
			int start = Math.min(getSelectionStart(), getSelectionEnd());
			int end = Math.max(getSelectionStart(), getSelectionEnd());
			// A negative start means there is no selection and an equal start and end means an
			// empty one; in both cases the whole text is copied.
			if (start >= 0 && end > start) {
				text = text.subSequence(start, end);
			}
			ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setPrimaryClip(ClipData.newPlainText(null, text.toString()));
			// Returning true consumes the item, so TextView's own copy does not run as well.
			return true;
		}
		return super.onTextContextMenuItem(id);
	}
}
