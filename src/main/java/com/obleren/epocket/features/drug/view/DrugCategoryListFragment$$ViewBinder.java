/*
 * ButterKnife binder: bind looks up the listView view in source and stores it in the fragment's
 * mDrugLv field, and unbind sets that field back to null.
 */
package com.obleren.epocket.features.drug.view;

import android.view.View;

import butterknife.ButterKnife;

import com.Drarorel.R;

public class DrugCategoryListFragment$$ViewBinder<T extends com.obleren.epocket.features.drug.view.DrugCategoryListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Throws if the layout has no listView view, naming the field in the message.
    view = finder.findRequiredView(source, R.id.listView, "field 'mDrugLv'");
    target.mDrugLv = finder.castView(view, R.id.listView, "field 'mDrugLv'");
  }

  @Override public void unbind(T target) {
    target.mDrugLv = null;
  }
}
