/*
 * Lazily created singleton with helpers that fill a Spinner from an object array using the
 * platform's simple spinner layouts and attach its listeners. It can also select the entry whose
 * toString matches a given text.
 */
package com.TeldeRex.Util;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

/**
 * 用户信息界面中下拉框（Spinner）的公共操作
 */
public class FragmentUtil {

	private static FragmentUtil fragmentUtil = null;

	public static FragmentUtil getInstance() {
		if (fragmentUtil == null) {
			fragmentUtil = new FragmentUtil();
		}
		return fragmentUtil;
	}

	/**
	 * 下拉框的适配器：每项显示对象的文字
	 */
	public ArrayAdapter getAdapter(Context mcontext, Object[] data) {
		// Each entry is displayed by its toString().
		ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(mcontext,
				android.R.layout.simple_spinner_item, data);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	/**
	 * 给下拉框设置内容、选择监听和触摸监听
	 */
	public void setSpinnerAdapterAndListener(Context mcontext, Object[] data, Spinner spinner,
			AdapterView.OnItemSelectedListener selectedListener, View.OnTouchListener touchListener) {
		spinner.setAdapter(getAdapter(mcontext, data));
		// A Spinner can report its initial selection to this listener after layout, not only when
		// the user picks an item.
		spinner.setOnItemSelectedListener(selectedListener);
		spinner.setOnTouchListener(touchListener);
	}

	/**
	 * 选中内容中文字等于value的一项；没有这一项时不改变选择
	 */
	public void setSpinnerValue(Spinner spinner, Object[] data, String value) {
		if (spinner == null || data == null || value == null) {
			return;
		}
		// The first match wins and null entries are skipped. Example: for [A, B, A] and value "A",
		// position 0 is selected.
		for (int i = 0; i < data.length; i++) {
			if (data[i] != null && value.equals(data[i].toString())) {
				spinner.setSelection(i);
				return;
			}
		}
	}
}
