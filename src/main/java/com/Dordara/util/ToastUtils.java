/*
 * Shows toasts on a given context, doing nothing when it is null, or on the application instance
 * when no context is passed. Overloads without a duration use LENGTH_SHORT. In the overloads whose
 * text is an int, that int is a string resource id resolved through getString.
 */
package com.Dordara.util;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.obleren.epocket.app.EPocketApplicationDelegate;

public class ToastUtils {
    public static void showText(Context context, String text) {
        if (context != null)
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, CharSequence text) {
        if (context != null)
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, @StringRes int text) {
        if (context != null)
            Toast.makeText(context, context.getString(text), Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        if (context != null)
            Toast.makeText(context, text, duration).show();
    }

    public static void showToast(Context context, @StringRes int text, int duration) {
        if (context != null)
            Toast.makeText(context, context.getString(text), duration).show();
    }

    /**
     * These overloads take no context and always use the application instance from
     * EPocketApplicationDelegate.
     */
    public static void showToast(String text) {
        Toast.makeText(EPocketApplicationDelegate.getInstance(), text, Toast.LENGTH_SHORT).show();
    }


    public static void showToast(String text, int length) {
        Toast.makeText(EPocketApplicationDelegate.getInstance(), text, length).show();
    }


    public static void showToast(@StringRes int text) {
        Toast.makeText(EPocketApplicationDelegate.getInstance(), EPocketApplicationDelegate.getInstance().getString(text), Toast.LENGTH_SHORT).show();
    }
}
