package com.obleren.epocket.widget.coverflowview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 对称画廊: a horizontal cover flow. The covers are the pages of a ViewPager that is a third of
 * the gallery wide and centred; its neighbours stay visible beside it because nothing clips them,
 * and every cover is scaled down by {@link Constant#GALLEY_SCALE_RATE} per page it is away from
 * the centre. Touches anywhere on the gallery drive the pager, so the side covers can be dragged
 * and tapped too.
 */
public class Gallery extends FrameLayout {

    /**
     * Told the index of the cover that became the centre one.
     */
    public interface CoverChangeListener {
        void onPageSelected(int position);
    }

    private ViewPager viewPager;
    private CoverChangeListener coverChangeListener;

    public Gallery(Context context) {
        super(context);
        init(context);
    }

    public Gallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Gallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setClipChildren(false);
        viewPager = new ViewPager(context);
        viewPager.setClipChildren(false);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // position is 0 for the centre cover and grows by one per page to either side.
                float scale = (float) Math.pow(Constant.GALLEY_SCALE_RATE, Math.min(Math.abs(position), 3f));
                VersionDiffUtils.scaleX(page, scale);
                VersionDiffUtils.scaleY(page, scale);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (coverChangeListener != null) {
                    coverChangeListener.onPageSelected(position);
                }
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The pager, and so each cover, takes the middle third.
        LayoutParams params = (LayoutParams) viewPager.getLayoutParams();
        if (w > 0 && params.width != w / 3) {
            params.width = w / 3;
            post(new Runnable() {
                @Override
                public void run() {
                    viewPager.requestLayout();
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch goes to the pager, also those outside its bounds.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MotionEvent forwarded = MotionEvent.obtain(event);
        forwarded.offsetLocation(-viewPager.getLeft(), -viewPager.getTop());
        boolean handled = viewPager.dispatchTouchEvent(forwarded);
        forwarded.recycle();
        return handled;
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    public void setCoverChangeListener(CoverChangeListener coverChangeListener) {
        this.coverChangeListener = coverChangeListener;
    }

    /**
     * Shows the cover at position in the centre without animation. A position beyond the
     * adapter's covers is ignored.
     */
    public void setCurrentPosition(int position) {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null && position >= 0 && position < adapter.getCount()) {
            viewPager.setCurrentItem(position, false);
        }
    }

    public int getCurrentPosition() {
        return viewPager.getCurrentItem();
    }
}
