/*
 * ButterKnife binder: bind looks up the layout_bottom view and stores it as the activity's
 * BottomActionbar layoutBottom, and unbind sets it back to null.
 */
package com.obleren.epocket.features.drug.view;

import android.view.View;

import butterknife.ButterKnife;

import com.Drarorel.R;

public class DrugDetailActivity$$ViewBinder<T extends com.obleren.epocket.features.drug.view.DrugDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Throws instead of returning null if the layout has no layout_bottom view.
    view = finder.findRequiredView(source, R.id.layout_bottom, "field 'layoutBottom'");
    target.layoutBottom = finder.castView(view, R.id.layout_bottom, "field 'layoutBottom'");
  }

  @Override public void unbind(T target) {
    target.layoutBottom = null;
  }
}
