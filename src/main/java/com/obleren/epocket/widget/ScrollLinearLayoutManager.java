/*
 * A LinearLayoutManager whose vertical scrolling can be turned off; while it is off,
 * canScrollVertically reports false and the RecyclerView does not scroll vertically itself.
 */
package com.obleren.epocket.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 可以关闭纵向滚动的 LinearLayoutManager（例如嵌在 ScrollView 里时交给外层滚动）。默认可以滚动。
 */
public class ScrollLinearLayoutManager extends LinearLayoutManager {

    private boolean scrollEnabled = true;

    public ScrollLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        // Horizontal scrolling is unaffected.
        return scrollEnabled && super.canScrollVertically();
    }
}
