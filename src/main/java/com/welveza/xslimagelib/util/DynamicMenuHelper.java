/*
 * Holds a FrameLayout of DynamicMenuItemView children and animates them as a pop-up menu. Items
 * are added both to the container and to a list whose order sets each item's slide distance. The
 * open animation resizes the container for the number of items, then slides each item up by its
 * index times one tenth of the screen's long side while fading it in. The close animation moves
 * all items back to offset 0 while fading them out, then hides the container. The container starts
 * hidden and becomes visible only when an animation starts.
 */
package com.welveza.xslimagelib.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welveza.xslimagelib.domain.DynamicMenuItem;
import com.welveza.xslimagelib.view.DynamicMenuItemView;
import com.obleren.base.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class DynamicMenuHelper {
    private Context context;
    private FrameLayout frameLayout;
    /**
     * Kept in the same order as the container's children; an item's position in this list sets how
     * far it slides.
     */
    private List<DynamicMenuItemView> list;

    public DynamicMenuHelper(Context context, FrameLayout frameLayout) {
        list = new ArrayList<>();
        this.context = context;
        this.frameLayout = frameLayout;
        // The menu stays hidden until an animation's onAnimationStart makes it visible.
        frameLayout.setVisibility(View.GONE);
    }

    public void addItem(DynamicMenuItem vo) {
        DynamicMenuItemView view = new DynamicMenuItemView(context);
        view.setItem(vo);
        list.add(view);
        frameLayout.addView(view);
    }

    /**
     * Clears the list and the child views together so the animations never refer to views that
     * were removed.
     */
    public void clearItems() {
        list.clear();
        frameLayout.removeAllViews();
    }

    public void hideMenuView() {
        frameLayout.setVisibility(View.GONE);
    }

    /**
     * The container height is n*realHeight/10 plus dip2px(25)*(n+2), evaluated left to right in
     * integer math. For example, with 3 items, realHeight 1920 and 25dp = 75px, the height is 576
     * + 375 = 951.
     */
    public void startOpenMenuAnimator() {
        frameLayout.setVisibility(View.GONE);
        ViewGroup.LayoutParams params = frameLayout.getLayoutParams();
        int realHeight = Math.max(ScreenUtil.getScreenHeight(context), ScreenUtil.getScreenWidth(context));
        params.height = list.size()*realHeight/10+ScreenUtil.dip2px(context,25)*(list.size()+2);

        AnimatorSet animatorSet = new AnimatorSet();
        // i starts at 1, so the first item moves one step. The offset -i*realHeight/10 is computed
        // as an integer before *1.0f, giving -192 and -384 for the first two items at realHeight
        // 1920.
        for (int i = 1; i < list.size() + 1; i++) {
            ObjectAnimator transAni = ObjectAnimator.ofFloat(list.get(i - 1), "translationY", -i * realHeight / 10*1.0f);
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(list.get(i - 1), "alpha", 0.0f, 1.0f);
            // Each call adds its pair of animators to the same set, so all items move and fade at
            // the same time.
            animatorSet.playTogether(transAni, fadeIn);
        }
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                frameLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // setDuration applies 200 ms to every child animator in the set.
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    public void endClosedMenuAnimation() {

        // Returns every item to translationY 0, stacking them at rest while they fade out.
        AnimatorSet animatorSet = new AnimatorSet();
        for (int i = 1; i < list.size() + 1; i++) {
            ObjectAnimator transAni = ObjectAnimator.ofFloat(list.get(i - 1), "translationY", 0);
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(list.get(i - 1), "alpha", 1.0f, 0.0f);
            animatorSet.playTogether(transAni, fadeOut);
        }
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                frameLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The container is hidden only after the fade finishes. Cancelling the animation
                // leaves it visible, since onAnimationCancel does nothing.
                frameLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.setDuration(200);
        animatorSet.start();
    }

}
