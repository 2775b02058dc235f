/*
 * Stacks a Gallery and a bottom row of dot views in a FrameLayout. setAdapter stores the adapter
 * and rebuilds the dots, and every Gallery selection recolours the dots before it is passed to the
 * optional selected listener. startAutoScroll posts scrollTask on a main-looper Handler, which
 * moves one item forward every five seconds and wraps back to the first. Detaching from the window
 * stops the scrolling. notifyPagerControler must be called again whenever the adapter's item count
 * changes.
 */
package com.Drarorel.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.LinearLayout;

/**
 * 广告图集：横向滑动的图片（Gallery），底部一排圆点指示当前图片，可自动轮播
 */
@SuppressWarnings("deprecation")
public class BannerGalleryView extends FrameLayout {

	/** 自动轮播的间隔（毫秒） */
	private static final long AUTO_SCROLL_INTERVAL = 5000L;

	/**
	 * 点击某张广告图
	 */
	public interface OnBannerItemClickListener {
		void onBannerItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	/**
	 * 当前显示的广告图改变
	 */
	public interface OnBannerItemSelectedListener {
		void onBannerItemSelected(AdapterView<?> parent, View view, int position, long id);

		void onBannerNothingSelected(AdapterView<?> parent);
	}

	private Gallery gallery;
	private LinearLayout pagerControler;
	private BaseAdapter adapter;
	private OnBannerItemSelectedListener selectedListener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * This flag is set by startAutoScroll and cleared on detach, and scrollTask checks it before
	 * each step.
	 */
	private boolean autoScroll = false;

	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			// The task stops rescheduling itself when scrolling is off or there are fewer than two
			// items, and only startAutoScroll restarts it.
			if (!autoScroll || adapter == null || adapter.getCount() < 2) {
				return;
			}
			// The position wraps around: with 3 items, position 2 gives (2 + 1) % 3 = 0.
			int next = (gallery.getSelectedItemPosition() + 1) % adapter.getCount();
			gallery.setSelection(next, true);
			// The task reposts itself, so one start keeps the cycle running until the check above
			// fails or the callbacks are removed.
			handler.postDelayed(this, AUTO_SCROLL_INTERVAL);
		}
	};

	public BannerGalleryView(Context context) {
		this(context, null);
	}

	public BannerGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gallery = new Gallery(context);
		gallery.setSpacing(0);
		// An alpha of 1 keeps the neighbouring images from being faded the way Gallery fades
		// unselected items by default.
		gallery.setUnselectedAlpha(1f);
		addView(gallery, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		pagerControler = new LinearLayout(context);
		pagerControler.setOrientation(LinearLayout.HORIZONTAL);
		pagerControler.setGravity(Gravity.CENTER);
		LayoutParams controlerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		controlerParams.bottomMargin = dp(6);
		addView(pagerControler, controlerParams);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The dots are updated first, so a listener that reads the view already sees the
				// new state.
				selectDot(position);
				if (selectedListener != null) {
					selectedListener.onBannerItemSelected(parent, view, position, id);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				if (selectedListener != null) {
					selectedListener.onBannerNothingSelected(parent);
				}
			}
		});
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		gallery.setAdapter(adapter);
		notifyPagerControler();
	}

	/**
	 * Despite its name this sets the click listener on the Gallery and replaces any earlier one.
	 */
	public void OnBannerItemClickListener(final OnBannerItemClickListener listener) {
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.onBannerItemClick(parent, view, position, id);
				}
			}
		});
	}

	public void OnBannerItemSelectedListener(OnBannerItemSelectedListener listener) {
		this.selectedListener = listener;
	}

	/**
	 * 按图片张数重建底部的圆点（只有一张时不显示）
	 */
	public void notifyPagerControler() {
		// Old dots are always removed first, so shrinking to one or zero items leaves no stale
		// dots behind.
		pagerControler.removeAllViews();
		int count = adapter == null ? 0 : adapter.getCount();
		if (count < 2) {
			return;
		}
		int size = dp(7);
		for (int i = 0; i < count; i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.leftMargin = dp(3);
			params.rightMargin = dp(3);
			pagerControler.addView(dot, params);
		}
		// getSelectedItemPosition can return -1 when nothing is selected, and Math.max turns that
		// into 0 so the first dot is lit.
		selectDot(Math.max(gallery.getSelectedItemPosition(), 0));
	}

	/**
	 * 开始自动轮播（两张以上时）
	 */
	public void startAutoScroll() {
		autoScroll = true;
		// Removing the pending task before posting keeps repeated calls from queuing two tasks,
		// which would double the speed.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, AUTO_SCROLL_INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		autoScroll = false;
		// Pending posts are dropped so the Handler no longer runs scrollTask against a detached
		// view.
		handler.removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}

	private void selectDot(int position) {
		for (int i = 0; i < pagerControler.getChildCount(); i++) {
			// Each dot gets its own drawable, so changing one dot's colour never affects the
			// others.
			GradientDrawable circle = new GradientDrawable();
			circle.setShape(GradientDrawable.OVAL);
			// The selected dot is opaque white and the rest are white at alpha 120 of 255.
			circle.setColor(i == position ? Color.WHITE : Color.argb(120, 255, 255, 255));
			pagerControler.getChildAt(i).setBackgroundDrawable(circle);
		}
	}

	private int dp(int value) {
		// The result is truncated to whole pixels; at a density of 2.0, dp(7) gives 14 px and
		// dp(3) gives 6 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
