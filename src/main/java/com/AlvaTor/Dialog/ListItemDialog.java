/*
 * All three buttons are hidden, so only dismiss from code, the back key or an outside touch closes
 * it.
 */
package com.AlvaTor.Dialog;

import android.content.Context;
import android.widget.ListView;

/**
 * 列表对话框：标题 + 一个ListView，调用方给ListView设置适配器和点击事件
 */
public class ListItemDialog extends AbsBaseDialog {

	private ListView listView;

	public ListItemDialog(Context context) {
		super(context);
		listView = new ListView(context);
		setContentView(listView, true);
		setBtnName(null, null, null);
	}

	public ListView getListView() {
		return listView;
	}

	/**
	 * 显示对话框
	 * @param cancelable 是否可以通过返回键或点击外部关闭
	 */
	public void show(boolean cancelable) {
		// With false the caller must dismiss the dialog itself, for example from the list's item
		// click listener.
		setCancelable(cancelable);
		setCanceledOnTouchOutside(cancelable);
		show();
	}
}
