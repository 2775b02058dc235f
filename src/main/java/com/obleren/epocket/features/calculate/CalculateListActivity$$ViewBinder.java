/*
 * Fills the activity's list and root view fields from the inflated layout on bind, and sets both
 * fields back to null on unbind.
 */
package com.obleren.epocket.features.calculate;

import android.view.View;

import butterknife.ButterKnife;

import com.Drarorel.R;
import com.obleren.epocket.widget.lv.XslRefreshListView;

// Generated code from Butter Knife. Do not modify!
public class CalculateListActivity$$ViewBinder<T extends CalculateListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    // The root view is stored as a plain View, so it needs no cast step.
    view = finder.findRequiredView(source, R.id.rootView, "field 'mRootView'");
    target.mRootView = view;
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.mRootView = null;
  }
}
