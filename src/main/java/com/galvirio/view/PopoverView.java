/*
 * Shows remark pages in a bubble with an arrow, laid over a whole ViewGroup. The caller sets the
 * page size, then the pages through setContent, then the maximum size, and finally calls
 * showPopoverFromRectInViewGroup. That method measures the content, picks above or below the
 * target rectangle, builds the arrow and bubble, adds this overlay to the group and can fade it
 * in. A touch ending on the overlay leads to dismissPopover, which fades out and removes it. The
 * delegate hears of each step before and after it happens.
 */
package com.galvirio.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.Drarorel.R;
import com.galvirio.entity.ImageElement;
import com.galvirio.entity.PageDetail;
import com.galvirio.entity.PageElement;
import com.galvirio.entity.ReMarkElement;
import com.galvirio.entity.TextElement;
import com.galvirio.tool.BaseUtil;

import java.util.List;

/**
 * 指向某个区域的气泡弹层（用于显示备注内容）。盖在整个 ViewGroup 上，点击气泡外部即关闭。
 */
public class PopoverView extends RelativeLayout implements View.OnTouchListener {

    /**
     * Bit flags that can be ORed together; only the Up and Down bits affect placement, and Any
     * sets all four.
     */
    public static final int PopoverArrowDirectionUp = 0x00000001;
    public static final int PopoverArrowDirectionDown = 0x00000002;
    public static final int PopoverArrowDirectionLeft = 0x00000004;
    public static final int PopoverArrowDirectionRight = 0x00000008;
    public static final int PopoverArrowDirectionAny = 0x0000000F;

    private static final int ANIMATION_DURATION = 200;

    /** 弹层内容，来自传入的布局 */
    private View popoverContentView;

    /** 气泡，包含箭头与内容 */
    private LinearLayout popoverView;

    private LinearLayout pagesContainer;

    private ImageView arrowView;

    private PopoverViewDelegate delegate;

    /**
     * A zero component means no limit: the width falls back to the group width less the margins,
     * and the height to the measured content.
     */
    private Point contentSizeForViewInPopover = new Point(0, 0);

    private int pageViewWidth;

    private int pageViewHeight;

    private boolean nightStyle;

    /**
     * True while a fade runs; dismissPopover does nothing then, so a tap during either fade is
     * ignored.
     */
    private boolean isAnimating;

    public PopoverView(Context context, int layoutId, boolean nightStyle) {
        super(context);
        this.nightStyle = nightStyle;
        popoverContentView = LayoutInflater.from(context).inflate(layoutId, null);
        pagesContainer = (LinearLayout) popoverContentView.findViewById(R.id.panel_popover_pages);
        popoverContentView.setBackgroundResource(nightStyle ? R.drawable.background_popover_night
                : R.drawable.background_popover);
        setOnTouchListener(this);
    }

    public void setDelegate(PopoverViewDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * 备注每一页的最大宽高，与分页时使用的备注宽高相同
     */
    public void setPageViewSize(int width, int height) {
        this.pageViewWidth = width;
        this.pageViewHeight = height;
    }

    /**
     * 每页备注用一个 EpubPageView 显示，高度取该页内容实际占用的高度
     */
    public void setContent(List<PageDetail> pageList) {
        // Old page views are dropped first, so a second call replaces the content, and null leaves
        // it empty. pageViewWidth and pageViewHeight are read here, so setPageViewSize must come
        // first.
        pagesContainer.removeAllViews();
        if (pageList == null) {
            return;
        }
        for (PageDetail pageDetail : pageList) {
            EpubPageView pageView = new EpubPageView(getContext());
            pageView.setNightStyle(nightStyle);
            pageView.setPageSize(pageViewWidth, getPageContentHeight(pageDetail));
            pageView.setContentPage(pageDetail);
            pagesContainer.addView(pageView);
        }
    }

    /**
     * 气泡的最大宽高，实际高度不超过内容高度和可用空间
     */
    public void setContentSizeForViewInPopover(Point size) {
        this.contentSizeForViewInPopover = size;
    }

    /**
     * 在 group 中显示，箭头指向 originRect（group 坐标）。arrowDirections 为允许的箭头方向，
     * 上下方向按可用空间选择：下方空间足够时气泡在下方（箭头朝上），否则在上方。
     */
    public void showPopoverFromRectInViewGroup(ViewGroup group, Rect originRect, int arrowDirections,
                                               boolean animated) {
        if (delegate != null) {
            delegate.popoverViewWillShow(this);
        }
        int margin = BaseUtil.dip2px(getContext(), 8);
        int arrowSize = BaseUtil.dip2px(getContext(), 10);
        int groupWidth = group.getWidth();
        int groupHeight = group.getHeight();

        // Example at density 2: margin 16 px and arrow 20 px. In a group 1080 px wide, a 600 px
        // limit gives a width of 600; with no limit the width is 1080 − 32 = 1048.
        int width = Math.min(contentSizeForViewInPopover.x, groupWidth - margin * 2);
        if (width <= 0) {
            width = groupWidth - margin * 2;
        }
        // An exact width and an unbounded height give the height the content wants at that width,
        // before any limit or check on space.
        popoverContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int contentHeight = popoverContentView.getMeasuredHeight();
        if (contentSizeForViewInPopover.y > 0) {
            contentHeight = Math.min(contentHeight, contentSizeForViewInPopover.y);
        }

        int spaceBelow = groupHeight - originRect.bottom - arrowSize - margin;
        int spaceAbove = originRect.top - arrowSize - margin;
        boolean canUp = (arrowDirections & PopoverArrowDirectionUp) != 0;
        boolean canDown = (arrowDirections & PopoverArrowDirectionDown) != 0;
        boolean showBelow;
        // With both up and down allowed, the bubble goes below when its content fits there or when
        // below has at least as much room as above. With only Up it is below, with only Down it is
        // above, and with neither it is below.
        if (canUp && canDown) {
            showBelow = spaceBelow >= contentHeight || spaceBelow >= spaceAbove;
        } else {
            showBelow = !canDown;
        }
        // The content height is cut to the room on the chosen side, but never below arrowSize even
        // if that room is negative; content of 500 px with 300 px of room gives 300.
        int height = Math.min(contentHeight, Math.max(showBelow ? spaceBelow : spaceAbove, arrowSize));

        int left = originRect.centerX() - width / 2;
        // Centres the bubble on the target, then clamps it inside the margins: target centre 100,
        // width 600, group 1080 and margin 16 give −200, clamped to 16.
        left = Math.max(margin, Math.min(left, groupWidth - margin - width));

        popoverView = new LinearLayout(getContext());
        popoverView.setOrientation(LinearLayout.VERTICAL);
        arrowView = new ImageView(getContext());
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(arrowSize * 2, arrowSize);
        // The arrow is twice arrowSize wide, so subtracting arrowSize centres it on the target,
        // and the clamp keeps it within the bubble; continuing the example, 100 − 16 − 20 = 64.
        arrowParams.leftMargin = Math.max(0, Math.min(originRect.centerX() - left - arrowSize, width - arrowSize * 2));
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(width, height);
        // The order of the children puts the arrow on the side facing the target: first when the
        // bubble is below, last when it is above.
        if (showBelow) {
            arrowView.setImageResource(nightStyle ? R.drawable.icon_popover_arrow_up_night
                    : R.drawable.icon_popover_arrow_up);
            popoverView.addView(arrowView, arrowParams);
            popoverView.addView(popoverContentView, contentParams);
        } else {
            arrowView.setImageResource(nightStyle ? R.drawable.icon_popover_arrow_down_night
                    : R.drawable.icon_popover_arrow_down);
            popoverView.addView(popoverContentView, contentParams);
            popoverView.addView(arrowView, arrowParams);
        }

        RelativeLayout.LayoutParams popoverParams = new RelativeLayout.LayoutParams(width, height + arrowSize);
        popoverParams.leftMargin = left;
        // Below the target, the bubble starts at its bottom edge; above it, the bubble, arrow
        // included, ends at its top edge.
        popoverParams.topMargin = showBelow ? originRect.bottom : originRect.top - height - arrowSize;
        addView(popoverView, popoverParams);

        // The overlay fills the group, so while it is shown it receives every touch over the
        // group.
        group.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        if (animated) {
            Animation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(ANIMATION_DURATION);
            animation.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    isAnimating = false;
                    if (delegate != null) {
                        delegate.popoverViewDidShow(PopoverView.this);
                    }
                }
            });
            // With animation, popoverViewDidShow fires only when the fade ends; without it, it
            // fires straight away in the branch below.
            isAnimating = true;
            popoverView.startAnimation(animation);
        } else if (delegate != null) {
            delegate.popoverViewDidShow(this);
        }
    }

    /**
     * 关闭并从所在的 ViewGroup 中移除
     */
    public void dismissPopover(boolean animated) {
        if (isAnimating) {
            return;
        }
        // popoverViewWillDismiss fires before any fade, and popoverViewDidDismiss fires only after
        // the view has left its parent.
        if (delegate != null) {
            delegate.popoverViewWillDismiss(this);
        }
        if (animated && popoverView != null) {
            Animation animation = new AlphaAnimation(1f, 0f);
            animation.setDuration(ANIMATION_DURATION);
            animation.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    isAnimating = false;
                    removeFromParent();
                }
            });
            isAnimating = true;
            popoverView.startAnimation(animation);
        } else {
            removeFromParent();
        }
    }

    private void removeFromParent() {
        // Having no parent is allowed, so the removal step does not throw when dismissing twice or
        // before showing.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (delegate != null) {
            delegate.popoverViewDidDismiss(this);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 点击气泡外部关闭
        if (event.getAction() == MotionEvent.ACTION_UP) {
            dismissPopover(true);
        }
        // Returning true consumes every touch that reaches the overlay, so views under it receive
        // none; only ACTION_UP starts the dismissal.
        return true;
    }

    /**
     * 一页备注实际占用的高度：最低元素的底部加上页面的上边距和留白，不超过分页高度
     */
    private int getPageContentHeight(PageDetail pageDetail) {
        float bottom = 0;
        if (pageDetail != null && pageDetail.getContentList() != null) {
            for (PageElement element : pageDetail.getContentList()) {
                // Each element type has its own bottom: images add their height, remark markers
                // their diameter, and text, whose y is the baseline, a third of its font size. Any
                // other element counts at y alone.
                float elementBottom;
                if (element instanceof ImageElement) {
                    elementBottom = element.getY() + ((ImageElement) element).getHeight();
                } else if (element instanceof ReMarkElement) {
                    elementBottom = element.getY() + ((ReMarkElement) element).getRadius() * 2;
                } else if (element instanceof TextElement) {
                    elementBottom = element.getY() + ((TextElement) element).getFontSize() / 3;
                } else {
                    elementBottom = element.getY();
                }
                bottom = Math.max(bottom, elementBottom);
            }
        }
        // Example at density 2: a lowest bottom of 300.7 truncates to 300, plus 40 px gives 340,
        // which a page height of 320 caps to 320. With no page height set there is no cap.
        int height = (int) bottom + BaseUtil.dip2px(getContext(), 20);
        return pageViewHeight > 0 ? Math.min(height, pageViewHeight) : height;
    }

    /**
     * Receives the four stages of a popover's life: the Will calls come before the work starts,
     * and the Did calls after it is done, including any fade.
     */
    public interface PopoverViewDelegate {
        void popoverViewWillShow(PopoverView view);

        void popoverViewDidShow(PopoverView view);

        void popoverViewWillDismiss(PopoverView view);

        void popoverViewDidDismiss(PopoverView view);
    }

    /**
     * Adapter that leaves only onAnimationEnd to implement.
     */
    private static abstract class SimpleAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
