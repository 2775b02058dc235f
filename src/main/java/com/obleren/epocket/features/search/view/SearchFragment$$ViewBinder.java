/*
 * Connects SearchFragment's six view fields to views looked up by resource id in the given source,
 * and clears them again on unbind. The fragment can use these fields only after bind has run, and
 * each one is null again after unbind.
 */
package com.obleren.epocket.features.search.view;

import android.view.View;

import butterknife.ButterKnife;

import com.Drarorel.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.obleren.epocket.widget.lv.RefreshListView;

/**
 * findRequiredView fails when an id is missing from the source, so every one of the six views must
 * exist in the inflated layout. The quoted field name is only used to label that failure.
 */
public class SearchFragment$$ViewBinder<T extends SearchFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.emptylayout, "field 'mHistoryView'");
    target.mHistoryView = finder.castView(view, R.id.emptylayout, "field 'mHistoryView'");
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.view_filter_bg, "field 'mBackView'");
    // mBackView is declared as a plain View, so the found view is stored directly without
    // castView.
    target.mBackView = view;
    view = finder.findRequiredView(source, R.id.view_search_filter, "field 'mSearchFilterView'");
    target.mSearchFilterView = finder.castView(view, R.id.view_search_filter, "field 'mSearchFilterView'");
    view = finder.findRequiredView(source, R.id.cover_view, "field 'coverView'");
    target.coverView = finder.castView(view, R.id.cover_view, "field 'coverView'");
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
  }

  /**
   * Nulls exactly the fields that bind sets, so the fragment keeps no references to views from a
   * torn-down layout.
   */
  @Override public void unbind(T target) {
    target.mHistoryView = null;
    target.mListView = null;
    target.mBackView = null;
    target.mSearchFilterView = null;
    target.coverView = null;
    target.refreshLayout = null;
  }
}
