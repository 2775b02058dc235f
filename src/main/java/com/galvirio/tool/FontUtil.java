/*
 * getRareTypeface always returns null, so callers get no typeface.
 */
package com.galvirio.tool;

import android.graphics.Typeface;

public class FontUtil {

    public static Typeface getRareTypeface() {
        return null;
    }
}
