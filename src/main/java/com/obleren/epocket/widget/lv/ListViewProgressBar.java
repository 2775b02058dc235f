/*
 * Footer row for lists: a small spinner followed by a grey hint, centered in a horizontal
 * LinearLayout. Both child views are built in code in init, and callers change only the hint text
 * and the spinner's visibility.
 */
package com.obleren.epocket.widget.lv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obleren.base.utils.ScreenUtil;

/**
 * 列表底部的加载条：一个小的转圈进度和一行提示文字
 */
public class ListViewProgressBar extends LinearLayout {

    private ProgressBar progressBar;
    private TextView hintView;

    public ListViewProgressBar(Context context) {
        super(context);
        init(context);
    }

    public ListViewProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The 12 dp is converted to pixels and used as padding on all four sides.
        int padding = ScreenUtil.dip2px(context, 12);
        setPadding(padding, padding, padding, padding);

        // The third argument chooses the platform's small spinner style.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        hintView = new TextView(context);
        hintView.setTextColor(0xFF999999);
        // setTextSize(float) takes scaled pixels (sp), so this is 14 sp.
        hintView.setTextSize(14);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Puts an 8 dp gap between the spinner and the hint.
        lp.leftMargin = ScreenUtil.dip2px(context, 8);
        addView(hintView, lp);
    }

    public void setHintText(int resId) {
        hintView.setText(resId);
    }

    public void setHintText(String text) {
        hintView.setText(text);
    }

    public String getHintText() {
        return hintView.getText().toString();
    }

    /**
     * View.VISIBLE / View.GONE
     */
    public void setProgressVisible(int visibility) {
        // Only the spinner changes; the hint stays as it is, for example to show "no more" text
        // without a spinner.
        progressBar.setVisibility(visibility);
    }
}
