/*
 * Binds FavDrugListActivity's list field from the listView id and clears that field on unbind.
 */
package com.obleren.epocket.features.favourate.view;

import android.view.View;

import butterknife.ButterKnife;

import com.Drarorel.R;

public class FavDrugListActivity$$ViewBinder<T extends com.obleren.epocket.features.favourate.view.FavDrugListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  @SuppressWarnings("unchecked")
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Required lookup; binding fails if the listView id is absent.
    view = finder.findRequiredView(source, R.id.listView, "field 'mFavLv'");
    target.mFavLv = finder.castView(view, R.id.listView, "field 'mFavLv'");
  }

  @Override
  public void unbind(T target) {
    target.mFavLv = null;
  }
}
