/*
 * A drop-down popup that lists guide features as tappable rows. The constructor copies the feature
 * list, builds one row per feature in list order and turns on automatic animation. Tapping a row
 * dismisses the popup, moves the single selected mark to that row and reports its feature to the
 * listener. Tapping elsewhere on the popup's layout just dismisses it.
 */
package com.obleren.epocket.features.guide.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Drarorel.R;
import com.Dordara.view.PopupWindows;
import com.obleren.epocket.features.guide.model.GuideFeature;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;

import java.util.ArrayList;
import java.util.List;

public class GuideFeaturePopupWindow extends PopupWindows {

    LinearLayout contentView;

    List<GuideFeature> featureList = new ArrayList<>();

    OnFeatureChangedListener mListener;

    public GuideFeaturePopupWindow(Context mContext, List<GuideFeature> data, OnFeatureChangedListener listener) {
        super(mContext);
        // The list is filled before setLayoutContentView runs, because that method builds the rows
        // from it.
        this.featureList.addAll(data);
        mListener = listener;
        setLayoutContentView();
        setAnimStyle(ANIM_AUTO);
    }

    public void setLayoutContentView() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.popup_guide_feature, null);

        contentView = (LinearLayout) v.findViewById(R.id.panel_content_area);
        v.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                dismiss();
            }
        });
        // Rows are added in list order, so child i of contentView holds featureList item i;
        // setDefaultSelected depends on this.
        for (GuideFeature feature : featureList) {
            final View view = LayoutInflater.from(mContext).inflate(R.layout.item_guide_feature, null);
            TextView tv = (TextView) view.findViewById(com.obleren.R.id.tv_title);
            tv.setText(feature.getName());
            view.setTag(feature);
            contentView.addView(view);
            view.setOnClickListener(new OnContinuousClickListener() {
                @Override
                public void onContinuousClick(View v) {
                    dismiss();

                    GuideFeature feature = (GuideFeature) view.getTag();
                    // Every row is deselected before the tapped one is marked, so at most one row
                    // shows as selected.
                    for (int i = 0; i < contentView.getChildCount(); i++) {
                        contentView.getChildAt(i).setSelected(false);
                    }
                    v.setSelected(true);
                    if (mListener != null) {
                        mListener.onChange(feature);
                    }
                }
            });
        }

        setContentView(v);
    }

    /**
     * Matches with equals through indexOf. A feature not in the list clears every row and selects
     * none, while an empty list or a null argument leaves the selection untouched.
     */
    public void setDefaultSelected(GuideFeature guideFeature){
        if (!ListUtils.isEmpty(featureList) && guideFeature != null) {
            for (int i = 0; i < contentView.getChildCount(); i++) {
                contentView.getChildAt(i).setSelected(false);
            }
            int index = featureList.indexOf(guideFeature);
            if (index >= 0) {
                contentView.getChildAt(index).setSelected(true);
            }
        }
    }

    @Override
    protected void setWindowLayoutParam(int width) {
        super.setWindowLayoutParam(width);
        // Forces full parent width after the base layout step, overriding whatever width the base
        // step set.
        mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void show(View parent) {
        final int[] location = new int[2];

        parent.getLocationInWindow(location);

        super.show(parent);
    }

    public interface OnFeatureChangedListener {
        void onChange(GuideFeature feature);
    }
}
