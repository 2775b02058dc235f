/*
 * Connects SearchAllFragment's annotated fields to the views in its inflated layout, and releases
 * them again. bind looks up each id with findRequiredView, which fails when the id is missing, and
 * casts the view to the field's type. It also attaches a click listener on the banner close button
 * that calls the fragment's onClick. unbind sets the seven view fields back to null, so the
 * fragment keeps no references to a destroyed view hierarchy.
 */
package com.obleren.epocket.features.search.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Drarorel.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SearchAllFragment$$ViewBinder<T extends com.obleren.epocket.features.search.view.SearchAllFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.result_list, "field 'resultList'");
    target.resultList = finder.castView(view, R.id.result_list, "field 'resultList'");
    view = finder.findRequiredView(source, R.id.emptylayout, "field 'historyView'");
    target.historyView = finder.castView(view, R.id.emptylayout, "field 'historyView'");
    view = finder.findRequiredView(source, R.id.banner, "field 'banner'");
    target.banner = finder.castView(view, R.id.banner, "field 'banner'");
    view = finder.findRequiredView(source, R.id.search_no_network_banner_tips, "field 'bannerTips'");
    target.bannerTips = finder.castView(view, R.id.search_no_network_banner_tips, "field 'bannerTips'");
    view = finder.findRequiredView(source, R.id.cover_view, "field 'coverView'");
    target.coverView = finder.castView(view, R.id.cover_view, "field 'coverView'");
    view = finder.findRequiredView(source, R.id.view_search_filter, "field 'mSearchFilterView'");
    target.mSearchFilterView = finder.castView(view, R.id.view_search_filter, "field 'mSearchFilterView'");
    view = finder.findRequiredView(source, R.id.pullLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.pullLayout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.banner_close, "method 'onClick'");
    // The debouncing listener ignores repeated clicks delivered before it re-enables itself, so a
    // quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared here; the click listener set in bind stays attached to the close
    // button view.
    target.resultList = null;
    target.historyView = null;
    target.banner = null;
    target.bannerTips = null;
    target.coverView = null;
    target.mSearchFilterView = null;
    target.refreshLayout = null;
  }
}
