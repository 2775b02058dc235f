/*
 * Fills the keyword guide fragment's cover view and list view from a layout source, then clears
 * both again on unbind.
 */
package com.obleren.epocket.features.guide.view;

import android.view.View;

import butterknife.ButterKnife;

import com.Drarorel.R;
import com.obleren.epocket.widget.EPocketCoverView;
import com.obleren.epocket.widget.lv.RefreshListView;

// Generated code from Butter Knife. Do not modify!
public class GuideListByKeyWordFragment$$ViewBinder<T extends GuideListByKeyWordFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout without cover_view or listView fails at bind time with a
   * message naming the field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cover_view, "field 'coverView'");
    target.coverView = finder.castView(view, R.id.cover_view, "field 'coverView'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
  }

  /**
   * Nulling both fields is what the fragment's listView null checks rely on once its view is gone.
   */
  @Override public void unbind(T target) {
    target.coverView = null;
    target.listView = null;
  }
}
