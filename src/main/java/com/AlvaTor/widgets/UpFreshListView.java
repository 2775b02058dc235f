/*
 * The refresh header is a list header row, hidden by a top padding equal to minus its own height.
 * Dragging raises that padding, and the refreshing state sets it to zero. onTouchEvent tracks the
 * pull in state and startY, and updateHeader maps state to spinner, text and padding. The list is
 * its own scroll listener so that onScroll can ask for more data. footerAdded and loadingMore
 * guard the footer: it is added to the list at most once, and it sends one scroll request until it
 * is added, removed or a refresh completes.
 */
package com.AlvaTor.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉（滚动到底部）加载更多的ListView。
 * 在顶部下拉超过一定距离后松开触发 OnHeaderRefreshListener.onRefresh，数据加载完后调用
 * onRefreshComplete 恢复；onPreRefreshView 直接显示刷新中的状态（不回调）。
 * addAutoFooterView 加上“加载更多”底栏：滚动到它时回调 OnScrollLoadMoreListener，点击它回调
 * OnFooterLoadMoreListener；removeAutoFooterView 在没有更多数据时去掉它。
 */
public class UpFreshListView extends ListView implements AbsListView.OnScrollListener {

	private static final int STATE_DONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private LinearLayout headerView;
	private TextView headerText;
	private ProgressBar headerProgress;
	/**
	 * Row height, 50dp in pixels; also the pull distance that selects the release state.
	 */
	private int headerHeight;

	private LinearLayout footerView;
	/**
	 * Whether footerView is in the list now, so it is never added or removed twice.
	 */
	private boolean footerAdded;
	/**
	 * Set once onScroll has asked for more; blocks further requests until it is cleared.
	 */
	private boolean loadingMore;

	private int state = STATE_DONE;
	/**
	 * -1 while no pull is being tracked.
	 */
	private float startY = -1;

	private OnHeaderRefreshListener refreshListener;
	private OnScrollLoadMoreListener scrollLoadMoreListener;
	private OnFooterLoadMoreListener footerLoadMoreListener;

	public UpFreshListView(Context context) {
		super(context);
		init(context);
	}

	public UpFreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public UpFreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/**
	 * Builds a centred row of a 20dp spinner followed by grey 14sp text, padded 8dp from the
	 * spinner; both the header and the footer use it.
	 */
	private LinearLayout newBar(Context context, ProgressBar progress, TextView text) {
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER);
		bar.addView(progress, new LinearLayout.LayoutParams(dp(20), dp(20)));
		text.setTextColor(Color.GRAY);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		text.setPadding(dp(8), 0, 0, 0);
		bar.addView(text);
		return bar;
	}

	private void init(Context context) {
		headerProgress = new ProgressBar(context);
		headerText = new TextView(context);
		headerView = newBar(context, headerProgress, headerText);
		headerHeight = dp(50);
		// Uses AbsListView params because the row sits inside the list.
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headerHeight));
		// A negative top padding equal to the row height pushes its content out of view.
		setHeaderPadding(-headerHeight);
		// Added as not selectable, so it does not act as a list item.
		addHeaderView(headerView, null, false);

		TextView footerText = new TextView(context);
		footerText.setText("正在加载更多…");
		// Built here, but only added to the list by addAutoFooterView.
		footerView = newBar(context, new ProgressBar(context), footerText);
		footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dp(50)));
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (footerLoadMoreListener != null) {
					footerLoadMoreListener.OnFooterClick(v);
				}
			}
		});
		// Setting another OnScrollListener later replaces this one and stops the scroll load-more
		// callback.
		setOnScrollListener(this);
		updateHeader();
	}

	private void setHeaderPadding(int top) {
		headerView.setPadding(0, top, 0, 0);
	}

	/**
	 * Only refreshing and done set the padding; during pull and release, onTouchEvent sets it from
	 * the drag.
	 */
	private void updateHeader() {
		switch (state) {
			case STATE_PULL:
				headerProgress.setVisibility(View.GONE);
				headerText.setText("下拉刷新");
				break;
			case STATE_RELEASE:
				headerProgress.setVisibility(View.GONE);
				headerText.setText("松开刷新");
				break;
			case STATE_REFRESHING:
				headerProgress.setVisibility(View.VISIBLE);
				headerText.setText("正在刷新…");
				setHeaderPadding(0);
				break;
			default:
				headerProgress.setVisibility(View.GONE);
				headerText.setText("下拉刷新");
				setHeaderPadding(-headerHeight);
				break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches always go on to ListView afterwards, so the list scrolls as usual.
		if (refreshListener != null && state != STATE_REFRESHING) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Position 0 is the header row, so a pull only starts while the list shows its
					// top.
					startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
					break;
				case MotionEvent.ACTION_MOVE:
					if (startY < 0 && getFirstVisiblePosition() == 0) {
						startY = ev.getY();
					}
					if (startY >= 0) {
						// At density 1, where headerHeight is 50: a 60px drag gives offset 30, the
						// pull state and padding -20, so 30px of header shows. A 140px drag gives
						// offset 70, the release state and padding 20.
						int offset = (int) ((ev.getY() - startY) / 2);
						if (offset > 0) {
							state = offset > headerHeight ? STATE_RELEASE : STATE_PULL;
							headerText.setText(state == STATE_RELEASE ? "松开刷新" : "下拉刷新");
							setHeaderPadding(offset - headerHeight);
						} else if (state != STATE_DONE) {
							state = STATE_DONE;
							updateHeader();
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (state == STATE_RELEASE) {
						// Refreshing is entered first, so the padding becomes 0 and later touches
						// skip pull handling until onRefreshComplete.
						state = STATE_REFRESHING;
						updateHeader();
						refreshListener.onRefresh();
					} else if (state == STATE_PULL) {
						state = STATE_DONE;
						updateHeader();
					}
					// Cleared on every release or cancel, so the next gesture picks its own start.
					startY = -1;
					break;
			}
		}
		return super.onTouchEvent(ev);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		this.refreshListener = listener;
	}

	/**
	 * 显示刷新中的状态（由代码发起的刷新）
	 */
	public void onPreRefreshView() {
		// Shows the spinner and the full header without calling the refresh listener.
		state = STATE_REFRESHING;
		updateHeader();
	}

	/**
	 * 刷新或加载更多完成
	 */
	public void onRefreshComplete() {
		state = STATE_DONE;
		// Also clears loadingMore, so the footer can ask again on the next scroll.
		loadingMore = false;
		updateHeader();
	}

	public void setOnScrollLoadMoreListener(OnScrollLoadMoreListener listener) {
		this.scrollLoadMoreListener = listener;
	}

	public void setFooterOnClickListener(OnFooterLoadMoreListener listener) {
		this.footerLoadMoreListener = listener;
	}

	/**
	 * 加上“加载更多”底栏（已有时不重复添加）
	 */
	public void addAutoFooterView() {
		if (!footerAdded) {
			addFooterView(footerView, null, false);
			footerAdded = true;
		}
		// Whether the footer is new or already there, it may ask for more again.
		loadingMore = false;
	}

	/**
	 * 去掉“加载更多”底栏
	 */
	public void removeAutoFooterView() {
		if (footerAdded) {
			removeFooterView(footerView);
			footerAdded = false;
		}
		// Resets the flag even when no footer was present.
		loadingMore = false;
	}

	/**
	 * Required by OnScrollListener; the scroll state is not used.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Header and footer count in totalItemCount. With 20 rows, first visible 15 and 5 visible, 15
	 * + 5 >= 20, so the footer is on screen.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The footer is the last item: reaching it asks once for more, until the next add/remove
		// or refresh completes.
		if (footerAdded && !loadingMore && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount
				&& scrollLoadMoreListener != null) {
			// Set before the callback, so the scroll events that follow do not repeat the request.
			loadingMore = true;
			scrollLoadMoreListener.OnScrollLoadMore(footerView);
		}
	}
}
