/*
 * Text view styled as a keyword tag. Every constructor applies the same background, padding, text
 * color, margins, 14sp size and single-line end ellipsis through init.
 */
package com.Dordara.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.Drarorel.R;
import com.galvirio.tool.BaseUtil;

public class KeyWordView extends AppCompatTextView {

    public KeyWordView(Context context) {
        super(context);
        init(context);
    }

    public KeyWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KeyWordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        setBackgroundResource(R.drawable.select_key_word);
        int tagPadding = BaseUtil.dip2px(context, 6);
        // Horizontal padding is twice the vertical padding, and both come from dip2px of 6.
        setPadding(tagPadding * 2, tagPadding, tagPadding * 2, tagPadding);
        setTextColor(getResources().getColor(R.color.details_tag));
        // These margins take effect only if the parent accepts MarginLayoutParams and keeps these
        // params when the view is added.
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margins = BaseUtil.dip2px(context, 4);
        marginLayoutParams.setMargins(margins, margins, margins, margins);
        setLayoutParams(marginLayoutParams);

        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Long keywords stay on one line and are cut with a trailing ellipsis.
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);

    }

}
