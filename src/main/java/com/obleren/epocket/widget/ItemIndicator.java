/*
 * A clickable horizontal row built in code: title text, an unread badge that stays hidden until a
 * positive count arrives, and a trailing arrow. The title comes from android:text in XML or from
 * setTitle. setUnReadMessageCount alone decides the badge's text and its visibility.
 */
package com.obleren.epocket.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obleren.base.utils.ScreenUtil;

/**
 * 设置/我的页面里的一行：左边是标题（布局里的 android:text），右边是未读数红点和箭头。
 */
public class ItemIndicator extends LinearLayout {

    private TextView titleView;
    private TextView countView;

    public ItemIndicator(Context context) {
        this(context, null);
    }

    public ItemIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = ScreenUtil.dip2px(context, 16);
        setPadding(padding, 0, padding, 0);
        setClickable(true);

        titleView = new TextView(context);
        titleView.setTextSize(15);
        titleView.setTextColor(0xFF333333);
        // Zero width with weight 1 lets the title take all the space left over, which pushes the
        // badge and the arrow to the right edge.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        countView = new TextView(context);
        countView.setTextSize(11);
        countView.setTextColor(Color.WHITE);
        countView.setGravity(Gravity.CENTER);
        int p = ScreenUtil.dip2px(context, 5);
        countView.setPadding(p, 0, p, 0);
        countView.setMinWidth(ScreenUtil.dip2px(context, 18));
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(0xFFE53935);
        // The radius from 9 is half of the 18 used for height and minimum width, so the ends are
        // round: one digit shows as a circle and longer text as a pill.
        badge.setCornerRadius(ScreenUtil.dip2px(context, 9));
        countView.setBackgroundDrawable(badge);
        countView.setVisibility(GONE);
        addView(countView, new LayoutParams(LayoutParams.WRAP_CONTENT, ScreenUtil.dip2px(context, 18)));

        TextView arrow = new TextView(context);
        arrow.setText(">");
        arrow.setTextSize(15);
        arrow.setTextColor(0xFF999999);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = ScreenUtil.dip2px(context, 8);
        addView(arrow, lp);

        if (attrs != null) {
            // Only android:text is read, and the array is recycled straight away, before its value
            // is applied.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            CharSequence text = a.getText(0);
            a.recycle();
            if (text != null) {
                titleView.setText(text);
            }
        }
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * 未读数大于 0 时显示（超过 99 显示 99+），否则隐藏
     */
    public void setUnReadMessageCount(int count) {
        // Zero or a negative count hides the badge; 7 shows "7" and 150 shows "99+", so the badge
        // never holds more than three characters.
        if (count > 0) {
            countView.setText(count > 99 ? "99+" : String.valueOf(count));
            countView.setVisibility(View.VISIBLE);
        } else {
            countView.setVisibility(View.GONE);
        }
    }
}
