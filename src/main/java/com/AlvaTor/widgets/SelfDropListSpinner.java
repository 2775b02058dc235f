/*
 * Compact dropdown-style widget: a horizontal LinearLayout on a selector background holding a
 * single-line label and a small arrow image. Both constructors run initView, so the label and the
 * arrow exist before any setText call.
 */
package com.AlvaTor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.AlvaTor.R;

public class SelfDropListSpinner extends LinearLayout implements View.OnClickListener {
	public final static int DROP_STYLE_SIMPLE = 111;
	public final static int DROP_STYLE_DROP_DOWN = 112;
	public final static int DROP_STYLE_DROP_DOWN_LIST = 113;
	private Context mcontext; 

	public SelfDropListSpinner(Context context, AttributeSet attrs) { 
		super(context, attrs);
		mcontext = context;
		initView();
	}

	public SelfDropListSpinner(Context context) {
		super(context);
		mcontext = context;
		initView();
	}

	/**
	 * The label is added before the arrow, so it sits to the arrow's left. Padding values are in
	 * pixels.
	 */
	private void initView() {
		setBackgroundResource(R.drawable.common_dialog_selector);
		setOrientation(LinearLayout.HORIZONTAL);
		setPadding(5, 3, 5, 3);
		addEditText();
		addImageView();
	}

	private LayoutParams textLayoutParams;
	private TextView textView;

	private void addEditText() {
		textLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		textLayoutParams.setMargins(0, 0, 5, 0);

		textView = new TextView(mcontext);
		textView.setBackgroundDrawable(null);
		// setTextSize(float) uses scaled pixels, while setMinWidth(50) and the padding are plain
		// pixels.
		textView.setTextSize(15);
		textView.setText("站内搜索");
		
		textView.setTextColor(getResources().getColorStateList(R.color.black));
		textView.setMinWidth(50);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(5, 0, 5, 0);
		textView.setSingleLine();

		addView(textView, textLayoutParams);
	}
	
	public void setText(String text) {
		if (textView != null) {
			textView.setText(text);
		}
	}

	private ImageView imageView;
	private LayoutParams imageLayoutParams;

	private void addImageView() {
		imageView = new ImageView(mcontext);
		// The arrow has a fixed size of 20x20 pixels and is not scaled by screen density.
		imageLayoutParams = new LayoutParams(20, 20);
		imageLayoutParams.setMargins(0, 0, 5, 0);
		imageView.setImageResource(R.drawable.common_arrow_black);

		addView(imageView, imageLayoutParams);
	}

	@Override
	public void onClick(View v) {
		// The arrow gets this listener only when this onClick itself runs.
		imageView.setOnClickListener(this);
	}
}
