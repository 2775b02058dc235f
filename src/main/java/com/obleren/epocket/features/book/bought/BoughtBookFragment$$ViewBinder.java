/*
 * Binds and releases the two views that BoughtBookFragment needs. bind looks up the list view and
 * the root layout in the inflated source and casts each into the target's package-visible fields,
 * going through findRequiredView for each id. unbind sets both fields to null, so the fragment
 * holds no reference to a view tree that has been destroyed.
 */
package com.obleren.epocket.features.book.bought;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.Drarorel.R;
import com.obleren.epocket.widget.lv.RefreshListView;

public class BoughtBookFragment$$ViewBinder<T extends BoughtBookFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (RefreshListView) finder.castView(view, R.id.listView, "field 'listView'");
    view = (View) finder.findRequiredView(source, R.id.panel_root, "field 'mRootLayout'");
    target.mRootLayout = (LinearLayout) finder.castView(view, R.id.panel_root, "field 'mRootLayout'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.mRootLayout = null;
  }
}
