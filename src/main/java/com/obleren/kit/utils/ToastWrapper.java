/*
 * Shows messages through one shared Toast with a custom inflated layout, built lazily on first
 * use. Each showText overload passes its text to updateToast, which creates the Toast if needed
 * and sets the message TextView, then shows it; later calls reuse it, so new text replaces the
 * old. Every overload except the plain CharSequence one skips showing when ThreadUtil reports a
 * worker thread.
 */
package com.obleren.kit.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obleren.R;

/**
 * <p>describe：自定义的一个ToastWrapper</p>
 */
public class ToastWrapper {

    private static Toast toast;

    //直接显示 CharSequence
    public static void showText(Context context, CharSequence text) {
        ToastWrapper.updateToast(context, text);
        toast.show();
    }

    //直接显示 strResId
    public static void showText(Context context, int strResId) {
        if (!ThreadUtil.isWorkThread()) {
            ToastWrapper.updateToast(context, context.getString(strResId));
            toast.show();
        }

    }

    //显示CharSequence text，进行指定 setGravity(int gravity)
    public static void showText(Context context, CharSequence text, int gravity) {
        if (!ThreadUtil.isWorkThread()) {
            ToastWrapper.updateToast(context, text);
            // Gravity stays on the shared Toast, so later overloads that set none keep the last
            // gravity.
            toast.setGravity(gravity, 0, 0);
            toast.show();
        }
    }

    //显示CharSequence text，进行指定 setGravity(int gravity) 和 setDuration(int duration)
    public static void showText(Context context, CharSequence text, int duration, int gravity) {
        if (!ThreadUtil.isWorkThread()) {
            ToastWrapper.updateToast(context, text);
            toast.setGravity(gravity, 0, 0);
            // Duration also persists, overriding the initial LENGTH_SHORT for all later messages.
            toast.setDuration(duration);
            toast.show();
        }
    }

    //更新Toast
    private static void updateToast(Context context, CharSequence text) {
        if (toast == null) {
            // The first caller's Context builds the Toast, which is kept for all later calls.
            toast = new Toast(context);
            LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            View layout = inflater.inflate(R.layout.toast_default_layout, null);
            toast.setView(layout);
            toast.setDuration(Toast.LENGTH_SHORT);
        }

        TextView textView = (TextView) toast.getView().findViewById(R.id.message);
        textView.setText(text);
    }
}
