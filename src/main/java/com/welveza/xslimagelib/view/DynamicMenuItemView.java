/*
 * Compound LinearLayout that inflates a fixed icon-and-text layout into itself. setItem binds a
 * DynamicMenuItem's text, image, text visibility and click listener, and getItem checks whether
 * the shown text matches an item. Every constructor calls initView first, so both views exist
 * before either method runs.
 */
package com.welveza.xslimagelib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welveza.xslimagelib.R;
import com.welveza.xslimagelib.domain.DynamicMenuItem;

public class DynamicMenuItemView extends LinearLayout {

    private ImageView imageView;
    private TextView textView;

    public DynamicMenuItemView(Context context) {
        super(context);
        initView(context);
    }

    public DynamicMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DynamicMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    void initView(Context context) {
        // With attachToRoot true the returned view is this layout, so the lookups below find the
        // inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.xsl_image_lib_dynamic_custom_layout, this, true);
        imageView = (ImageView) view.findViewById(R.id.custom_image);
        textView = (TextView) view.findViewById(R.id.custom_text);
    }

    public void setItem(DynamicMenuItem info) {
        textView.setText(info.getText());
        imageView.setImageResource(info.getImage());

        // Hiding is one-way: INVISIBLE keeps the text's space, and a later item with hideText
        // false does not make it visible again.
        if(info.isHideText())
            textView.setVisibility(INVISIBLE);

        setOnClickListener(info.getListener());
    }

    /**
     * Returns 1 and removes the icon (GONE frees its space) when the shown text equals
     * info.getText(), otherwise 0 with no change. For example, a shown "Camera" matched with item
     * "Camera" gives 1.
     */
    public int getItem(DynamicMenuItem info){
        int flag = 0;
        if( textView.getText().toString().equals(info.getText())){
            imageView.setVisibility(GONE);
            flag = 1;
        }
        return flag;
    }
}
