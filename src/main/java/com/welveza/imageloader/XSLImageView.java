/*
 * An ImageView subclass with no behavior of its own; each constructor passes straight to the
 * matching ImageView one.
 */
package com.welveza.imageloader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class XSLImageView extends ImageView{

    public XSLImageView(Context context) {
        super(context);
    }

    public XSLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XSLImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
