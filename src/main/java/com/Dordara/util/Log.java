package com.Dordara.util;

/**
 * Log wrapper over android.util.Log. Output is written only while DEBUG is true, so release
 * builds can silence every call site at once.
 */
public class Log {

    public static boolean DEBUG = true;

    public static void v(String tag, String msg) {
        if (DEBUG)
            android.util.Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (DEBUG)
            android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (DEBUG)
            android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (DEBUG)
            android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (DEBUG)
            android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (DEBUG)
            android.util.Log.e(tag, String.valueOf(msg), tr);
    }
}
