/*
 * Popup that lists items as tappable rows, each labelled with the item's toString, and reports the
 * tapped item to a listener while marking its row selected. The item list and the rows are kept in
 * the same order, so a row's child index equals its item's list index; setDefaultSelected depends
 * on that. Each change of list rebuilds the whole content view through setLayoutContentView.
 */
package com.obleren.epocket.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Drarorel.R;
import com.Dordara.util.ScreenUtils;
import com.Dordara.view.PopupWindows;
import com.obleren.base.utils.ScreenUtil;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择框
 */

public class SelectionListPopupWindow<T> extends PopupWindows {

    /**
     * Row container inside the inflated popup, not the popup's root view.
     */
    LinearLayout contentView;

    OnSelectionChangedListener mListener;

    List<T> mSelectionList = new ArrayList<>();

    public SelectionListPopupWindow(Context context, OnSelectionChangedListener listener) {
        super(context);
        mListener = listener;

        // The list is still empty here, so the popup has no rows until setSelectionList is called.
        setLayoutContentView();

        setAnimStyle(ANIM_AUTO);

    }
    public SelectionListPopupWindow(Context context, List<T> ts,OnSelectionChangedListener listener) {
        super(context);
        mSelectionList.addAll(ts);
        mListener = listener;

        setLayoutContentView();

        setAnimStyle(ANIM_AUTO);

    }

    public void setLayoutContentView() {

        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_guide_feature, null);

        this.contentView = (LinearLayout) contentView.findViewById(R.id.panel_content_area);

        // Tapping the popup's root outside the rows closes it; rows have their own listeners.
        contentView.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                dismiss();
            }
        });
        for (T t:mSelectionList) {
            final View view = LayoutInflater.from(mContext).inflate(R.layout.item_guide_feature, null);
            TextView tv = (TextView) view.findViewById(com.obleren.R.id.tv_title);
            tv.setText(t.toString());
            // The item is kept as the row's tag so the click handler can hand it to the listener.
            view.setTag(t);
            this.contentView.addView(view);
            view.setOnClickListener(new OnContinuousClickListener() {
                @Override
                public void onContinuousClick(View v) {
                    // Only one row is selected at a time: all rows are cleared before the tapped
                    // one is marked.
                    dismiss();
                    T curSelection = (T) view.getTag();
                    for (int i = 0; i < SelectionListPopupWindow.this.contentView.getChildCount(); i++) {
                        SelectionListPopupWindow.this.contentView.getChildAt(i).setSelected(false);
                    }
                    v.setSelected(true);
                    if (mListener!=null){
                        mListener.onChange(curSelection);
                    }

                }
            });
        }

        setContentView(contentView);
    }

    public void setSelectionList(List<T> ts){
        // Replaces rather than appends, and the rows are rebuilt from scratch.
        mSelectionList.clear();
        mSelectionList.addAll(ts);
        setLayoutContentView();
    }

    public void setDefaultSelected(T t) {
        if (!ListUtils.isEmpty(mSelectionList)&&(t != null)){
            for (int i = 0; i < contentView.getChildCount(); i++) {
                contentView.getChildAt(i).setSelected(false);
            }
            // indexOf uses equals and takes the first match. An item not in the list leaves every
            // row unselected.
            int index = mSelectionList.indexOf(t);
            if (index >= 0) {
                contentView.getChildAt(index).setSelected(true);
            }
        }


    }

    @Override
    protected void setWindowLayoutParam(int parentHeight) {

        int minHeight = ScreenUtils.dpToPxInt(mContext,360);
        // Short anchors get a fixed height. With a 1920px screen, a parentHeight of 300 is under
        // 480, so 360dp is used instead.
        int height = (parentHeight<ScreenUtil.getScreenHeight(mContext)/4)?minHeight:parentHeight;
        super.setWindowLayoutParam(height);
        mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void show(View anchor) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        super.show(anchor);
    }


    public  interface OnSelectionChangedListener<T> {
        void onChange(T t);
    }
}
