/*
 * Looks up each of the activity's bound views by id in the source, casts it to the field's type
 * and assigns it, and wires the retry button and search panel to the activity's retry and
 * showSearch methods. ButterKnife.bind(this) in LiteratureListActivity.onCreate calls bind, so the
 * content view must already be set, or every required lookup fails. unbind clears the same view
 * fields so the activity stops referencing them.
 */
package com.obleren.epocket.features.literature.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Drarorel.R;

public class LiteratureListActivity$$ViewBinder<T extends com.obleren.epocket.features.literature.view.LiteratureListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView throws, with the quoted field or method name in its message, when the
    // id is absent from the layout, so every id here must exist in activity_periodical.
    view = finder.findRequiredView(source, R.id.periodical_list, "field 'refreshRecyclerView'");
    target.refreshRecyclerView = finder.castView(view, R.id.periodical_list, "field 'refreshRecyclerView'");
    // The toolbar and tv_title ids come from com.obleren.R, while the rest come from
    // com.Drarorel.R. The layout must provide both.
    view = finder.findRequiredView(source, com.obleren.R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, com.obleren.R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.app_bar_layout, "field 'mAppBarLayout'");
    target.mAppBarLayout = finder.castView(view, R.id.app_bar_layout, "field 'mAppBarLayout'");
    view = finder.findRequiredView(source, R.id.collapsing_toolbar_layout, "field 'mCollapsingToolbar'");
    target.mCollapsingToolbar = finder.castView(view, R.id.collapsing_toolbar_layout, "field 'mCollapsingToolbar'");
    // mHeaderView and layoutNetworkError are typed as plain View, so the found view is assigned
    // directly without castView.
    target.mHeaderView = finder.findRequiredView(source, R.id.panel_periodical_header, "field 'mHeaderView'");
    view = finder.findRequiredView(source, R.id.periodical_image_detail, "field 'periodicalImage'");
    target.periodicalImage = finder.castView(view, R.id.periodical_image_detail, "field 'periodicalImage'");
    view = finder.findRequiredView(source, R.id.periodical_name, "field 'periodicalName'");
    target.periodicalName = finder.castView(view, R.id.periodical_name, "field 'periodicalName'");
    view = finder.findRequiredView(source, com.obleren.R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, com.obleren.R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.periodical_factor, "field 'periodicalFactor'");
    target.periodicalFactor = finder.castView(view, R.id.periodical_factor, "field 'periodicalFactor'");
    target.layoutNetworkError = finder.findRequiredView(source, R.id.layout_network_err, "field 'layoutNetworkError'");
    // DebouncingOnClickListener ignores a second click arriving right after the first, so a rapid
    // double tap cannot start two reloads or open search twice.
    view = finder.findRequiredView(source, R.id.btn_loader, "method 'retry'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retry();
      }
    });
    view = finder.findRequiredView(source, R.id.panel_search, "method 'showSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSearch();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners set in bind stay on their views.
    target.refreshRecyclerView = null;
    target.toolbar = null;
    target.mAppBarLayout = null;
    target.mCollapsingToolbar = null;
    target.mHeaderView = null;
    target.periodicalImage = null;
    target.periodicalName = null;
    target.tvTitle = null;
    target.periodicalFactor = null;
    target.layoutNetworkError = null;
  }
}
