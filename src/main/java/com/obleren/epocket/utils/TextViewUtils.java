/*
 * Sets TextView text while adjusting visibility. Non-empty text makes the view VISIBLE, while
 * empty or null text hides it as GONE only when isShowCase is true.
 */
package com.obleren.epocket.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class TextViewUtils {

    public static void setTextAndVisibility(TextView view, String text) {
        setText(view, text, true);
    }

    public static void setText(TextView view, String text, boolean isShowCase) {
        if (TextUtils.isEmpty(text)) {
            if (isShowCase) {
                view.setVisibility(View.GONE);
            }
        } else {
            view.setVisibility(View.VISIBLE);
        }
        view.setText(text);
    }
}
