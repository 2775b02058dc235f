/*
 * Generated ButterKnife binder that looks up the fragment's list, empty panel, login panel and
 * login button in the inflated view and stores them in its package-visible fields, while unbind
 * clears them again.
 */
package com.obleren.epocket.features.favourate.view;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.Drarorel.R;
import com.obleren.epocket.widget.lv.RefreshListView;

public class FavListFragment$$ViewBinder<T extends FavListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the exception ButterKnife throws when a required view is
    // missing from the layout.
    view = finder.findRequiredView(source, R.id.listView, "field 'mFavLv'");
    target.mFavLv = (RefreshListView) finder.castView(view, R.id.listView, "field 'mFavLv'");
    view = finder.findRequiredView(source, R.id.panel_empty_area, "field 'panelEmptyArea'");
    target.panelEmptyArea = view;
    view = finder.findRequiredView(source, R.id.panel_login, "field 'panelLoginArea'");
    target.panelLoginArea = view;
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin'");
    target.btnLogin = (Button) finder.castView(view, R.id.btn_login, "field 'btnLogin'");
  }

  @Override
  public void unbind(T target) {
    // Dropping the references lets the views be collected once the fragment's view is gone.
    target.mFavLv = null;
    target.panelEmptyArea = null;
    target.panelLoginArea = null;
    target.btnLogin = null;
  }
}
