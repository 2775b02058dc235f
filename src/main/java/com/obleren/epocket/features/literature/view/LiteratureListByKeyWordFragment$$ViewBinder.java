/*
 * Finds the fragment's cover view and list view by id inside the given source view, casts each to
 * its field type, and nulls both fields on unbind; bind throws if either id is missing from the
 * layout.
 */
package com.obleren.epocket.features.literature.view;

import android.view.View;

import butterknife.ButterKnife;

import com.Drarorel.R;

public class LiteratureListByKeyWordFragment$$ViewBinder<T extends com.obleren.epocket.features.literature.view.LiteratureListByKeyWordFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cover_view, "field 'coverView'");
    target.coverView = finder.castView(view, R.id.cover_view, "field 'coverView'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
  }

  @Override
  public void unbind(T target) {
    // Clearing these fields is what the fragment's null checks on listView and coverView guard
    // against after onDestroyView.
    target.coverView = null;
    target.listView = null;
  }
}
