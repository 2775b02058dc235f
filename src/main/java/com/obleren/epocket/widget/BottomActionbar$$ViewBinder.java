/*
 * Connects a BottomActionbar's three TextView fields to the views with matching ids under source,
 * and lets go of them again. bind looks up each id with findRequiredView and casts the view into
 * the target field. unbind sets those same fields to null.
 */
package com.obleren.epocket.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.Drarorel.R;

public class BottomActionbar$$ViewBinder<T extends BottomActionbar> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_detail_fav, "field 'mFav'");
        target.mFav = finder.castView(view, R.id.tv_detail_fav, "field 'mFav'");
        view = finder.findRequiredView(source, R.id.tv_detail_share, "field 'mShare'");
        target.mShare = finder.castView(view, R.id.tv_detail_share, "field 'mShare'");
        view = finder.findRequiredView(source, R.id.tv_button, "field 'mRightButton'");
        target.mRightButton = finder.castView(view, R.id.tv_button, "field 'mRightButton'");
    }

    @Override
    public void unbind(T target) {
        target.mFav = null;
        target.mShare = null;
        target.mRightButton = null;
    }
}
