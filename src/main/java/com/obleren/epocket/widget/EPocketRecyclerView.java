/*
 * Extends RecyclerView with load-more at the end of the list and pull-to-refresh through a
 * SwipeRefreshLayout parent, both reporting to one OnActionListener. A scroll listener added in
 * every constructor asks for more when scrolling stops with the final adapter item on screen. The
 * refresh side is wired to the parent on attach and again whenever refresh is switched on or off.
 * The two flags are independent, and the refresh flag only takes effect through that parent.
 */
package com.obleren.epocket.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

/**
 * RecyclerView 加上“滚到底部加载更多”和“下拉刷新”（父容器是 SwipeRefreshLayout 时）。
 * 两者都可以关闭，结果通过 OnActionListener 回调。
 */
public class EPocketRecyclerView extends RecyclerView {

    private OnActionListener onActionListener;
    private boolean loadingMoreEnabled = true;
    private boolean refreshEnabled = true;

    public EPocketRecyclerView(Context context) {
        super(context);
        init();
    }

    public EPocketRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EPocketRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // This check runs only when scrolling settles, so it fires again each time the list comes
        // to rest at the end; loadingMoreEnabled is the only switch that stops repeats.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE && loadingMoreEnabled && onActionListener != null
                        && isLastItemVisible()) {
                    onActionListener.onLoadMore();
                }
            }
        });
    }

    private boolean isLastItemVisible() {
        LayoutManager lm = getLayoutManager();
        Adapter adapter = getAdapter();
        // With no layout manager, no adapter or no items there is nothing to load after.
        if (lm == null || adapter == null || adapter.getItemCount() == 0) {
            return false;
        }
        int last;
        if (lm instanceof LinearLayoutManager) {
            // GridLayoutManager 也是 LinearLayoutManager
            last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            // There is one entry per span and the largest is the furthest item shown: spans at
            // [17, 19] with 20 items give 19, which equals 20 - 1.
            int[] positions = ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null);
            last = -1;
            for (int p : positions) {
                last = Math.max(last, p);
            }
        } else {
            // Any other layout manager never triggers load-more.
            return false;
        }
        return last == adapter.getItemCount() - 1;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateRefreshLayout();
    }

    private void updateRefreshLayout() {
        // With any other parent nothing is wired, and the flag is only stored until a later call.
        if (getParent() instanceof SwipeRefreshLayout) {
            SwipeRefreshLayout layout = (SwipeRefreshLayout) getParent();
            layout.setEnabled(refreshEnabled);
            // The listener is replaced on each call, so repeated calls still leave a single
            // forwarder.
            layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (onActionListener != null) {
                        onActionListener.onRefresh();
                    }
                }
            });
        }
    }

    /**
     * 收起下拉刷新的转圈（父容器是 SwipeRefreshLayout 时）
     */
    public void setRefreshing(boolean refreshing) {
        if (getParent() instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) getParent()).setRefreshing(refreshing);
        }
    }

    public void setOnActionListener(OnActionListener listener) {
        this.onActionListener = listener;
    }

    public void disableLoadingMore() {
        loadingMoreEnabled = false;
    }

    public void enableLoadingMore() {
        loadingMoreEnabled = true;
    }

    public void disableRefresh() {
        refreshEnabled = false;
        updateRefreshLayout();
    }

    public void enableRefresh() {
        refreshEnabled = true;
        updateRefreshLayout();
    }

    public interface OnActionListener {
        void onRefresh();

        void onLoadMore();
    }
}
