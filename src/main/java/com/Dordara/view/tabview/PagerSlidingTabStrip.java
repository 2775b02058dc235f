/*
 * Draws text tabs for a ViewPager's pages, an underline across the strip and an indicator line
 * under the current tab. setViewPager must come first: it registers a page listener and builds one
 * tab per adapter page, and clicking a tab selects its page. While the pager scrolls, the listener
 * stores the page index and offset, scrolls the strip and invalidates, and onDraw reads those two
 * fields to place the indicator. Tabs share the width through equal weights until onMeasure finds
 * that they do not fit.
 */
package com.Dordara.view.tabview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip for a ViewPager: one text tab per page (the adapter's page titles), an indicator line
 * under the current tab that follows scrolling, and a tap on a tab selects its page. Tabs share
 * the width equally when they fit, and scroll otherwise.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * The selected text and the indicator line share one color value.
	 */
	private static final int TEXT_COLOR = 0xff666666;
	private static final int SELECTED_TEXT_COLOR = 0xfff47920;
	private static final int INDICATOR_COLOR = 0xfff47920;
	private static final int UNDERLINE_COLOR = 0x1a000000;

	private final LinearLayout tabsContainer;
	private final Paint rectPaint;
	private ViewPager pager;
	private int tabCount;
	/**
	 * currentPositionOffset is the ViewPager fraction from 0 toward 1 between currentPosition and
	 * the next page, and onDraw reads both fields.
	 */
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;
	private int indicatorHeight;
	private int underlineHeight;
	private int tabPadding;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		// A ViewGroup skips onDraw unless this flag is cleared, and the underline and indicator
		// are drawn there.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);
		indicatorHeight = dp(2);
		underlineHeight = dp(1);
		tabPadding = dp(16);
		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Truncates to whole pixels, so at density 1.5 dp(1) gives 1.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		pager.addOnPageChangeListener(new PageListener());
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds the tabs from the pager's adapter.
	 */
	public void notifyDataSetChanged() {
		// Removing the old tabs first keeps repeated calls from duplicating them.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		tabCount = adapter.getCount();
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = adapter.getPageTitle(i);
			addTextTab(i, title == null ? "" : title.toString());
		}
		// Read from the pager so the indicator starts under the current page before any scroll
		// event.
		currentPosition = pager.getCurrentItem();
		updateTabStyles();
	}

	private void addTextTab(final int position, String title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tab.setFocusable(true);
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(position);
			}
		});
		// Width 0 with weight 1 gives each tab an equal share of the container.
		tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
	}

	private void updateTabStyles() {
		int selected = pager == null ? 0 : pager.getCurrentItem();
		for (int i = 0; i < tabCount; i++) {
			View v = tabsContainer.getChildAt(i);
			if (v instanceof TextView) {
				((TextView) v).setTextColor(i == selected ? SELECTED_TEXT_COLOR : TEXT_COLOR);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each tab is then measured with unlimited width at the strip's height to learn its
		// natural width.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// When the tabs do not fit, they keep their own width and the strip scrolls.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int needed = 0;
		for (int i = 0; i < tabCount; i++) {
			View tab = tabsContainer.getChildAt(i);
			tab.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
			needed += tab.getMeasuredWidth();
		}
		// Example: 1080 px available and three tabs of 400 px gives 1200 > 1080, so the tabs
		// switch to wrap-content and the second measure lets the strip scroll. They stay that way
		// until notifyDataSetChanged rebuilds them.
		if (width > 0 && needed > width) {
			for (int i = 0; i < tabCount; i++) {
				View tab = tabsContainer.getChildAt(i);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab.getLayoutParams();
				if (lp.weight != 0) {
					tab.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
				}
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Targets the tab's left edge plus offset, less a third of the strip width, so left 600,
	 * offset 0 and width 900 give 300. The first tab at offset 0 scrolls to exactly 0.
	 */
	private void scrollToChild(int position, int offset) {
		if (tabCount == 0 || position >= tabCount) {
			return;
		}
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		if (position > 0 || offset > 0) {
			newScrollX -= getWidth() / 3;
		}
		scrollTo(newScrollX, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		final int height = getHeight();
		rectPaint.setColor(UNDERLINE_COLOR);
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

		// getChildAt returns null for an index with no tab, and the indicator is then skipped.
		View currentTab = tabsContainer.getChildAt(currentPosition);
		if (currentTab == null) {
			return;
		}
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// Between two pages the line slides toward the next tab.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			// Example: offset 0.25, current tab 0..200 and next tab 200..450 give a line from 50
			// to 262.5.
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		rectPaint.setColor(INDICATOR_COLOR);
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			View tab = tabsContainer.getChildAt(position);
			if (tab != null) {
				// The pixel offset is the same fraction of the current tab's width.
				scrollToChild(position, (int) (positionOffset * tab.getWidth()));
			}
			invalidate();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Snaps the strip to the selected tab once scrolling stops.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				scrollToChild(pager.getCurrentItem(), 0);
			}
		}

		@Override
		public void onPageSelected(int position) {
			updateTabStyles();
		}
	}
}
