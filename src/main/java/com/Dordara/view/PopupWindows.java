package com.Dordara.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the drop-down filter windows: the older program's popup base (window, outside touch
 * closes it, content from setContentView, ANIM_AUTO) sized differently. show(anchor) opens it
 * right under the anchor, sized by setWindowLayoutParam with the height left on screen below the
 * anchor.
 */
public class PopupWindows extends com.Drarorel.ActionBar.PopupWindows {

    public PopupWindows(Context context) {
        super(context);
    }

    /**
     * Sets the size of the window before it is shown. The default is full width and the given
     * height; subclasses change the limits.
     */
    protected void setWindowLayoutParam(int height) {
        mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mWindow.setHeight(height);
    }

    /**
     * Opens the window under the anchor. The height passed to setWindowLayoutParam is the screen
     * height minus the anchor's bottom edge.
     */
    @Override
    public void show(View anchor) {
        preShow();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        int height = screenHeight - (location[1] + anchor.getHeight());
        setWindowLayoutParam(height);
        mWindow.showAsDropDown(anchor);
    }
}
