/*
 * Looks up the five views of a text-only search row, stores them in the ViewHolder, and nulls them
 * on unbind. Each lookup throws IllegalStateException if its id is missing from the item view or
 * the view has the wrong type.
 */
package com.obleren.epocket.features.search.binder;

import android.view.View;

import butterknife.ButterKnife;

import com.Drarorel.R;

public class SearchResultPureTextBinder$ViewHolder$$ViewBinder<T extends SearchResultPureTextBinder.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = finder.castView(view, R.id.container, "field 'container'");
    // title resolves through com.obleren.R, as its @Bind does.
    view = finder.findRequiredView(source, com.obleren.R.id.title, "field 'title'");
    target.title = finder.castView(view, com.obleren.R.id.title, "field 'title'");
    // description1 and description2 are two separate TextViews that setValue fills from different
    // fields per action.
    view = finder.findRequiredView(source, R.id.description1, "field 'description1'");
    target.description1 = finder.castView(view, R.id.description1, "field 'description1'");
    view = finder.findRequiredView(source, R.id.description2, "field 'description2'");
    target.description2 = finder.castView(view, R.id.description2, "field 'description2'");
    view = finder.findRequiredView(source, R.id.text_tag, "field 'tag'");
    target.tag = finder.castView(view, R.id.text_tag, "field 'tag'");
  }

  /**
   * Clears each field that bind set, so the holder drops its view references when unbound.
   */
  @Override public void unbind(T target) {
    target.container = null;
    target.title = null;
    target.description1 = null;
    target.description2 = null;
    target.tag = null;
  }
}
