/*
 * Connects DrugListFragment's list field to the required listView view, casting it on bind. unbind
 * clears the field so the fragment drops the view reference.
 */
package com.obleren.epocket.features.drug.view;

import android.view.View;

import butterknife.ButterKnife;

import com.Drarorel.R;

public class DrugListFragment$$ViewBinder<T extends DrugListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'mDrugLv'");
    target.mDrugLv = finder.castView(view, R.id.listView, "field 'mDrugLv'");
  }

  @Override public void unbind(T target) {
    target.mDrugLv = null;
  }
}
