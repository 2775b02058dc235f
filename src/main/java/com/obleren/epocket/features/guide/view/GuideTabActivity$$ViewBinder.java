/*
 * Looks up the tab strip and view pager of a GuideTabActivity by resource id and stores them in
 * its package-visible fields, failing through findRequiredView if either is missing; unbind nulls
 * both fields so the views are no longer referenced once the activity is torn down.
 */
package com.obleren.epocket.features.guide.view;

import android.view.View;

import butterknife.ButterKnife;

import com.Drarorel.R;
import com.Dordara.view.tabview.PagerSlidingTabStrip;
import com.obleren.epocket.widget.NoScrollViewPager;

public class GuideTabActivity$$ViewBinder<T extends GuideTabActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.book_tabs, "field 'mTabStrip'");
    target.mTabStrip = (PagerSlidingTabStrip) finder.castView(view, R.id.book_tabs, "field 'mTabStrip'");
    view = finder.findRequiredView(source, R.id.guide_tab_view_pager, "field 'mViewPager'");
    target.mViewPager = (NoScrollViewPager) finder.castView(view, R.id.guide_tab_view_pager, "field 'mViewPager'");
  }

  @Override public void unbind(T target) {
    target.mTabStrip = null;
    target.mViewPager = null;
  }
}
