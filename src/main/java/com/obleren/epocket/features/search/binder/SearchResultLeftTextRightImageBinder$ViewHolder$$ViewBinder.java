/*
 * Fills the seven view fields of an image search row from the item view and nulls them on unbind.
 * The quoted strings name the field rather than the id, so a missing video_play or text_tag view
 * is reported as 'videoPlay' or 'tag'. Each lookup throws IllegalStateException if its view is
 * absent or of the wrong type.
 */
package com.obleren.epocket.features.search.binder;

import android.view.View;

import butterknife.ButterKnife;

import com.obleren.R;

public class SearchResultLeftTextRightImageBinder$ViewHolder$$ViewBinder<T extends SearchResultLeftTextRightImageBinder.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // R here is com.obleren.R, so title resolves there, matching its @Bind. Every other id is
    // qualified with com.Drarorel.R.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, com.Drarorel.R.id.description, "field 'description'");
    target.description = finder.castView(view, com.Drarorel.R.id.description, "field 'description'");
    view = finder.findRequiredView(source, com.Drarorel.R.id.imageView, "field 'imageView'");
    target.imageView = finder.castView(view, com.Drarorel.R.id.imageView, "field 'imageView'");
    // Field and id names differ here: video_play fills videoPlay, and text_tag below fills tag.
    view = finder.findRequiredView(source, com.Drarorel.R.id.video_play, "field 'videoPlay'");
    target.videoPlay = finder.castView(view, com.Drarorel.R.id.video_play, "field 'videoPlay'");
    view = finder.findRequiredView(source, com.Drarorel.R.id.cardView, "field 'cardView'");
    target.cardView = finder.castView(view, com.Drarorel.R.id.cardView, "field 'cardView'");
    view = finder.findRequiredView(source, com.Drarorel.R.id.text_tag, "field 'tag'");
    target.tag = finder.castView(view, com.Drarorel.R.id.text_tag, "field 'tag'");
    view = finder.findRequiredView(source, com.Drarorel.R.id.container, "field 'container'");
    target.container = finder.castView(view, com.Drarorel.R.id.container, "field 'container'");
  }

  /**
   * Clears every field that bind set, so the holder holds no view references once unbound.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.description = null;
    target.imageView = null;
    target.videoPlay = null;
    target.cardView = null;
    target.tag = null;
    target.container = null;
  }
}
