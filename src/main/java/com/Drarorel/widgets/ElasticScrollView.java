/*
 * ScrollView with an elastic pull on its first child. At the top or bottom of the scroll range, a
 * downward drag shifts the child by the drag distance and an optional background view by half as
 * much. The original bounds are saved at the first shift and restored, with a short slide
 * animation, when the finger lifts.
 */
package com.Drarorel.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class ElasticScrollView extends ScrollView {

	private View inner;

	private float y;

	/**
	 * The child's bounds before any pull; empty means not displaced, which isNeedAnimation uses as
	 * its flag.
	 */
	private Rect normal = new Rect();

	private Rect normalBG = new Rect();

	private int Speedscale = 1;

	/**
	 * With the default of 2, a 30 pixel pull moves the background 15 pixels.
	 */
	private int BGSpeedscale = 2;

	/**
	 * Touch-down y, fixed for the whole gesture and used as the base for the scollDistance limit.
	 */
	private float preYVal = 0;

	private int scollDistance = 100;

	private View backgroundView;

	public ElasticScrollView(Context context) {
		super(context);
	}

	public ElasticScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		if (getChildCount() > 0) {
			inner = getChildAt(0);

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// 有子布局时才处理弹性滚动
		if (inner == null) {
			return super.onTouchEvent(ev);
		} else {
			commOnTouchEvent(ev);

		}

		return super.onTouchEvent(ev);
	}

	public void commOnTouchEvent(MotionEvent ev) {
		// 监听touch
		int action = ev.getAction();
		switch (action) {

		case MotionEvent.ACTION_DOWN:
			y = ev.getY();
			preYVal = y;
			break;

		case MotionEvent.ACTION_UP:
			// 松开手指后跳到原始位置
			if (isNeedAnimation()) {
				animation();
			}

			break;
		case MotionEvent.ACTION_MOVE:
			final float preY = y;
			float nowY = ev.getY();
			// Negative when the finger moves down; for example, moving from y 200 to 230 gives -30
			// with Speedscale 1.
			int deltaY = (int) (preY - nowY) / Speedscale;
			// 判断是否要滚动
			if (deltaY < 0 && preYVal + this.getScollDistance() > nowY) {
				scrollBy(0, deltaY);
				// y advances only for accepted moves, so the next delta is measured from the last
				// accepted position.
				y = nowY;
				// 是否需要动画效果
				boolean flag;
				flag = isNeedMove();
				if (flag) {
					// Saving only while normal is empty keeps later steps of the same pull from
					// overwriting the original bounds.
					if (normal.isEmpty()) {
						// 保存正常的布局位置
						normal.set(inner.getLeft(), inner.getTop(),
								inner.getRight(), inner.getBottom());
						if (backgroundView != null) {
							// 保存背景的初试矩形
							normalBG.set(backgroundView.getLeft(),
									backgroundView.getTop(),
									backgroundView.getRight(),
									backgroundView.getBottom());
						}
					}

					inner.layout(inner.getLeft(), inner.getTop() - deltaY,
							inner.getRight(), inner.getBottom() - deltaY);
					if (backgroundView != null) {
						backgroundView.layout(backgroundView.getLeft(),
								backgroundView.getTop() - deltaY / BGSpeedscale,
								backgroundView.getRight(), backgroundView
										.getBottom()
										- deltaY / BGSpeedscale);
					}

				}

			}
			break;
		default:
			break;
		}
	}

	/*
	 * 回缩动画
	 */
	public void animation() {
		// 开启位移动画
		TranslateAnimation ta = new TranslateAnimation(0, 0, inner.getTop(),
				normal.top);
		ta.setDuration(200);
		inner.startAnimation(ta);
		inner.layout(normal.left, normal.top, normal.right, normal.bottom);
		// 开启背景回弹动画
		if (backgroundView != null) {
			TranslateAnimation tabg = new TranslateAnimation(0, 0,
					backgroundView.getTop(), normalBG.top);
			tabg.setDuration(400);
			backgroundView.startAnimation(tabg);
			backgroundView.layout(normalBG.left, normalBG.top, normalBG.right,
					normalBG.bottom);
		}

		// Clearing normal ends the displaced state, so later ACTION_UP events do nothing until
		// another pull.
		normal.setEmpty();
	}

	public boolean isNeedAnimation() {
		return !normal.isEmpty();
	}

	/**
	 * isNeedMove 是否需要移动布局 inner.getMeasuredHeight():获取的是子控件的总高度
	 * getHeight()：获取的是本控件的高度
	 */
	public boolean isNeedMove() {
		// offset is the largest scroll position; for example, a 1500 pixel child in a 1000 pixel
		// view gives 500.
		int offset = inner.getMeasuredHeight() - getHeight();
		int scrollY = getScrollY();
		// 0是顶部，后面那个是底部
		return scrollY == 0 || scrollY == offset;
	}

	/*
	 * 设置背景
	 */
	public void setBackgroundView(View backgroundView) {
		this.backgroundView = backgroundView;
	}

	public void setScrollDistance(int value) {
		this.scollDistance = value;
	}

	public int getScollDistance() {
		return scollDistance;
	}

}
