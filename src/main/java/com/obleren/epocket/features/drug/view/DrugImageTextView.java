/*
 * Builds, in code, a vertical LinearLayout with centred children: an ImageView above a TextView.
 * The two setters only forward the icon resource and the label text.
 */
package com.obleren.epocket.features.drug.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tile of the drug home page: an icon with its label below.
 */
public class DrugImageTextView extends LinearLayout {

    private ImageView imageView;
    private TextView textView;

    public DrugImageTextView(Context context) {
        // Delegates with null attributes, so both constructors share one setup.
        this(context, null);
    }

    public DrugImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Opaque dark grey, written as ARGB.
        textView.setTextColor(0xff333333);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The 6 dp gap above the label is converted with the screen density; at density 2.0 it
        // becomes 12 px.
        textParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                getResources().getDisplayMetrics());
        addView(textView, textParams);
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }
}
