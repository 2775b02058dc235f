package com.Dordara.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that never grows taller than its maximum height; content beyond it scrolls. With
 * no maximum set (0) it measures like a plain ScrollView.
 */
public class FixedHeightScrollView extends ScrollView {

    private int maxHeight;

    public FixedHeightScrollView(Context context) {
        super(context);
    }

    public FixedHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param maxHeight the largest height in pixels
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            if (mode == MeasureSpec.UNSPECIFIED || size > maxHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
