/*
 * Connects DrugWarningListActivity's listView field to the required drug_warning_list view,
 * casting it on bind. unbind clears the field so the activity no longer holds the view.
 */
package com.obleren.epocket.features.drug.view;

import android.view.View;

import butterknife.ButterKnife;

import com.Drarorel.R;

public class DrugWarningListActivity$$ViewBinder<T extends DrugWarningListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.drug_warning_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.drug_warning_list, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
