/*
 * Wires the activity's panel_root view into its panelRoot field: bind looks the view up as a
 * required view and casts it to LinearLayout.
 */
package com.obleren.epocket.features.book.top;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.Drarorel.R;

public class BookTopActivity$$ViewBinder<T extends BookTopActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.panel_root, "field 'panelRoot'");
        target.panelRoot = (LinearLayout) finder.castView(view, R.id.panel_root, "field 'panelRoot'");
    }

    @Override public void unbind(T target) {
        // Clearing the field drops the activity's reference to the view once binding ends.
        target.panelRoot = null;
    }
}
