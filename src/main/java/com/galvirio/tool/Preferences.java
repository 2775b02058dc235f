/*
 * Wraps one private SharedPreferences file that holds the night-mode flag and a page index for
 * each book. Each write is queued with apply, so the setter returns before the value reaches disk.
 */
package com.galvirio.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 阅读器的设置：夜间模式、退出时的阅读页
 */
public class Preferences {

    private static final String PREFERENCES_NAME = "epub_reader_preferences";

    private static final String KEY_NIGHT_STYLE = "night_style";

    private static final String KEY_EXIT_PAGE_INDEX = "exit_page_index_";

    private SharedPreferences sharedPreferences;

    public Preferences(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public boolean getNightStyle() {
        return sharedPreferences.getBoolean(KEY_NIGHT_STYLE, false);
    }

    public void setNightStyle(boolean nightStyle) {
        sharedPreferences.edit().putBoolean(KEY_NIGHT_STYLE, nightStyle).apply();
    }

    /** 书籍退出时的阅读页，按书籍路径保存 */
    public void setExitPageIndex(String bookPath, int pageIndex) {
        // The key is the prefix joined with the book path, for example
        // exit_page_index_/sdcard/a.epub, so each book keeps its own value.
        sharedPreferences.edit().putInt(KEY_EXIT_PAGE_INDEX + bookPath, pageIndex).apply();
    }
}
