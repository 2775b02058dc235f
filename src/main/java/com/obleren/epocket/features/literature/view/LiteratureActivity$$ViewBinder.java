/*
 * Binds the activity's tab strip and view pager fields to the views with ids book_tabs and
 * book_tab_view_pager. findRequiredView makes binding fail with the field's name if either view is
 * missing. unbind clears both references, so they must not be used afterwards.
 */
package com.obleren.epocket.features.literature.view;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.Drarorel.R;
import com.Dordara.view.tabview.PagerSlidingTabStrip;

public class LiteratureActivity$$ViewBinder<T extends LiteratureActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.book_tabs, "field 'mTabStrip'");
    target.mTabStrip = finder.castView(view, R.id.book_tabs, "field 'mTabStrip'");
    view = finder.findRequiredView(source, R.id.book_tab_view_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.book_tab_view_pager, "field 'mViewPager'");
  }

  @Override public void unbind(T target) {
    target.mTabStrip = null;
    target.mViewPager = null;
  }
}
