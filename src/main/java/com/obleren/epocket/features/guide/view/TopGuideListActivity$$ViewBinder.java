/*
 * Looks up the refreshable guide list and the cover view of a TopGuideListActivity by resource id
 * and assigns them to its fields, with findRequiredView failing if either is absent; unbind nulls
 * both so the destroyed activity's views are not held.
 */
package com.obleren.epocket.features.guide.view;

import android.view.View;

import butterknife.ButterKnife;

import com.Drarorel.R;
import com.obleren.epocket.widget.EPocketCoverView;
import com.obleren.epocket.widget.lv.RefreshListView;

public class TopGuideListActivity$$ViewBinder<T extends TopGuideListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'mGuideLv'");
    target.mGuideLv = (RefreshListView) finder.castView(view, R.id.listView, "field 'mGuideLv'");
    view = finder.findRequiredView(source, R.id.cover_view, "field 'coverView'");
    target.coverView = (EPocketCoverView) finder.castView(view, R.id.cover_view, "field 'coverView'");
  }

  @Override public void unbind(T target) {
    target.mGuideLv = null;
    target.coverView = null;
  }
}
