// Stand-in for SmartRefreshLayout 1.0.x (not served): marker of a refresh header view.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
