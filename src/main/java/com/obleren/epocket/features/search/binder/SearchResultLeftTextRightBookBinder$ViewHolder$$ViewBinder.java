/*
 * Looks up the five views of a book search row by id, stores them in the matching ViewHolder
 * fields, and clears them again on unbind. bind runs when the holder calls ButterKnife.bind with
 * its item view as the source, so each of these ids must exist in that layout.
 */
package com.obleren.epocket.features.search.binder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.Drarorel.R;

public class SearchResultLeftTextRightBookBinder$ViewHolder$$ViewBinder<T extends SearchResultLeftTextRightBookBinder.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView throws IllegalStateException when the id is not found under source, and
    // castView throws it when the view is not of the field's type; the quoted text names the field
    // in that message.
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = finder.castView(view, R.id.container, "field 'container'");
    // title takes its id from com.obleren.R, as its @Bind does. The other ids come from
    // com.Drarorel.R.
    view = finder.findRequiredView(source, com.obleren.R.id.title, "field 'title'");
    target.title = finder.castView(view, com.obleren.R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.author, "field 'author'");
    target.author = finder.castView(view, R.id.author, "field 'author'");
    view = finder.findRequiredView(source, R.id.publisher, "field 'publisher'");
    target.publisher = finder.castView(view, R.id.publisher, "field 'publisher'");
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
  }

  /**
   * Nulls each field set in bind so the holder keeps no reference to the row's views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.container = null;
    target.title = null;
    target.author = null;
    target.publisher = null;
    target.imageView = null;
  }
}
