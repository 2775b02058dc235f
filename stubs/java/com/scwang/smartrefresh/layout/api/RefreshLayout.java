// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout, not served): the
// RefreshLayout interface with the members the app calls.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener);

    /**
     * The header view of the layout, or null when it has none.
     */
    RefreshHeader getRefreshHeader();

    /**
     * Shows the refreshing state and calls the refresh listener; false if a refresh already runs.
     */
    boolean autoRefresh();

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadmore();
}
