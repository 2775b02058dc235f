/*
 * Connects CategoryHeader's title and rightAction fields to the required views with the same ids
 * under source, casting each one to the field's TextView type. unbind nulls both fields.
 */
package com.obleren.epocket.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obleren.R;

public class CategoryHeader$$ViewBinder<T extends CategoryHeader> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = finder.castView(view, R.id.title, "field 'title'");
        view = finder.findRequiredView(source, com.Drarorel.R.id.right_action, "field 'rightAction'");
        target.rightAction = finder.castView(view, com.Drarorel.R.id.right_action, "field 'rightAction'");
    }

    @Override
    public void unbind(T target) {
        target.title = null;
        target.rightAction = null;
    }
}
