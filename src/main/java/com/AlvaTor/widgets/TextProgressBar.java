/*
 * Horizontal ProgressBar that paints a text string with its own Paint over the drawn bar, centred
 * both ways. setTextState and setTextColor change what onDraw paints and then request a redraw.
 */
package com.AlvaTor.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.Drarorel.R;

/**
 * 横向进度条，在进度条中间绘制一段文字（如"下 载"、"45%"）。
 * 文字大小（sp）取自属性 TextProgressBar 的第一项，默认16。
 */
public class TextProgressBar extends ProgressBar {

	private String text = "";
	private Paint mPaint;

	public TextProgressBar(Context context) {
		this(context, null);
	}

	public TextProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		int textSize = 16;
		if (attrs != null) {
			TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.TextProgressBar);
			// The size is read as a plain int and treated as sp, so 16 gives 24px at a text scale
			// of 1.5; the default of 16 is also used when there are no attributes.
			textSize = typeArray.getInt(0, 16);
			typeArray.recycle();
		}
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
				context.getResources().getDisplayMetrics()));
	}

	/**
	 * 进度条上显示的文字
	 */
	public void setTextState(String text) {
		// Null becomes empty, so onDraw can always measure the text.
		this.text = text == null ? "" : text;
		// postInvalidate lets this be called from any thread.
		postInvalidate();
	}

	public void setTextColor(int color) {
		mPaint.setColor(color);
		postInvalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect rect = new Rect();
		mPaint.getTextBounds(text, 0, text.length(), rect);
		// getTextBounds measures the glyphs from the baseline origin, so left and bottom are
		// subtracted to centre the ink. For a 200x30 view with bounds left 2, top -12, right 42,
		// bottom 2: x = 80 - 2 = 78 and y = 22 - 2 = 20, so the glyphs span y 8 to 22.
		float x = (getWidth() - rect.width()) / 2f - rect.left;
		float y = (getHeight() + rect.height()) / 2f - rect.bottom;
		canvas.drawText(text, x, y, mPaint);
	}
}
