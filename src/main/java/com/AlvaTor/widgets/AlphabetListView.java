/*
 * Stacks three children in a FrameLayout: an UpFreshListView filling the view, a 24dp bar of 27
 * letters (# then A to Z) along the right edge, and a hidden, centered 72dp overlay. Touching or
 * dragging the bar maps the finger's height to a letter, shows it in the overlay, and selects the
 * row that the AlphabetPositionListener from setAdapter returns. Lifting or cancelling hides the
 * overlay. Item-click and load-more listeners are passed through to the list.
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
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * 带右侧字母索引条的列表：列表为 UpFreshListView（可加载更多），
 * 触摸索引条上的字母时，通过 AlphabetPositionListener 找到该字母对应的位置并跳转，同时在中间显示该字母。
 */
public class AlphabetListView extends FrameLayout {

	private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

	private UpFreshListView mListView;
	private LinearLayout alphabetBar;
	private TextView overlay;
	private AlphabetPositionListener positionListener;

	public AlphabetListView(Context context) {
		super(context);
		init(context);
	}

	public AlphabetListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private void init(Context context) {
		mListView = new UpFreshListView(context);
		addView(mListView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		alphabetBar = new LinearLayout(context);
		alphabetBar.setOrientation(LinearLayout.VERTICAL);
		for (String letter : LETTERS) {
			TextView tv = new TextView(context);
			tv.setText(letter);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.GRAY);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			// Each letter has weight 1 and zero height, so all 27 share the bar's height equally.
			// The touch code relies on this equal split.
			alphabetBar.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		}
		LayoutParams barParams = new LayoutParams(dp(24), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
		addView(alphabetBar, barParams);
		alphabetBar.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Example: on a 540-pixel bar, y=110 gives 110/540*27 = 5.5, so index 5, the
				// letter E. The clamp keeps drags above or below the bar on # or Z.
				int index = (int) (event.getY() / v.getHeight() * LETTERS.length);
				index = Math.max(0, Math.min(LETTERS.length - 1, index));
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					overlay.setVisibility(View.GONE);
				} else {
					overlay.setText(LETTERS[index]);
					overlay.setVisibility(View.VISIBLE);
					scrollToLetter(LETTERS[index]);
				}
				// Consuming every event keeps the bar receiving the move and up events of the
				// gesture.
				return true;
			}
		});

		overlay = new TextView(context);
		overlay.setGravity(Gravity.CENTER);
		overlay.setTextColor(Color.WHITE);
		overlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
		overlay.setBackgroundColor(0x99000000);
		overlay.setVisibility(View.GONE);
		addView(overlay, new LayoutParams(dp(72), dp(72), Gravity.CENTER));
	}

	private void scrollToLetter(String letter) {
		if (positionListener == null) {
			return;
		}
		int position = positionListener.getPosition(letter);
		// A negative position means the letter has no row, and the list stays put. Header views
		// are added because setSelection counts them in its positions.
		if (position >= 0) {
			mListView.setSelection(position + mListView.getHeaderViewsCount());
		}
	}

	public UpFreshListView getmListView() {
		return mListView;
	}

	public void setAdapter(ListAdapter adapter, AlphabetPositionListener positionListener) {
		this.positionListener = positionListener;
		// A null positionListener turns off jumping, while the overlay still shows letters.
		mListView.setAdapter(adapter);
	}

	public void setOnItemClickListener(final AlphabetOnItemClickListener listener) {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.OnItemClickListener(parent, view, position, id);
				}
			}
		});
	}

	public void setOnScrollLoadMoreListener(OnScrollLoadMoreListener listener) {
		mListView.setOnScrollLoadMoreListener(listener);
	}
}
