/*
 * Looks up the tab strip and the view pager by id in source, casts them into
 * DrugCategoryListActivity's fields and clears both on unbind. A missing id fails with the quoted
 * field description.
 */
package com.obleren.epocket.features.drug.view;

import android.view.View;

import butterknife.ButterKnife;

import com.Drarorel.R;

public class DrugCategoryListActivity$$ViewBinder<T extends com.obleren.epocket.features.drug.view.DrugCategoryListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tabs, "field 'mTabStrip'");
    target.mTabStrip = finder.castView(view, R.id.tabs, "field 'mTabStrip'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
  }

  @Override public void unbind(T target) {
    target.mTabStrip = null;
    target.mViewPager = null;
  }
}
