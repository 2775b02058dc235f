/*
 * ListView with pull-to-refresh and load-more. The list sets itself as its only real scroll
 * listener and passes events on to listeners added through setOnScrollListener. Pull refresh lives
 * in a weakly held EPocketSwipeRefreshLayout, which initRefreshLayout finds or creates when a
 * refresh listener is set, when refreshing is shown, or on attach. Load-more state is held in
 * canLoadMore and isLoadingMore. startLoadMore sets isLoadingMore and only a completion call
 * clears it, so the caller must report back after each loadMore or no further load starts.
 */
package com.obleren.epocket.widget.lv;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.Drarorel.R;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.widget.EPocketSwipeRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * 下拉刷新由外层的 EPocketSwipeRefreshLayout 提供：父容器是它时直接使用，否则在第一次需要时
 * 给列表包一层。滚动到底部停下时调用 OnLoadMoreListener，调用方加载完后用
 * onLoadComplete / onLoadCompleteNoMore / onLoadFailed 告知结果。
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Chooses how the end of data shows: footer text, nothing, or a toast when the user reaches
     * the bottom again.
     */
    public enum NoMoreHandler {
        NO_MORE_LOAD_SHOW_FOOTER_VIEW, NO_MORE_LOAD_NOT_SHOW_FOOTER_VIEW, NO_MORE_LOAD_SHOW_TOAST;
    }

    private ListViewProgressBar footerPanel;
    /**
     * Inflated wrapper that is added as the list footer. Only footerPanel inside it is shown or
     * hidden, so the footer row stays in the list while its content toggles.
     */
    private View footerParent;
    /**
     * Kept so that a repeated "no more" toast replaces the previous one, and so detaching can
     * cancel it.
     */
    private Toast mToast;
    private Context mContext;
    private NoMoreHandler mNoMoreHandler;
    /**
     * Held weakly. Each use checks get() for null and falls back to initRefreshLayout or does
     * nothing.
     */
    private WeakReference<EPocketSwipeRefreshLayout> mParentLayout;
    /**
     * Stored so it can be applied to a container that is found or created later.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * Cleared only by onLoadCompleteNoMore. onLoadComplete or setOnLoadMoreListener sets it back
     * to true.
     */
    private boolean canLoadMore = true;
    // 正在加载更多，避免重复触发
    private boolean isLoadingMore;
    /**
     * Remembered so it can be copied to the container once it is set up.
     */
    private boolean isHorizontalScrollEnable;

    /**
     * Duplicates are allowed: a listener added twice receives every event twice, and
     * removeOnScrollListener removes one entry.
     */
    private List<OnScrollListener> scrollListenerList = new ArrayList<OnScrollListener>();

    public RefreshListView(Context context) {
        super(context);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Inflated with no parent, so the footer is wrapped and attached only by addFooterView.
        footerParent = LayoutInflater.from(context).inflate(R.layout.app_lv_footer, null);
        footerPanel = (ListViewProgressBar) footerParent.findViewById(R.id.app_comment_lv_footer);
        footerPanel.setHintText(R.string.loading_wait);
        footerPanel.setProgressVisible(View.VISIBLE);
        // Hidden until the first load or completion call shows it.
        footerPanel.setVisibility(View.GONE);
        setFooterDividersEnabled(false);
        addFooterView(footerParent);
        // 自己作为唯一真正的滚动监听，其它监听由 setOnScrollListener 加入列表后转发
        super.setOnScrollListener(this);
    }

    /**
     * 下拉刷新的监听；设置时会确保外层有刷新容器
     */
    public void setOnPullRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        // Stored before the container exists, so a list that has no parent yet gets the listener
        // later through onAttachedToWindow.
        onRefreshListener = listener;
        if (initRefreshLayout()) {
            mParentLayout.get().setOnRefreshListener(listener);
        }
    }

    /**
     * 显示或收起下拉刷新的转圈
     */
    public void setPullRefreshing(final boolean refreshing) {
        // With no container, hiding needs nothing. Showing creates the container first and gives
        // up if the list has no parent yet.
        if (mParentLayout == null || mParentLayout.get() == null) {
            if (!refreshing || !initRefreshLayout()) {
                return;
            }
        }
        final EPocketSwipeRefreshLayout layout = mParentLayout.get();
        // 布局完成前直接 setRefreshing(true) 不显示转圈，post 到下一帧
        layout.post(new Runnable() {
            @Override
            public void run() {
                layout.setRefreshing(refreshing);
            }
        });
    }

    public boolean isRefreshing() {
        return mParentLayout != null && mParentLayout.get() != null && mParentLayout.get().isRefreshing();
    }

    /**
     * 找到或创建外层的刷新容器；还没有父容器时返回 false
     */
    private boolean initRefreshLayout() {
        if (mParentLayout != null && mParentLayout.get() != null) {
            return true;
        }
        // The parent is already a refresh container, so it is used without changing the view tree.
        if (getParent() instanceof EPocketSwipeRefreshLayout) {
            mParentLayout = new WeakReference<EPocketSwipeRefreshLayout>((EPocketSwipeRefreshLayout) getParent());
        } else if (getParent() instanceof ViewGroup) {
            // Wraps the list. The container takes the list's layout params and its index in the
            // old parent, and the list fills the container. For example, a list that is child 2 of
            // a LinearLayout leaves a container at child 2, with the list as that container's only
            // child.
            EPocketSwipeRefreshLayout refreshLayout = new EPocketSwipeRefreshLayout(getContext());
            refreshLayout.setColorSchemeResources(R.color.pull_refresh_color_1, R.color.pull_refresh_color_2,
                    R.color.pull_refresh_color_3);
            if (getLayoutParams() != null) {
                refreshLayout.setLayoutParams(getLayoutParams());
            }
            ViewGroup vp = (ViewGroup) getParent();
            int index = vp.indexOfChild(this);
            vp.removeViewAt(index);
            refreshLayout.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            vp.addView(refreshLayout, index);
            // Copies the list's visibility, so a hidden list does not get a visible container.
            refreshLayout.setVisibility(super.getVisibility());
            mParentLayout = new WeakReference<EPocketSwipeRefreshLayout>(refreshLayout);
        } else {
            // Without a ViewGroup parent nothing is done. onAttachedToWindow or a later call tries
            // again.
            return false;
        }
        EPocketSwipeRefreshLayout layout = mParentLayout.get();
        // Applies the settings stored before the container existed.
        layout.setHorizontalScrollEnable(isHorizontalScrollEnable);
        if (onRefreshListener != null) {
            layout.setOnRefreshListener(onRefreshListener);
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 在布局中声明、先设置了监听再挂到窗口上的情况
        if (onRefreshListener != null) {
            initRefreshLayout();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
        // Resumes image loading in case the list is detached during a fling, when no idle event
        // would arrive to resume it.
        ImageLoaderUtils.resume();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
        // Setting a listener re-enables loading. A tap on the footer also starts a load, which
        // lets the user retry after onLoadFailed.
        canLoadMore = true;
        footerPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    /**
     * 不替换内部的滚动监听, 只把监听加入列表, 由本类依次转发滚动事件
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // null is ignored instead of clearing the other listeners.
        if (l != null) {
            scrollListenerList.add(l);
        }
    }

    public void removeOnScrollListener(OnScrollListener l) {
        scrollListenerList.remove(l);
    }

    private void startLoadMore() {
        // Nothing happens when there is no listener, no more data, or a load is already running.
        if (onLoadMoreListener == null || !canLoadMore || isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        // Puts footerParent back if no footer view is registered.
        ensureFooter();
        footerPanel.setVisibility(View.VISIBLE);
        footerPanel.setHintText(R.string.loading_wait);
        footerPanel.setProgressVisible(View.VISIBLE);
        onLoadMoreListener.loadMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount() includes the footer, so this is true when the footer row is visible. For
        // example, with 20 items the count is 21 and the check is lastVisible == 20.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            if (canLoadMore) {
                startLoadMore();
            } else if (mNoMoreHandler == NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST && getFirstVisiblePosition() > 0) {
                if (mToast != null) {
                    mToast.cancel();
                }
                mToast = Toast.makeText(mContext, mContext.getString(R.string.no_more), Toast.LENGTH_SHORT);
                mToast.show();
            }
        }
        // 快速滑动的时候暂停加载图片
        if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
            ImageLoaderUtils.pause();
        } else {
            // Idle and touch scrolling both resume image loading.
            ImageLoaderUtils.resume();
        }
        // Other listeners get the event after the list's own handling.
        for (OnScrollListener listener : scrollListenerList) {
            listener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        for (OnScrollListener listener : scrollListenerList) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private void ensureFooter() {
        if (getFooterViewsCount() == 0) {
            addFooterView(footerParent);
        }
    }

    /**
     * 本页加载完成，还可以继续加载。同时收起下拉刷新。
     */
    public void onLoadComplete() {
        // Clearing mNoMoreHandler also stops the toast mode.
        isLoadingMore = false;
        canLoadMore = true;
        mNoMoreHandler = null;
        setPullRefreshing(false);
        ensureFooter();
        footerPanel.setVisibility(View.VISIBLE);
        footerPanel.setHintText(R.string.pull_up_more);
        footerPanel.setProgressVisible(View.GONE);
    }

    /**
     * 没有更多数据了，handler 决定如何提示。同时收起下拉刷新。
     */
    public void onLoadCompleteNoMore(NoMoreHandler handler) {
        isLoadingMore = false;
        canLoadMore = false;
        mNoMoreHandler = handler;
        setPullRefreshing(false);
        // handler must not be null, because a switch on a null enum throws NullPointerException.
        switch (handler) {
            case NO_MORE_LOAD_SHOW_FOOTER_VIEW:
                ensureFooter();
                footerPanel.setVisibility(View.VISIBLE);
                footerPanel.setHintText(R.string.no_more);
                footerPanel.setProgressVisible(View.GONE);
                break;
            case NO_MORE_LOAD_NOT_SHOW_FOOTER_VIEW:
            case NO_MORE_LOAD_SHOW_TOAST:
            default:
                // Only the panel is hidden; the footer row itself stays in the list.
                footerPanel.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 加载失败，底部显示提示文字，可以点击或再次上拉重试。同时收起下拉刷新。
     */
    public void onLoadFailed(String tips) {
        // canLoadMore is left unchanged, so scrolling to the bottom again or tapping the footer
        // retries.
        isLoadingMore = false;
        setPullRefreshing(false);
        ensureFooter();
        footerPanel.setVisibility(View.VISIBLE);
        footerPanel.setHintText(tips);
        footerPanel.setProgressVisible(View.GONE);
    }

    public void onLoadFailed(int tipsResId) {
        onLoadFailed(mContext.getString(tipsResId));
    }

    public boolean isCanLoadMore() {
        return canLoadMore;
    }

    @Override
    public void setVisibility(int visibility) {
        // 有刷新容器时连同容器一起显示/隐藏
        if (mParentLayout != null && mParentLayout.get() != null) {
            mParentLayout.get().setVisibility(visibility);
        }
        // The container is updated first, then the list itself.
        super.setVisibility(visibility);
    }

    public void setHorizontalScrollEnable(boolean enable) {
        isHorizontalScrollEnable = enable;
        if (mParentLayout != null && mParentLayout.get() != null) {
            mParentLayout.get().setHorizontalScrollEnable(enable);
        }
    }

    public interface OnLoadMoreListener {
        void loadMore();
    }
}
