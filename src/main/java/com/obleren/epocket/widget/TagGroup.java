/*
 * Selectable text tags laid out by TagLayout. setTags rebuilds every child as a styled TextView. A
 * tap reads the tapped tag's state, clears every child, sets the tapped one to the opposite state,
 * and then passes the tag text to the listener whether it ended selected or not. Selection lives
 * only in each child's selected flag, which both the background and the text colour follow, and
 * the index methods read and write that same flag.
 */
package com.obleren.epocket.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.obleren.base.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 一组可点选的文字标签（流式排列）。点一个标签把它选中（再点取消），同一时间最多选中一个，
 * 然后通知 OnTagClickListener。
 */
public class TagGroup extends TagLayout {

    private static final int COLOR_NORMAL_TEXT = 0xFF666666;
    private static final int COLOR_CHECKED_TEXT = 0xFFFFFFFF;
    private static final int COLOR_NORMAL_BG = 0xFFF2F2F2;
    private static final int COLOR_CHECKED_BG = 0xFF2D9CDB;

    private OnTagClickListener onTagClickListener;

    public TagGroup(Context context) {
        super(context);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTags(String... tags) {
        // A null array becomes an empty list, which clears the group.
        setTags(tags == null ? new ArrayList<String>() : Arrays.asList(tags));
    }

    /**
     * 用给定的文字替换全部标签，全部为未选中
     */
    public void setTags(List<String> tags) {
        // Old tags are removed first, so a null list also leaves the group empty.
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (String tag : tags) {
            addView(createTagView(tag));
        }
    }

    private TextView createTagView(final String tag) {
        Context context = getContext();
        final TextView tv = new TextView(context);
        tv.setText(tag);
        tv.setTextSize(14);
        tv.setGravity(Gravity.CENTER);
        int h = ScreenUtil.dip2px(context, 12);
        int v = ScreenUtil.dip2px(context, 6);
        tv.setPadding(h, v, h, v);
        tv.setBackgroundDrawable(createBackground());
        updateTextColor(tv);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // This has to be read before the loop below clears every child; read afterwards it
                // would always come out true.
                boolean check = !view.isSelected();
                for (int i = 0; i < getChildCount(); i++) {
                    setTagChecked(getChildAt(i), false);
                }
                setTagChecked(view, check);
                if (onTagClickListener != null) {
                    // Called for selecting and deselecting taps alike; getCheckedTagIndex tells
                    // the two apart.
                    onTagClickListener.onTagClick(tag);
                }
            }
        });
        return tv;
    }

    private StateListDrawable createBackground() {
        float radius = ScreenUtil.dip2px(getContext(), 14);
        GradientDrawable checked = new GradientDrawable();
        checked.setColor(COLOR_CHECKED_BG);
        checked.setCornerRadius(radius);
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(COLOR_NORMAL_BG);
        normal.setCornerRadius(radius);
        StateListDrawable drawable = new StateListDrawable();
        // The selected entry must come before the empty state set, because the first matching
        // entry wins and the empty set matches every state.
        drawable.addState(new int[]{android.R.attr.state_selected}, checked);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    private void setTagChecked(View view, boolean checked) {
        view.setSelected(checked);
        if (view instanceof TextView) {
            // The background follows the selected flag by itself, but the text colour has to be
            // set again here.
            updateTextColor((TextView) view);
        }
    }

    private void updateTextColor(TextView tv) {
        tv.setTextColor(tv.isSelected() ? COLOR_CHECKED_TEXT : COLOR_NORMAL_TEXT);
    }

    /**
     * 选中的标签下标，按从前到后的顺序
     */
    public List<Integer> getCheckedTagIndex() {
        List<Integer> indexList = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isSelected()) {
                indexList.add(i);
            }
        }
        return indexList;
    }

    /**
     * 把给定下标的标签设为选中，其余设为未选中；越界的下标忽略
     */
    public void setCheckTagIndex(List<Integer> indexList) {
        for (int i = 0; i < getChildCount(); i++) {
            // Unlike a tap, this can leave several tags selected: [0, 2] selects the first and the
            // third tag, and null clears all of them.
            setTagChecked(getChildAt(i), indexList != null && indexList.contains(i));
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public interface OnTagClickListener {
        void onTagClick(String tag);
    }
}
