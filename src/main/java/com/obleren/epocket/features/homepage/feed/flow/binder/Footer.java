/*
 * Holds optional loading text for a list footer; the getter falls back to a fixed built-in string
 * when the text is null or empty.
 */
package com.obleren.epocket.features.homepage.feed.flow.binder;

import android.text.TextUtils;

public class Footer {

    String loadingText;

    public String getLoadingText() {
        if (TextUtils.isEmpty(loadingText)) {
            return "数据努力加载中...";
        }
        return loadingText;
    }

    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
    }
}
