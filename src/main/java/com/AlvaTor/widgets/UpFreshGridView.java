/*
 * Vertical LinearLayout that stacks a zero-height tips TextView, a GridView filling the rest, and
 * a hidden footer. The inner GridView passes each touch event to handlePull, which moves state
 * between done, pull, release and refreshing and resizes the tips view through updateTips; both
 * methods share state and startY. A release in the release state calls onPreRefreshView and then
 * the refresh listener, and pull handling stays off until onRefreshComplete resets the state. The
 * footer only forwards its clicks to the load-more listener; showing and hiding it is left to the
 * caller.
 */
package com.AlvaTor.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * 可下拉刷新、底部可点击“加载更多”的网格：顶部提示条 + GridView + 底栏。
 * 网格在顶部时向下拉过提示条高度再松开即刷新，刷新结束调用 onRefreshComplete。
 */
public class UpFreshGridView extends LinearLayout {

	/**
	 * handlePull compares against these states, and updateTips maps each one to the tips text.
	 */
	private static final int STATE_DONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private TextView topTips;
	private GridView gridView;
	private TextView footerView;
	/**
	 * 50dp in pixels: the pull distance past which a release refreshes, and the tips height while
	 * refreshing.
	 */
	private int tipsHeight;
	private int state = STATE_DONE;
	/**
	 * Y of the touch where a pull began; -1 means no pull is being tracked.
	 */
	private float startY = -1;

	private OnHeaderRefreshListener refreshListener;
	private OnFooterLoadMoreListener loadMoreListener;

	public UpFreshGridView(Context context) {
		super(context);
		init(context);
	}

	public UpFreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		tipsHeight = dp(50);

		topTips = new TextView(context);
		topTips.setGravity(Gravity.CENTER);
		topTips.setTextColor(Color.DKGRAY);
		topTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		// Height 0 keeps the tips hidden until a pull or a refresh gives them height.
		addView(topTips, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

		// Pull tracking runs first, and the event still goes to the grid afterwards, so the grid
		// keeps scrolling as usual.
		gridView = new GridView(context) {
			@Override
			public boolean onTouchEvent(MotionEvent ev) {
				handlePull(ev);
				return super.onTouchEvent(ev);
			}
		};
		// Height 0 with weight 1 lets the grid take whatever space the tips and footer leave.
		addView(gridView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setTextColor(Color.GRAY);
		footerView.setText("点击加载更多");
		footerView.setVisibility(GONE);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loadMoreListener != null) {
					loadMoreListener.OnFooterClick(v);
				}
			}
		});
		addView(footerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
		// Sets the initial prompt text while keeping the tips collapsed.
		updateTips(0);
	}

	/**
	 * The grid is at its top when the first item is shown and not scrolled above the top padding;
	 * an empty grid also counts as at top.
	 */
	private boolean atTop() {
		return gridView.getFirstVisiblePosition() == 0
				&& (gridView.getChildCount() == 0 || gridView.getChildAt(0).getTop() >= gridView.getPaddingTop());
	}

	private void handlePull(MotionEvent ev) {
		// No pull is tracked without a listener, and a second refresh cannot start while one is
		// running.
		if (refreshListener == null || state == STATE_REFRESHING) {
			return;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press away from the top starts no pull.
			startY = atTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// A gesture that scrolls the grid back to its top starts the pull from that point.
			if (startY < 0 && atTop()) {
				startY = ev.getY();
			}
			if (startY >= 0) {
				// The offset is half the finger travel. Dragging 140px gives 70, which passes a
				// tipsHeight of 50px at density 1 and selects release; the tips height is capped
				// at twice tipsHeight.
				int offset = (int) ((ev.getY() - startY) / 2);
				if (offset > 0) {
					state = offset > tipsHeight ? STATE_RELEASE : STATE_PULL;
					updateTips(Math.min(offset, tipsHeight * 2));
				} else if (state != STATE_DONE) {
					state = STATE_DONE;
					updateTips(0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release shows the refreshing tips before the listener runs; a short pull just
			// collapses them.
			if (state == STATE_RELEASE) {
				onPreRefreshView();
				refreshListener.onRefresh();
			} else if (state == STATE_PULL) {
				state = STATE_DONE;
				updateTips(0);
			}
			// Cleared on every release or cancel, so the next gesture picks its own start.
			startY = -1;
			break;
		}
	}

	/**
	 * The text follows the current state, so set state before calling this. Done and pull show the
	 * same prompt.
	 */
	private void updateTips(int height) {
		switch (state) {
		case STATE_RELEASE:
			topTips.setText("松开刷新");
			break;
		case STATE_REFRESHING:
			topTips.setText("正在刷新…");
			break;
		default:
			topTips.setText("下拉刷新");
			break;
		}
		ViewGroup.LayoutParams lp = topTips.getLayoutParams();
		lp.height = height;
		topTips.setLayoutParams(lp);
	}

	public void setTopTipsTextColor(int color) {
		topTips.setTextColor(color);
		// The footer text takes the same colour.
		footerView.setTextColor(color);
	}

	public GridView getGridView() {
		return gridView;
	}

	public void setNumColumns(int numColumns) {
		gridView.setNumColumns(numColumns);
	}

	public void setAdapter(ListAdapter adapter) {
		gridView.setAdapter(adapter);
	}

	public void setOnItemClickListener(android.widget.AdapterView.OnItemClickListener listener) {
		gridView.setOnItemClickListener(listener);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		this.refreshListener = listener;
	}

	public void setLoadMoreClickListener(OnFooterLoadMoreListener listener) {
		this.loadMoreListener = listener;
	}

	/**
	 * 显示刷新中的状态
	 */
	public void onPreRefreshView() {
		state = STATE_REFRESHING;
		updateTips(tipsHeight);
	}

	/**
	 * 刷新或加载更多结束
	 */
	public void onRefreshComplete() {
		// Collapses the tips and re-enables pull handling.
		state = STATE_DONE;
		updateTips(0);
	}

	/**
	 * 数据改变后刷新网格
	 */
	public void notifyViewSetChanged() {
		// BaseAdapter observers are told about the new data; any other adapter only has its
		// current views redrawn.
		ListAdapter adapter = gridView.getAdapter();
		if (adapter instanceof BaseAdapter) {
			((BaseAdapter) adapter).notifyDataSetChanged();
		} else {
			gridView.invalidateViews();
		}
	}

	/**
	 * 显示“加载更多”底栏
	 */
	public void addFooterView() {
		footerView.setVisibility(VISIBLE);
	}

	/**
	 * 隐藏“加载更多”底栏
	 */
	public void removeFooterView() {
		footerView.setVisibility(GONE);
	}
}
