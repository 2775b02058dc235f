/*
 * Callback fired when a pull-to-refresh gesture asks for new data.
 */
package com.AlvaTor.widgets;


/**
 * 下拉刷新的监听
 */
public interface OnHeaderRefreshListener {
	void onRefresh();
}
