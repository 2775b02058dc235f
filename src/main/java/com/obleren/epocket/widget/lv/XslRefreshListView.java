/*
 * A ListView that loads pages of CommonDataItem from a caller-supplied Observable, with
 * pull-to-refresh and loading of the next page when the user scrolls to the end. The caller sets
 * an OnFetchDataListener and then calls start() on the main thread. start builds a CommonAdapter
 * over the shared mDataSource list and calls loadData, which subscribes to getData on the io
 * scheduler. The result is delivered on the main thread to onLoadData or onLoadError, which update
 * the footer, the refresh spinner, currentPageIndex and the list. mCurrentState, guarded by
 * lockObject, stops a second scroll-triggered load from starting until a completion or failure
 * callback resets it.
 */
package com.obleren.epocket.widget.lv;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.Drarorel.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obleren.epocket.base.adapter.CommonAdapter;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.EPocketSwipeRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The view registers itself as its own scroll listener in init and forwards every scroll event to
 * the listeners the caller adds.
 */
public class XslRefreshListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Chooses what happens once the last page is reached. SHOW_FOOTER keeps the footer with "no
     * more" text, NOT_SHOW removes the footer, and SHOW_TOAST removes it and shows a toast when
     * the user later scrolls to the end; onLoadData always passes SHOW_TOAST.
     */
    public enum NoMoreHandler {
        NO_MORE_LOAD_SHOW_FOOTER_VIEW, NO_MORE_LOAD_NOT_SHOW_FOOTER_VIEW, NO_MORE_LOAD_SHOW_TOAST;
    }

    /**
     * START is set when a scroll-triggered load begins, and FINISH is set again by onLoadCallback.
     */
    private enum LoadingState {
        LOADING_STATE_START, LOADING_STATE_FINISH;
    }

    private ListViewProgressBar footerPanel;
    private View footerParent;
    private Toast mToast;
    private Context mContext;
    private NoMoreHandler mNoMoreHandler;
    /**
     * Either the SwipeRefreshLayout that was already the parent or one created to wrap this view;
     * setVisibility and the refresh state are redirected to it.
     */
    private WeakReference<SwipeRefreshLayout> mParentLayout;
    private CommonAdapter mAdapter;

    private OnLoadMoreListener onLoadMoreListener;
    private OnSizeChangedListener onSizeChangedListener;

    private OnFetchDataListener fetchDataListener;
    private boolean pullRefreshEnable = true;

    /**
     * isEnableLoadMore is the caller's switch for paging, while canLoadMore turns false once a
     * short page shows there is no more data.
     */
    private boolean isEnableLoadMore = true;
    private boolean canLoadMore = true;
    private boolean isHorizontalScrollEnable;

    /**
     * Filled through the overridden setOnScrollListener, so the same listener added twice is
     * called twice.
     */
    private List<OnScrollListener> scrollListenerList = new ArrayList<OnScrollListener>();

    /**
     * With the defaults, page 1 asks for 20 rows; a full page of 20 advances currentPageIndex to
     * 2, while a page of 7 rows marks the end.
     */
    private int initPageIndex = 1;
    private int currentPageIndex;
    private int currentPageSize = 20;
    private List<CommonDataItem> mDataSource = new ArrayList<CommonDataItem>();
    private Object lockObject = new Object();
    private LoadingState mCurrentState = LoadingState.LOADING_STATE_FINISH;
    private Subscription dataSubscription;

    public XslRefreshListView(Context context) {
        super(context);
        mContext = context;
        init(context, null, 0);
    }

    public XslRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context, attrs, 0);
    }

    public XslRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        initFooterView(context);
        super.setOnScrollListener(this);
    }

    public void start() {
        start(initPageIndex, currentPageSize, null, -1);
    }

    public void start(int maxViewTypeCount) {
        start(initPageIndex, currentPageSize, null, maxViewTypeCount);
    }

    public void start(DisplayImageOptions imageOptions) {
        start(initPageIndex, currentPageSize, imageOptions, -1);
    }

    /**
     * Each call resets paging to the first page, clears the shared list and replaces the adapter,
     * so it also works as a full reload.
     */
    private void start(int defaultPageIndex, int defaultPageSize, DisplayImageOptions imageOptions,
                       int maxViewTypeCount) {
        currentPageIndex = defaultPageIndex;
        currentPageSize = defaultPageSize;
        initPageIndex = defaultPageIndex;

        if (isEnableLoadMore) {
            setOnLoadMoreListener(new OnLoadMoreListener() {

                @Override
                public void loadMore() {
                    loadData();
                }
            });
        }
        if (pullRefreshEnable) {
            setOnPullRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    currentPageIndex = initPageIndex;
                    loadData();
                }
            });
        }
        mDataSource.clear();
        if (maxViewTypeCount > 0) {
            mAdapter = new CommonAdapter(getContext(), mDataSource, maxViewTypeCount, imageOptions, null);
        } else {
            mAdapter = new CommonAdapter(getContext(), mDataSource, imageOptions);
        }
        // The hooker is read here, so setViewHooker must run before start for the new adapter to
        // receive it.
        mAdapter.setViewHooker(hooker);
        setAdapter(mAdapter);
        // These checks come after the adapter is set, so a failing call still leaves an empty
        // adapter attached.
        if (fetchDataListener == null) {
            throw new RuntimeException("Please call setFetchDataListener first...");
        }
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new RuntimeException("Please run this in main thread");
        }
        loadData();
    }

    public void setFetchDataListener(OnFetchDataListener listener) {
        fetchDataListener = listener;
    }

    /**
     * Copies into the same list object the adapter holds, so the adapter sees the new rows without
     * being rebuilt; a null or empty list just clears it.
     */
    public void setDataSource(List<CommonDataItem> list) {
        mDataSource.clear();
        if (!ListUtils.isEmpty(list)) {
            mDataSource.addAll(list);
        }
        notifyDataChanged();
    }

    /**
     * Creates or finds the refresh layout on demand, since start may run before any layout exists.
     */
    private void setOnPullRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        if (mParentLayout == null || mParentLayout.get() == null) {
            initRefreshLayout();
        }
        mParentLayout.get().setOnRefreshListener(listener);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener) {
        this.onSizeChangedListener = onSizeChangedListener;
    }

    /**
     * 不替换内部的滚动监听, 只把监听加入列表, 由本类依次转发滚动事件
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // A null listener is ignored; the internal listener set in init is never replaced.
        if (l != null) {
            scrollListenerList.add(l);
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onSizeChangedListener != null) {
            onSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    public void removeOnScrollListener(OnScrollListener l) {
        if (l != null) {
            scrollListenerList.remove(l);
        }
    }

    /**
     * Disabling with no refresh layout yet does nothing, while enabling creates or finds one so it
     * can be switched on at once.
     */
    public void setPullRefreshEnable(boolean isEnable) {
        pullRefreshEnable = isEnable;
        if (mParentLayout != null && mParentLayout.get() != null) {
            mParentLayout.get().setEnabled(pullRefreshEnable);
        } else {
            if (pullRefreshEnable) {
                initRefreshLayout();
                if (pullRefreshEnable) {
                    mParentLayout.get().setEnabled(pullRefreshEnable);
                }
            }
        }
    }

    CommonAdapter.ViewHooker hooker;

    public void setViewHooker(CommonAdapter.ViewHooker hooker) {
        this.hooker = hooker;
    }

    /**
     * Turning refreshing off never creates a layout; only turning it on does.
     */
    private void setPullRefreshing(boolean refreshing) {
        if (mParentLayout == null || mParentLayout.get() == null) {
            if (refreshing) {
                initRefreshLayout();
            }
        }
        if (mParentLayout != null && mParentLayout.get() != null) {
            mParentLayout.get().setRefreshing(refreshing);
        }
    }

    public boolean isRefreshing() {
        if (mParentLayout != null && mParentLayout.get() != null) {
            return mParentLayout.get().isRefreshing();
        } else {
            return false;
        }
    }

    private void initRefreshLayout() {
        if (getParent() != null) {
            if (getParent() instanceof SwipeRefreshLayout) {
                // A SwipeRefreshLayout parent, such as one from a layout file, is used as it is.
                mParentLayout = new WeakReference<SwipeRefreshLayout>((SwipeRefreshLayout) getParent());
            }
            // 如果父容器不是SwipeRefreshLayout, 那么我们为ListView添加一个SwipeRefreshLayout
            else if (getParent() instanceof ViewGroup) {
                // The wrapper takes this view's slot in the parent, so the list keeps its position
                // among its siblings.
                EPocketSwipeRefreshLayout refreshLayout = new EPocketSwipeRefreshLayout(getContext());
                refreshLayout.setColorSchemeResources(R.color.main_color);
                // The spinner is shown from 0 to 100 pixels from the top, with scaling turned off.
                refreshLayout.setProgressViewOffset(false, 0, 100);
                // Copying the layout params lets the wrapper take the space the list had inside
                // the same parent.
                if (this.getLayoutParams() != null) {
                    refreshLayout.setLayoutParams(this.getLayoutParams());
                }
                ViewGroup vp = (ViewGroup) getParent();
                // After the move, index i holds the wrapper, so going on with the loop does not
                // find this view again.
                for (int i = 0; i < vp.getChildCount(); i++) {
                    View child = vp.getChildAt(i);
                    if (child == this) {
                        vp.removeViewAt(i);
                        refreshLayout.addView(this);
                        vp.addView(refreshLayout, i);
                    }
                }
                mParentLayout = new WeakReference<SwipeRefreshLayout>(refreshLayout);
            } else {
                throw new RuntimeException("You must attach this listview to a ViewGroup!!");
            }
        }
        // Expects a parent to have been found. With no parent and no earlier wrapper,
        // mParentLayout is still null here. A plain SwipeRefreshLayout parent has no horizontal flag.
        if (mParentLayout.get() instanceof EPocketSwipeRefreshLayout) {
            ((EPocketSwipeRefreshLayout) mParentLayout.get()).setHorizontalScrollEnable(isHorizontalScrollEnable);
        }
    }

    /**
     * Built once from the constructor; the panel starts GONE and is shown only while loading or to
     * give a status.
     */
    private View initFooterView(Context context) {
        footerParent = LayoutInflater.from(context).inflate(R.layout.app_lv_footer, null);
        footerPanel = (ListViewProgressBar) footerParent.findViewById(R.id.app_comment_lv_footer);
        footerPanel.setHintText(R.string.loading_wait);
        footerPanel.setProgressVisible(View.VISIBLE);
        footerPanel.setVisibility(View.GONE);
        setFooterDividersEnabled(false);
        addFooterView(footerParent);
        return footerParent;
    }

    /**
     * Setting footerParent to null makes the later footer checks that test footerParent != null
     * skip the footer.
     */
    public void removeDefaultFooter() {
        if (getFooterViewsCount() > 0 && footerParent != null) {
            removeFooterView(footerParent);
            footerParent = null;
        }
    }

    private void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        setCanLoadMore(true);
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * getCount includes the footer row, so with 20 items and the footer the count is 21 and the
     * load fires when position 20 is the last one visible while scrolling is idle.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)
                && isEnableLoadMore) {
            if (canLoadMore) {
                if (onLoadMoreListener != null) {
                    footerPanel.setVisibility(View.VISIBLE);
                    footerPanel.setHintText(R.string.loading_wait);
                    footerPanel.setProgressVisible(View.VISIBLE);
                    // The state check and the change happen under one lock, so only the first of
                    // several idle events at the end starts a load.
                    synchronized (lockObject) {
                        if (mCurrentState != LoadingState.LOADING_STATE_START) {
                            mCurrentState = LoadingState.LOADING_STATE_START;
                            onLoadMoreListener.loadMore();
                        }
                    }
                }
            } else {
                if (mNoMoreHandler == NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST) {
                    // The toast appears only when the list has been scrolled away from its first
                    // row.
                    if (getFirstVisiblePosition() > 0) {
                        if (mToast != null) {
                            mToast.cancel();
                        }
                        // Cancelling the earlier toast stops repeated scrolls at the end from
                        // queuing several toasts.
                        mToast = Toast.makeText(mContext, mContext.getString(R.string.no_more), Toast.LENGTH_SHORT);
                        mToast.show();
                    }
                }
            }
        }
        // 快速滑动的时候暂停加载图片
        if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
            ImageLoaderUtils.pause();
        } else {
            ImageLoaderUtils.resume();
        }
        // Forwarding happens after the load and image handling, for every registered listener in
        // the order they were added.
        for (OnScrollListener listener : scrollListenerList) {
            listener.onScrollStateChanged(view, scrollState);
        }
    }

    public boolean isCanLoadMore() {
        return canLoadMore;
    }

    /**
     * Turning paging off detaches the footer; turning it on attaches it again only if it is
     * detached, then shows it.
     */
    public void setLoadMoreEnable(boolean isEnable) {
        isEnableLoadMore = isEnable;
        if (!isEnableLoadMore) {
            if (footerParent.getParent() != null) {
                removeFooterView(footerParent);
                footerPanel.setVisibility(View.GONE);
            }
        } else {
            if (footerParent.getParent() == null) {
                removeFooterView(footerParent);
                addFooterView(footerParent);
            }
            footerPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Has no effect while paging is disabled. When enabled, loading is allowed again and a click
     * on the footer panel calls the load listener directly.
     */
    private void setCanLoadMore(boolean canLoadMore) {
        if (isEnableLoadMore) {
            this.canLoadMore = canLoadMore;
            if (!canLoadMore) {
                if (footerPanel != null) {
                    footerPanel.setOnClickListener(null);
                    footerPanel.setEnabled(false);
                }
            } else {
                footerPanel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.loadMore();
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns the live list the adapter shows; changes to it need notifyDataChanged to appear.
     */
    public List<CommonDataItem> getDataSource() {
        return mDataSource;
    }

    public void notifyDataChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public interface OnFetchDataListener {
        public abstract Observable<List<CommonDataItem>> getData(int pageIndex, int pageSize);

        public abstract void onFetchError(int pageIndex, Throwable throwable);
    }

    public interface OnLoadMoreListener {
        public abstract void loadMore();
    }

    public interface OnSizeChangedListener {
        public abstract void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    /**
     * @deprecated use {@link #onLoadComplete()} or
     * {@link #onLoadCompleteNoMore(com.obleren.epocket.widget.lv.XslRefreshListView.NoMoreHandler)} instead.
     */
    @Deprecated
    public void onLoadComplete(boolean canLoadMore) {
        // In this older form, the end of the data removes the footer instead of going through a
        // NoMoreHandler.
        onLoadCallback();
        this.setCanLoadMore(canLoadMore);
        if (!canLoadMore) {
            if (getFooterViewsCount() > 0 && footerParent != null) {
                removeFooterView(footerParent);
            }
        } else {
            if (footerPanel != null) {
                footerPanel.setVisibility(View.VISIBLE);
                footerPanel.setHintText(R.string.pull_up_more);
                footerPanel.setProgressVisible(View.GONE);
            }
        }
    }

    /**
     * The error text goes into the footer only when the list is scrolled off its first row.
     */
    private void onLoadFailed(String tips) {
        onLoadCallback();
        if (getFirstVisiblePosition() != 0) {
            footerPanel.setVisibility(View.VISIBLE);
            footerPanel.setHintText(tips);
            footerPanel.setProgressVisible(View.GONE);
        }
    }

    /**
     * Allows the next load and turns the footer into an idle "pull up for more" hint with no
     * progress bar.
     */
    public void onLoadComplete() {
        onLoadCallback();
        setCanLoadMore(true);
        footerPanel.setVisibility(View.VISIBLE);
        footerPanel.setHintText(R.string.pull_up_more);
        footerPanel.setProgressVisible(View.GONE);
    }

    public void onLoadCompleteNoMore(NoMoreHandler handler) {
        onLoadCallback();
        mNoMoreHandler = handler;
        // Both NOT_SHOW and SHOW_TOAST remove the footer; they differ only in the toast later
        // shown by onScrollStateChanged.
        switch (handler) {
            case NO_MORE_LOAD_NOT_SHOW_FOOTER_VIEW:
                if (getAdapter() != null && getFooterViewsCount() > 0 && footerParent != null) {
                    removeFooterView(footerParent);
                }
                break;
            case NO_MORE_LOAD_SHOW_FOOTER_VIEW:
                if (footerPanel != null) {
                    footerPanel.setHintText(R.string.no_more);
                    footerPanel.setProgressVisible(View.GONE);
                    footerPanel.setVisibility(View.VISIBLE);
                }
                break;
            case NO_MORE_LOAD_SHOW_TOAST:
                if (getAdapter() != null && getFooterViewsCount() > 0 && footerParent != null) {
                    removeFooterView(footerParent);
                }
                break;
            default:
                break;
        }
        // Runs after the switch, so on any of the three paths the footer panel loses its click
        // listener and is disabled.
        setCanLoadMore(false);
    }

    /**
     * Clears the in-flight flag so the next scroll to the end can start a load.
     */
    private void onLoadCallback() {
        synchronized (lockObject) {
            mCurrentState = LoadingState.LOADING_STATE_FINISH;
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 遍列表中的OnScrollerListener并依次调用
        for (OnScrollListener listener : scrollListenerList) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Added on attach and removed on detach, so the listener lives only while the view is in a
        // window.
        getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // removeOnGlobalLayoutListener exists from API 16, and the older
        // removeGlobalOnLayoutListener name is used below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        } else {
            getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
        }
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = null;
        // Resumes image loading so a pause from a fling does not stay in place after the view
        // leaves the window.
        ImageLoaderUtils.resume();
    }

    /**
     * With a refresh layout, it hides or shows the whole wrapper, spinner included, and not just
     * the list.
     */
    @Override
    public void setVisibility(int visibility) {
        if (mParentLayout != null && mParentLayout.get() != null) {
            mParentLayout.get().setVisibility(visibility);
        } else {
            super.setVisibility(visibility);
        }
    }

    public void setHorizontalScrollEnable(boolean enable) {
        isHorizontalScrollEnable = enable;
        if (mParentLayout != null && mParentLayout.get() instanceof EPocketSwipeRefreshLayout) {
            ((EPocketSwipeRefreshLayout) mParentLayout.get()).setHorizontalScrollEnable(enable);
        }
    }

    /**
     * Runs after each layout pass and only sets the footer panel to GONE, leaving it attached.
     * mNoMoreHandler is null until the first last page, so before that the else branch applies.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            if (getAdapter() != null) {
                if (mNoMoreHandler == NoMoreHandler.NO_MORE_LOAD_NOT_SHOW_FOOTER_VIEW
                        || mNoMoreHandler == NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST) {
                    if (getFooterViewsCount() > 0 && footerParent != null) {
                        footerPanel.setVisibility(View.GONE);
                    }
                } else {
                    /**
                     * case: 但当前ListView的容量不足以承载整个可见部分的时候, 就将footer的显示去掉!
                     */
                    if (getFirstVisiblePosition() == 0
                            && getLastVisiblePosition() == getAdapter().getCount() - 1
                            && !canLoadMore) {
                        if (getFooterViewsCount() > 0 && footerParent != null) {
                            footerPanel.setVisibility(View.GONE);
                        }
                    }
                }
            }

        }
    };

    /**
     * Only a load of the first page shows the spinner, so loads of later pages rely on the footer
     * instead.
     */
    private void loadData() {
        if ((currentPageIndex == initPageIndex && pullRefreshEnable)) {
            setPullRefreshing(true);
        }

        // Dropping the earlier subscription means only the latest request's result reaches
        // onLoadData or onLoadError.
        if (dataSubscription != null) dataSubscription.unsubscribe();
        // getData runs on the io scheduler, and its result or error is handled on the main thread,
        // where the adapter and views are changed.
        dataSubscription = fetchDataListener.getData(currentPageIndex, currentPageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<CommonDataItem>>() {
                    @Override
                    public void call(List<CommonDataItem> commonDataItems) {
                        onLoadData(commonDataItems);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onLoadError(throwable);
                    }
                });
    }

    /**
     * A null result or one shorter than the page size ends paging; with a size of 20, 19 items end
     * it, while exactly 20 allow another load.
     */
    private void onLoadData(final List<CommonDataItem> commonDataItems) {
        if (isEnableLoadMore) {
            if (commonDataItems == null || commonDataItems.size() < currentPageSize) {
                onLoadCompleteNoMore(NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST);
            } else {
                onLoadComplete();
            }
        }

        // The old rows are cleared only when the first page arrives, so they stay visible during a
        // refresh.
        if (currentPageIndex == initPageIndex) {
            mDataSource.clear();
            setPullRefreshing(false);
        }
        // The index advances even for a null or empty page.
        currentPageIndex++;

        if (commonDataItems != null) {
            mDataSource.addAll(commonDataItems);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * currentPageIndex is left as it is on failure, so the next load asks for the same page again,
     * and onFetchError receives that failed page number.
     */
    private void onLoadError(Throwable throwable) {
        if (currentPageIndex == initPageIndex) {
            setPullRefreshing(false);
        } else {
            onLoadFailed(ErrorMessageFactory.create(throwable));
        }

        if (fetchDataListener != null) {
            fetchDataListener.onFetchError(currentPageIndex, throwable);
        }
    }

}
