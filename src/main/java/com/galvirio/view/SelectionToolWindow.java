/*
 * Shows a floating menu of text items in a popup, styled for day or night, and reports which item
 * was tapped. The constructor builds one row per label and wires each row to the listener. show()
 * must then be called to measure the content and choose a spot above the selection, below it, or
 * centred in the view, turning on the arrow that points back at the selection.
 */
package com.galvirio.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Drarorel.R;
import com.obleren.base.utils.ScreenUtil;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;

public class SelectionToolWindow extends PopupWindow {
    private View mContentView;
    private String[] mMenuArray;
    private int mHeight = 0;
    private OnItemClickListener itemClickListener;
    private ImageView ivBottomArrow;
    private ImageView ivTopArrow;

    public SelectionToolWindow(final Context context, String[] menuArray, boolean isNightStyle, OnItemClickListener itemClickListener) {
        super(context);
        this.mMenuArray = menuArray;
        this.itemClickListener = itemClickListener;
        // A null or empty label array is refused up front, since the popup would have nothing to
        // show and the click lookup indexes into this array.
        if (mMenuArray == null || menuArray.length == 0) {
            throw new RuntimeException("please set tool list");
        }
        mContentView = LayoutInflater.from(context).inflate(R.layout.popup_epub_selection_tool, null);
        final LinearLayout menuContainer = (LinearLayout) mContentView.findViewById(R.id.panel_menu_area);
        ivBottomArrow = (ImageView) mContentView.findViewById(R.id.iv_bottom_arrow);
        ivTopArrow = (ImageView) mContentView.findViewById(R.id.iv_top_arrow);

        menuContainer.setBackgroundResource(isNightStyle ? R.drawable.background_popover_night : R.drawable.background_popover);
        ivTopArrow.setImageResource(isNightStyle ? R.drawable.icon_popover_arrow_up_night : R.drawable.icon_popover_arrow_up);
        ivBottomArrow.setImageResource(isNightStyle ? R.drawable.icon_popover_arrow_down_night : R.drawable.icon_popover_arrow_down);

        for (int i = 0; i < mMenuArray.length; i++) {
            TextView tvMenu = (TextView) LayoutInflater.from(context).inflate(R.layout.item_selection_tool, null);
            if (isNightStyle) {
                tvMenu.setTextColor(context.getResources().getColor(R.color.epub_tool_menu_night_color));
            } else {
                tvMenu.setTextColor(context.getResources().getColor(R.color.epub_tool_menu_white_color));
            }
            // The row's index is stored as its tag so the shared click code can recover the
            // position, and from it the label, without capturing the loop variable.
            tvMenu.setTag(i);
            tvMenu.setOnClickListener(new OnContinuousClickListener() {
                @Override
                public void onContinuousClick(View v) {
                    int pos = (int) v.getTag();
                    SelectionToolWindow.this.itemClickListener.onItemClick(pos, mMenuArray[pos]);
                }
            });
            tvMenu.setText(menuArray[i]);
            menuContainer.addView(tvMenu);
        }
        setContentView(mContentView);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Receives the index of the tapped row in the menu array and that row's label.
     */
    interface OnItemClickListener {
        void onItemClick(int position, String menuItem);
    }

    public void show(View view, Rect leftMoveArea, Rect rightMoveArea) {
        // Measuring is needed here because the popup is not laid out yet, and its height decides
        // which of the three placements fits.
        mContentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mHeight = mContentView.getMeasuredHeight();
        int yOffSet = ScreenUtil.dip2px(view.getContext(), 30);
        // Placed above when the room over the left handle's area is taller than the menu. With top
        // 500px, menu 200px and an offset of 90px (30dp at density 3), the popup sits 410px from
        // the top with the arrow pointing down.
        if (leftMoveArea.top > mHeight) {
            ivTopArrow.setVisibility(View.GONE);
            ivBottomArrow.setVisibility(View.VISIBLE);
            showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, leftMoveArea.top - yOffSet);
        } else {
            // Placed below only if the space under the right handle's area exceeds twice the menu
            // height. Because of BOTTOM gravity, the y value here is measured up from the bottom
            // edge.
            if (view.getHeight() - rightMoveArea.bottom - mHeight > mHeight) {
                ivTopArrow.setVisibility(View.VISIBLE);
                ivBottomArrow.setVisibility(View.GONE);
                showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, view.getHeight() - rightMoveArea.bottom - mHeight + yOffSet);
            } else {
                ivTopArrow.setVisibility(View.GONE);
                ivBottomArrow.setVisibility(View.VISIBLE);
                showAtLocation(view, Gravity.CENTER, 0, 0);
            }
        }
        update();
    }
}
