/*
 * Binds the five annotated view fields of KeyWordSearchActivity to views found by resource id, and
 * clears them again on unbind. In bind, each field is looked up with findRequiredView and then
 * cast to the field's type. The quoted field name is passed along so that a missing or mistyped
 * view can be reported by name. unbind sets the same five fields back to null so the activity no
 * longer holds its views.
 */
package com.obleren.epocket.features.keywords;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.Drarorel.R;
import com.Dordara.view.tabview.PagerSlidingTabStrip;

public class KeyWordSearchActivity$$ViewBinder<T extends KeyWordSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tabs, "field 'mTabStrip'");
    target.mTabStrip = finder.castView(view, R.id.tabs, "field 'mTabStrip'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.common_title_bar_text_view, "field 'title'");
    target.title = finder.castView(view, R.id.common_title_bar_text_view, "field 'title'");
    view = finder.findRequiredView(source, R.id.tv_attention, "field 'attention'");
    target.attention = finder.castView(view, R.id.tv_attention, "field 'attention'");
  }

  @Override public void unbind(T target) {
    target.mTabStrip = null;
    target.mViewPager = null;
    target.back = null;
    target.title = null;
    target.attention = null;
  }
}
