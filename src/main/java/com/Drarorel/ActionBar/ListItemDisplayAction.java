/*
 * Builds a popup menu on top of PopupWindows. addActionItem collects items, and show builds a
 * vertical list of text rows, each with its icon on the left when it has one. The list is built on
 * the first show and again after items are added. Clicking a row passes its action id to the
 * listener, if one is set, and then dismisses the popup.
 */
package com.Drarorel.ActionBar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单列表弹窗:每项一个图标加文字,点击后回调并关闭
 */
public class ListItemDisplayAction extends PopupWindows {

	/** 菜单项点击监听 */
	public interface OnActionItemClickListener {
		void onItemClick(ListItemDisplayAction source, View currentView, int actionId);
	}

	/** 一个菜单项 */
	public static class ListActionItem {
		private int actionId;
		private String title;
		private Drawable icon;

		public ListActionItem(int actionId, String title, Drawable icon) {
			this.actionId = actionId;
			this.title = title;
			this.icon = icon;
		}

		public int getActionId() {
			return actionId;
		}

		public String getTitle() {
			return title;
		}

		public Drawable getIcon() {
			return icon;
		}
	}

	/**
	 * Rows appear in insertion order.
	 */
	private final List<ListActionItem> actionItems = new ArrayList<ListActionItem>();

	private OnActionItemClickListener mItemClickListener;

	public ListItemDisplayAction(Context context) {
		super(context);
	}

	public void addActionItem(ListActionItem item) {
		actionItems.add(item);
		// Items added after the first show rebuild the list on the next show.
		mRootView = null;
	}

	@Override
	public void show(View anchor) {
		// Building here also sets mRootView through setContentView, which the base preShow
		// requires.
		if (mRootView == null) {
			setContentView(getRootViewLayout());
		}
		super.show(anchor);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	private View getRootViewLayout() {
		LinearLayout root = new LinearLayout(mContext);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xff333333);
		// Rows use 12 dp padding, doubled on the right.
		int padding = dp(12);
		for (final ListActionItem item : actionItems) {
			TextView itemView = new TextView(mContext);
			itemView.setText(item.getTitle());
			itemView.setTextColor(Color.WHITE);
			itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			itemView.setGravity(Gravity.CENTER_VERTICAL);
			itemView.setPadding(padding, padding, padding * 2, padding);
			if (item.getIcon() != null) {
				Drawable icon = item.getIcon();
				// setCompoundDrawables draws with the bounds set here, so icons show at 20 dp
				// square. The item's own drawable is changed, not a copy.
				icon.setBounds(0, 0, dp(20), dp(20));
				itemView.setCompoundDrawables(icon, null, null, null);
				itemView.setCompoundDrawablePadding(padding);
			}
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener may be null, and the popup is dismissed either way, after the
					// callback.
					if (mItemClickListener != null) {
						mItemClickListener.onItemClick(ListItemDisplayAction.this, v, item.getActionId());
					}
					dismiss();
				}
			});
			root.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		return root;
	}

	/**
	 * Truncates to whole pixels.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				mContext.getResources().getDisplayMetrics());
	}
}
