/*
 * Callback fired when scrolling reaches a list's load-more footer view.
 */
package com.AlvaTor.widgets;

import android.view.View;

/**
 * 滚动到列表底部（显示加载更多）时的监听
 */
public interface OnScrollLoadMoreListener {
	void OnScrollLoadMore(View footerView);
}
