/*
 * Pairs a search label's text with the TextView that shows it. The view is transient, so after
 * Java deserialization only the name remains and the view is null.
 */
package com.Drarorel.search;

import android.widget.TextView;
import java.io.Serializable;

/**
 * 搜索标签：标签文字及其显示控件
 */
public class LableVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String lableName;
	private transient TextView lableView;

	public String getLableName() {
		return lableName;
	}

	public void setLableName(String lableName) {
		this.lableName = lableName;
	}

	public TextView getLableView() {
		return lableView;
	}

	public void setLableView(TextView lableView) {
		this.lableView = lableView;
	}
}
