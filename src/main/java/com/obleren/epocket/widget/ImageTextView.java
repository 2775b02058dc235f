/*
 * Compound view that inflates an image, a label and a count into itself and offers setters for
 * each. Every constructor runs initView, which inflates the layout with this view as root and then
 * binds the three fields. The setters therefore work only after construction has finished.
 */
package com.obleren.epocket.widget;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.Drarorel.R;
import com.Dordara.util.ScreenUtils;

/**
 * 图片文字view
 */

public class ImageTextView extends LinearLayout {

    @Bind(R.id.home_menu_image)
    ImageView imageView;

    @Bind(R.id.home_menu_text)
    TextView textView;

    @Bind(R.id.tv_menu_num)
    TextView textNum;


    private LayoutInflater inflater;

    public ImageTextView(Context context) {
        super(context);
        initView(context);
    }

    public ImageTextView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.layout_image_text, this);
        // inflate with a root returns that root, so contentView is this view and the generated
        // ImageTextView binder fills its fields.
        ButterKnife.bind(contentView);
    }

    public void setImageResource(@DrawableRes int resId) {
        // -1 means no image, and the current drawable is kept.
        if (resId != -1) {
            imageView.setImageResource(resId);
        }
    }

    public void setImageUrl(String url) {
        // A null or empty url leaves the current image unchanged.
        if (!TextUtils.isEmpty(url)) {
            imageView.setImageURI(Uri.parse(url));
        }
    }

    public void setBigMenu(boolean isBigMenu) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
        // Big menus use 16dip text with a 6dp gap above the label, and others use 14dip and 2dp.
        // The margin is written into the existing layout params in place.
        if (isBigMenu) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            params.topMargin = (int) ScreenUtils.dpToPx(getContext(), 6);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            params.topMargin = (int) ScreenUtils.dpToPx(getContext(), 2);
        }
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setNum(String num) {
        textNum.setText(num);
    }

    /**
     * Expects a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setNumVisibility(int visibility) {
        textNum.setVisibility(visibility);
    }
}
