// Stand-in for SmartRefreshLayout 1.0.x (not served): the classic text header. Here it is a plain
// TextView; SmartRefreshLayout keeps it as its header while the refresh spinner of
// SwipeRefreshLayout shows the refreshing state.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class ClassicsHeader extends TextView implements RefreshHeader {

    private boolean enableLastTime = true;

    public ClassicsHeader(Context context) {
        super(context);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Whether the header would show the time of the last refresh.
     */
    public ClassicsHeader setEnableLastTime(boolean enable) {
        this.enableLastTime = enable;
        return this;
    }

    public boolean isEnableLastTime() {
        return enableLastTime;
    }
}
