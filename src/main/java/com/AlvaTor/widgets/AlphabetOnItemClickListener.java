/*
 * Item click callback for a letter-indexed list, with AdapterView's click parameters.
 */
package com.AlvaTor.widgets;

import android.view.View;
import android.widget.AdapterView;

/**
 * 字母索引列表的条目点击监听
 */
public interface AlphabetOnItemClickListener {
	void OnItemClickListener(AdapterView<?> parent, View view, int position, long id);
}
