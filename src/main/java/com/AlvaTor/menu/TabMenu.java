/*
 * Builds a full-width popup whose content is a vertical LinearLayout holding a GridView of menu
 * cells, both painted with the given background color. Cells come from MenuBodyAdapter, which lays
 * out an icon above a string-resource label. A tap reaches the GridView's own click listener. That
 * listener forwards the tap to the registered OnBodyItemClickListener and then hands this popup to
 * its closeMenu, so dismissing is left to the listener. With no listener set, taps do nothing.
 */
package com.AlvaTor.menu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 底部弹出的菜单：一行（或多行）图标加文字的菜单项，点击菜单项回调 OnBodyItemClickListener
 */
public class TabMenu extends PopupWindow {

	/**
	 * 菜单项点击回调
	 */
	public interface OnBodyItemClickListener {
		void onItemClick(AdapterView<?> parent, View view, int position, long id);

		/** 菜单项点击后关闭菜单 */
		void closeMenu(TabMenu menu);
	}

	private GridView gridBody;
	private OnBodyItemClickListener bodyItemClickListener;

	/**
	 * @param context 上下文
	 * @param bgColor 菜单背景色
	 * @param animStyle 弹出动画样式
	 * @param numColumns 每行的菜单项个数
	 */
	public TabMenu(Context context, int bgColor, int animStyle, int numColumns) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(bgColor);
		gridBody = new GridView(context);
		// A column count of zero or less falls back to a single column.
		gridBody.setNumColumns(numColumns > 0 ? numColumns : 1);
		gridBody.setGravity(Gravity.CENTER);
		gridBody.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridBody.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (bodyItemClickListener != null) {
					bodyItemClickListener.onItemClick(parent, view, position, id);
					bodyItemClickListener.closeMenu(TabMenu.this);
				}
			}
		});
		layout.addView(gridBody, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// The non-null background drawable, together with focusable and outside-touchable, lets a
		// touch outside the popup or the back key dismiss it.
		setBackgroundDrawable(new ColorDrawable(bgColor));
		setAnimationStyle(animStyle);
		setFocusable(true);
		setOutsideTouchable(true);
	}

	/**
	 * 设置菜单项
	 */
	public void SetBodyAdapter(MenuBodyAdapter bodyAdapter) {
		gridBody.setAdapter(bodyAdapter);
	}

	public void setOnBodyItemClickListener(OnBodyItemClickListener listener) {
		this.bodyItemClickListener = listener;
	}

	/**
	 * 菜单项：图标在上，文字在下
	 */
	public static class MenuBodyAdapter extends BaseAdapter {
		private Context mContext;
		private int[] texts;
		private int[] icons;
		private int textSize;
		private int imageSize = 0;

		/**
		 * @param texts 菜单文字（字符串资源）
		 * @param icons 菜单图标（与文字一一对应）
		 * @param textSize 文字大小（sp）
		 */
		public MenuBodyAdapter(Context context, int[] texts, int[] icons, int textSize) {
			this.mContext = context;
			this.texts = texts;
			this.icons = icons;
			this.textSize = textSize;
		}

		/**
		 * 图标大小（dp）
		 */
		public void setMenuImageSize(int imageSize) {
			this.imageSize = imageSize;
		}

		@Override
		public int getCount() {
			return texts.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the boxed string resource id, not the text itself.
			return texts[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored, so every call builds a fresh cell.
			LinearLayout item = new LinearLayout(mContext);
			item.setOrientation(LinearLayout.VERTICAL);
			item.setGravity(Gravity.CENTER);
			int padding = dp(8);
			item.setPadding(padding, padding, padding, padding);
			ImageView icon = new ImageView(mContext);
			icon.setImageResource(icons[position]);
			// imageSize is in dp and is converted to pixels. For example, 32 on a density-2
			// display gives a 64-pixel square. Left at 0, the icon keeps its natural size through
			// WRAP_CONTENT.
			int size = imageSize > 0 ? dp(imageSize) : ViewGroup.LayoutParams.WRAP_CONTENT;
			item.addView(icon, new LinearLayout.LayoutParams(size, size));
			TextView text = new TextView(mContext);
			text.setText(texts[position]);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			text.setGravity(Gravity.CENTER);
			item.addView(text);
			return item;
		}

		/**
		 * Multiplies by the display density and truncates the fraction toward zero.
		 */
		private int dp(int value) {
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
					mContext.getResources().getDisplayMetrics());
		}
	}
}
