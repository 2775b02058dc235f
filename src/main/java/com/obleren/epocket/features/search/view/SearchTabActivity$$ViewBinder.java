/*
 * Binds the five search-screen views (edit box, delete icon, search button, tab strip and pager)
 * from the source view onto the activity's fields, and `unbind` sets them back to null. `bind` has
 * to run before the activity uses any of these fields. After `unbind`, any later access to them
 * finds null.
 */
package com.obleren.epocket.features.search.view;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.Drarorel.R;
import com.Dordara.view.tabview.PagerSlidingTabStrip;

public class SearchTabActivity$$ViewBinder<T extends com.obleren.epocket.features.search.view.SearchTabActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // `findRequiredView` fails with the quoted field description instead of returning null. A
    // layout that lacks any of these ids therefore stops binding at that lookup. The `castView`
    // that follows converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.main_search_edit, "field 'searchEditBox'");
    target.searchEditBox = finder.castView(view, R.id.main_search_edit, "field 'searchEditBox'");
    view = finder.findRequiredView(source, R.id.main_search_edit_delete_btn, "field 'ivDelSearch'");
    target.ivDelSearch = finder.castView(view, R.id.main_search_edit_delete_btn, "field 'ivDelSearch'");
    view = finder.findRequiredView(source, R.id.main_search_button, "field 'btnSearch'");
    target.btnSearch = finder.castView(view, R.id.main_search_button, "field 'btnSearch'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'mTabStrip'");
    target.mTabStrip = finder.castView(view, R.id.tabs, "field 'mTabStrip'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
  }

  @Override
  public void unbind(T target) {
    // Only the activity's references are dropped here. The views and any listeners already set on
    // them are left as they are.
    target.searchEditBox = null;
    target.ivDelSearch = null;
    target.btnSearch = null;
    target.mTabStrip = null;
    target.mViewPager = null;
  }
}
