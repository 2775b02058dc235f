/*
 * Callback for clicks on a list's load-more footer view.
 */
package com.AlvaTor.widgets;

import android.view.View;

/**
 * 点击列表底部“加载更多”的监听
 */
public interface OnFooterLoadMoreListener {
	void OnFooterClick(View footerView);
}
