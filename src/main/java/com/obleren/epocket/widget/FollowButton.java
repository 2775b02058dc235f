/*
 * A bordered text button with two looks, following and not following. setFollow switches between
 * them and records the state that isFollow returns, and construction starts in the not-following
 * look.
 */
package com.obleren.epocket.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.obleren.base.utils.ScreenUtil;

/**
 * 关注按钮：未关注时显示“+ 关注”（主色边框），已关注时显示“已关注”（灰色）。
 */
public class FollowButton extends TextView {

    private static final int COLOR_FOLLOW = 0xFF2D9CDB;
    private static final int COLOR_FOLLOWED = 0xFF999999;

    private boolean follow;

    public FollowButton(Context context) {
        super(context);
        init();
    }

    public FollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setTextSize(13);
        int h = ScreenUtil.dip2px(getContext(), 10);
        int v = ScreenUtil.dip2px(getContext(), 4);
        setPadding(h, v, h, v);
        setFollow(false);
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
        // The text, the text colour and the border stroke all follow the one state, while the fill
        // stays transparent.
        int color = follow ? COLOR_FOLLOWED : COLOR_FOLLOW;
        setText(follow ? "已关注" : "+ 关注");
        setTextColor(color);
        // A new background is built on every call, so repeated calls replace it rather than alter
        // it.
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.TRANSPARENT);
        bg.setStroke(ScreenUtil.dip2px(getContext(), 1), color);
        bg.setCornerRadius(ScreenUtil.dip2px(getContext(), 3));
        setBackgroundDrawable(bg);
    }

    public boolean isFollow() {
        return follow;
    }
}
