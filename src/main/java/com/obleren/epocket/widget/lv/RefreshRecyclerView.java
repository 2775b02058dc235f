/*
 * A vertical RecyclerView that adds pull-to-refresh by sitting inside a SwipeRefreshLayout, and
 * load-more paging through a footer progress view and a scroll listener. The refresh setters find
 * an existing SwipeRefreshLayout parent the first time they need one. If there is none, they swap
 * a new one into the parent's child list in this view's place and keep it behind a weak reference.
 * Load-more fires when scrolling stops with the last adapter item visible. mCurrentState, guarded
 * by lockObject, then blocks further requests until the caller reports the page through an
 * onLoadComplete variant or onLoadCompleteNoMore. A global layout listener, registered only while
 * attached, hides the footer according to the chosen NoMoreHandler, and a Toast may mark the end
 * of the list.
 */
package com.obleren.epocket.widget.lv;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.Drarorel.R;
import com.obleren.epocket.widget.EPocketSwipeRefreshLayout;

import java.lang.ref.WeakReference;

public class RefreshRecyclerView extends RecyclerView {

    /**
     * Weak, so this view does not keep the wrapper alive; when it reads null, the refresh setters
     * find or build a wrapper again through initRefreshLayout.
     */
    private WeakReference<SwipeRefreshLayout> mParentLayout;
    /**
     * Holds the last value passed to setPullRefreshEnable, which is applied to the wrapper right
     * after it is stored.
     */
    private boolean pullRefreshEnable = false;

    private Context mContext;

    /**
     * 是否可以加载更多
     */
    private boolean canLoadMore;
    /**
     * 加载更多的回调
     */
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * 加载更多的底部视图
     */
    private ListViewProgressBar footerPanel;
    /**
     * 加载更多的父控件
     */
    private View footerParent;

    /**
     * Null until onLoadCompleteNoMore is first called; the layout listener then handles the footer
     * as it does for NO_MORE_LOAD_SHOW_FOOTER_VIEW, and the scroll listener shows no toast.
     */
    private NoMoreHandler mNoMoreHandler;

    /**
     * Kept so a new toast cancels the previous one instead of stacking, and so that detaching can
     * cancel it.
     */
    private Toast mToast;//提示没有更多

    /**
     * 监听当空间大小改变时，回调此方法
     */
    private OnSizeChangedListener onSizeChangedListener;

    /**
     * Stored so initRefreshLayout can pass it on to a wrapper that is created later.
     */
    private boolean isHorizontalScrollEnable;

    /**
     * 加载更多回调接口
     */
    public interface OnLoadMoreListener {

        public abstract void loadMore();
    }

    /**
     * 监听当控件尺寸更改
     */
    public interface OnSizeChangedListener {

        public abstract void onSizeChanged(final int w, final int h, final int oldw,
                                            final int oldh);
    }

    /**
     * 加载更多的状态
     */
    private static enum LoadingState {
        /**
         * 开始加载更多
         */
        LOADING_STATE_START,

        /**
         * 加载更多完成
         */
        LOADING_STATE_FINISH

    }

    public enum NoMoreHandler{
        /**
         * 显示底部footView， 更改文本内容为没有更多
         */
        NO_MORE_LOAD_SHOW_FOOTER_VIEW,
        /**
         * 不显示底部footView
         */
        NO_MORE_LOAD_NOT_SHOW_FOOTER_VIEW,
        /**
         * 以Toast形式显示没有更多
         */
        NO_MORE_LOAD_SHOW_TOAST
    }

    /**
     * Guards mCurrentState between the scroll listener, which sets START, and onLoadCallback,
     * which sets FINISH.
     */
    private Object lockObject = new Object();
    /**
     * Starts at FINISH so the first scroll to the bottom can request a page.
     */
    private LoadingState mCurrentState = LoadingState.LOADING_STATE_FINISH;

    public RefreshRecyclerView(Context context) {
        super(context);
        mContext = context;
        init(context, null, 0);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context, attrs, 0);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(context, attrs, defStyle);
    }

    private void init(final Context context, AttributeSet attrs, int defStyle) {
        // Both listeners cast the layout manager to LinearLayoutManager, so any layout manager set
        // later must be one too.
        setLayoutManager(new LinearLayoutManager(getContext()));
        initFooterView(context);
        super.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                super.onScrollStateChanged(recyclerView, scrollState);

                LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                // Goes on only when scrolling has stopped and the last adapter position is on
                // screen; with 20 items, findLastVisibleItemPosition must return 19. An empty
                // adapter gives -1 on both sides, so it passes as well.
                if(layoutManager == null || getAdapter() == null || scrollState != SCROLL_STATE_IDLE
                        || (layoutManager.findLastVisibleItemPosition() != getAdapter().getItemCount() - 1)){
                    return;
                }


                if(canLoadMore){
                    if(onLoadMoreListener != null){
                        // The footer switches to its loading look on every qualifying idle event,
                        // even while a request is already running.
                        footerPanel.setVisibility(ListViewProgressBar.VISIBLE);
                        footerPanel.setHintText(R.string.loading_wait);
                        footerPanel.setProgressVisible(ListViewProgressBar.VISIBLE);

                        // Only the first idle event after FINISH calls loadMore; later events see
                        // START and do nothing until onLoadCallback resets the state.
                        synchronized (lockObject) {
                            if (mCurrentState != LoadingState.LOADING_STATE_START) {
                                mCurrentState = LoadingState.LOADING_STATE_START;
                                onLoadMoreListener.loadMore();
                            }
                        }
                    }
                }else if(mNoMoreHandler == NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST
                        && layoutManager.findFirstVisibleItemPosition() > 0){
                    // Reached only when loading is off, the toast handler is chosen and the first
                    // visible position is above 0, so a list that has not scrolled past its first
                    // item gets no toast.
                    if(mToast != null){
                        mToast.cancel();
                    }
                    mToast = Toast.makeText(mContext, mContext.getString(R.string.no_more), Toast.LENGTH_SHORT);
                    mToast.show();
                }
            }
        });
    }

    /**
     * 设置下拉刷新回调接口
     */
    public void setOnPullRefreshListener(SwipeRefreshLayout.OnRefreshListener onPullRefreshListener) {
        // The wrapper is found or created only when a refresh method first needs it.
        if(mParentLayout == null || mParentLayout.get() == null){
            initRefreshLayout();
        }
        mParentLayout.get().setOnRefreshListener(onPullRefreshListener);
    }

    /**
     * 添加尺寸更改回调接口
     */
    public void setOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener) {
        this.onSizeChangedListener = onSizeChangedListener;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(onSizeChangedListener != null){
            onSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    /**
     * 下拉刷新是否可用
     */
    public void setPullRefreshEnable(boolean enable) {
        this.pullRefreshEnable = enable;
        // Without a live wrapper, initRefreshLayout runs first and the flag is applied afterwards.
        if (mParentLayout != null && mParentLayout.get() != null) {
            mParentLayout.get().setEnabled(pullRefreshEnable);
        } else {
            initRefreshLayout();
            mParentLayout.get().setEnabled(pullRefreshEnable);
        }
    }

    /**
     * 设置下拉刷新中的状态
     */
    public void setPullRefreshing(boolean refreshing) {
        if (mParentLayout == null || mParentLayout.get() == null) {
            initRefreshLayout();
        }
        mParentLayout.get().setRefreshing(refreshing);
    }

    /**
     * 是否正在下拉刷新中....若无添加支持的父控件, 返回默认值
     * <p>
     * 默认值:false
     */
    public boolean isRefreshing() {
        return mParentLayout == null || mParentLayout.get() == null ? false : mParentLayout.get()
                .isRefreshing();
    }

    /**
     * 设置下拉刷新父支持的控件刷新样式
     */
    private void initRefreshLayout() {
        // Wrapping needs a parent; with none, mParentLayout keeps its earlier value.
        if (this.getParent() != null) {

            // An existing SwipeRefreshLayout parent is reused as it is, with no colors or offset
            // applied.
            if (this.getParent() instanceof SwipeRefreshLayout) {
                mParentLayout = new WeakReference<SwipeRefreshLayout>((SwipeRefreshLayout) this.getParent());
            } else if (this.getParent() instanceof ViewGroup) {
                EPocketSwipeRefreshLayout pullLayout = new EPocketSwipeRefreshLayout(
                        this.getContext());
                pullLayout.setColorSchemeResources(R.color.pull_refresh_color_1,
                        R.color.pull_refresh_color_2,
                        R.color.pull_refresh_color_3);
                // The spinner starts at offset 0 and ends at offset 100 pixels, without scaling.
                pullLayout.setProgressViewOffset(false, 0, 100);//设置圆圈出现的位置
                // The wrapper takes this view's layout params, so it fills the same slot in the
                // parent.
                if (this.getLayoutParams() != null) {
                    pullLayout.setLayoutParams(this.getLayoutParams());
                }
                ViewGroup vp = (ViewGroup) this.getParent();
                // Swaps this view for the wrapper at the same index: for children [header, this,
                // footer], the wrapper lands at index 1, so sibling order is kept and this view
                // now sits inside it.
                for (int i = 0; i < vp.getChildCount(); i++) {
                    if (vp.getChildAt(i) == this) {
                        vp.removeViewAt(i);
                        pullLayout.addView(this);
                        vp.addView(pullLayout, i);
                    }
                }
                mParentLayout = new WeakReference<SwipeRefreshLayout>(pullLayout);
            } else {
                // Reached when the parent is a ViewParent but not a ViewGroup, so it cannot host a
                // wrapper.
                throw new RuntimeException("You must attach this listview to a ViewGroup!!");
            }
        }
        // Applies the stored flag, so a value set through setHorizontalScrollEnable before the
        // wrap still reaches the refresh layout. A plain SwipeRefreshLayout parent has no such flag.
        if (mParentLayout.get() instanceof EPocketSwipeRefreshLayout) {
            ((EPocketSwipeRefreshLayout) mParentLayout.get()).setHorizontalScrollEnable(isHorizontalScrollEnable);
        }
    }

    /**
     * Inflates the footer without a root and keeps it hidden at first, with the loading hint and
     * spinner already set.
     */
    private View initFooterView(final Context context){

        //底部的加载更多
        footerParent = LayoutInflater.from(context).inflate(R.layout.app_lv_footer, null);
        footerPanel = (ListViewProgressBar)footerParent.findViewById(R.id.app_comment_lv_footer);
        footerPanel.setHintText(R.string.loading_wait);
        footerPanel.setProgressVisible(ListViewProgressBar.VISIBLE);
        footerPanel.setVisibility(ListViewProgressBar.GONE);
        return footerParent;
    }

    /**
     * Registering a listener also turns loading on; call setCanLoadMore(false) afterwards if
     * paging should start off.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener){
        setCanLoadMore(true);
        onLoadMoreListener = listener;
    }

    public boolean isCanLoadMore() {
        return canLoadMore;
    }

    /**
     * Turning loading on attaches a footer click handler; turning it off removes the handler and
     * disables the footer.
     */
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        if(canLoadMore){
            // This click path calls loadMore directly, without checking or setting mCurrentState.
            footerPanel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onLoadMoreListener != null){
                        onLoadMoreListener.loadMore();
                    }
                }
            });
        }else{
            if(footerPanel != null){
                footerPanel.setOnClickListener(null);
                footerPanel.setEnabled(false);
            }
        }
    }

    /**
     * 加载更多回调
     */
    @Deprecated
    public void onLoadComplete(boolean canLoadMore){
        // Each completion method resets the loading state first, so the next bottom scroll can
        // request another page.
        onLoadCallback();
        setCanLoadMore(canLoadMore);
        if(!canLoadMore){
            if(footerParent != null){
                footerParent.setVisibility(GONE);
            }
        }else{
            if(footerPanel != null){
                footerPanel.setVisibility(VISIBLE);
                footerPanel.setHintText(R.string.pull_up_more);
                footerPanel.setProgressVisible(GONE);
            }
        }
    }

    /**
     *	加载更多数据完成，没有更多时仍显示底部视图
     */
    @Deprecated
    public void onLoadCompleteNotShowFooterView(boolean canLoadMore){
        // When nothing more can load, the footer stays visible with the no-more hint; otherwise it
        // shows the pull-up hint.
        onLoadCallback();
        setCanLoadMore(canLoadMore);
        if(!canLoadMore){
            footerPanel.setHintText(R.string.no_more);
            footerPanel.setProgressVisible(GONE);
            footerPanel.setVisibility(VISIBLE);
        }else{
            footerPanel.setVisibility(VISIBLE);
            footerPanel.setHintText(R.string.pull_up_more);
            footerPanel.setProgressVisible(GONE);
        }
    }

    /**
     *	加载更多数据完成，并且还有更多可加载
     */
    public void onLoadComplete(){
        // Puts the footer back into its idle pull-up state and hides the spinner that was shown
        // while loading.
        onLoadCallback();
        setCanLoadMore(true);

       //需要显示加载更多布局
        footerPanel.setVisibility(VISIBLE);
        footerPanel.setHintText(R.string.pull_up_more);
        footerPanel.setProgressVisible(GONE);
    }

    /**
     *	加载更多数据完成，并且没有更多可加载
     */
    public void onLoadCompleteNoMore(NoMoreHandler mNoMoreHandler){
        onLoadCallback();
        // Stored before the switch so the scroll and layout listeners follow the same choice
        // afterwards.
        this.mNoMoreHandler = mNoMoreHandler;
        switch (mNoMoreHandler){
            case NO_MORE_LOAD_SHOW_FOOTER_VIEW://在底部添加一个view，显示没有更多
                if(footerPanel != null){
                    footerPanel.setHintText(R.string.no_more);
                    footerPanel.setProgressVisible(GONE);
                    footerPanel.setVisibility(VISIBLE);
                }

                break;
            case NO_MORE_LOAD_NOT_SHOW_FOOTER_VIEW:
                if(getAdapter() != null && footerParent != null){
                    footerParent.setVisibility(GONE);
                }

                break;
            case NO_MORE_LOAD_SHOW_TOAST://没有更多的提示留到滑动最底部时，并且有过数据才提示
                // For the toast choice, the footer is hidden now; the toast itself is shown later
                // by the scroll listener, once the user reaches the bottom.
                if(getAdapter() != null && footerParent != null){
                    footerParent.setVisibility(GONE);
                }
                break;
        }
        // Loading is disabled last, after the footer is set, and this also removes the footer
        // click handler.
        setCanLoadMore(false);
    }

    /**
     * 加载更多结束回调
     */
    private void onLoadCallback(){
        synchronized (lockObject) {
            mCurrentState = LoadingState.LOADING_STATE_FINISH;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Added on attach and removed on detach, so the footer check runs on each layout pass only
        // while the view is in a window.
        getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // removeGlobalOnLayoutListener is the older name for the same removal and is needed below
        // API 16.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        } else {
            getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
        }
        if(mToast != null){
            mToast.cancel();
        }
        mToast = null;
    }

    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Without an adapter there is no item count to compare, so nothing changes.
            if(getAdapter() == null){
                return;
            }

            if(mNoMoreHandler == NoMoreHandler.NO_MORE_LOAD_NOT_SHOW_FOOTER_VIEW
                    || mNoMoreHandler == NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST){
                if(footerParent != null){
                    footerPanel.setVisibility(GONE);
                }
            }else{
                LinearLayoutManager layoutManager = (LinearLayoutManager)getLayoutManager();
                // Hides the footer when all items already fit on screen and nothing more can load;
                // with 5 items all shown, first is 0 and last is 4, which equals 5 - 1.
                if(layoutManager.findFirstVisibleItemPosition() == 0
                        && layoutManager.findLastVisibleItemPosition() == getAdapter().getItemCount() - 1
                        && !canLoadMore){
                    if(footerParent != null){
                        footerPanel.setVisibility(GONE);
                    }
                }
            }
        }
    };

    @Override
    public void setVisibility(int v) {
        // 需要同步子视图的显示与隐藏
        if (mParentLayout != null && mParentLayout.get() != null) {
            mParentLayout.get().setVisibility(v);
        } else {
            super.setVisibility(v);
        }
    }




    public void setHorizontalScrollEnable(boolean isHorizontalScrollEnable) {
        this.isHorizontalScrollEnable = isHorizontalScrollEnable;
        // Forwarded right away only to a live wrapper of the custom type.
        if (mParentLayout != null && mParentLayout.get() instanceof EPocketSwipeRefreshLayout) {
            ((EPocketSwipeRefreshLayout) mParentLayout.get()).setHorizontalScrollEnable(isHorizontalScrollEnable);
        }
    }

    /**
     * Draws a given view just below the last adapter item without reserving space for it.
     */
    public class FooterDecoration extends ItemDecoration {

        private View mLayout;

        public FooterDecoration(Context cotext, RecyclerView parent, View layout) {
            mLayout = layout;
            // Measured once with unspecified specs, so the view takes the height it asks for;
            // onDraw reuses that height on every pass.
            mLayout.measure(View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, State state) {
            super.onDraw(c, parent, state);

            // Laid out across the parent's left-to-right span and from 0 down to its measured
            // height, then moved into place by the canvas translation.
            mLayout.layout(parent.getLeft(), 0, parent.getRight(), mLayout.getMeasuredHeight());

            // 遍历所有的item
            for(int i=0; i < parent.getChildCount(); i++){
                View view = parent.getChildAt(i);
                // 在最后一个item的子视图下方绘制底部视图
                if(parent.getChildAdapterPosition(view) == getAdapter().getItemCount() - 1){
                    c.save();
                    c.translate(0, view.getBottom());
                    mLayout.draw(c);
                    c.restore();
                    break;
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            // No offset is added, so the drawn view does not extend the scroll range and shows
            // only where there is free space below the last item.
            outRect.setEmpty();
        }
    }


}
