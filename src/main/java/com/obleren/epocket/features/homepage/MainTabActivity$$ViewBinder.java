/*
 * Binds MainTabActivity's three tab views through ButterKnife, and clears them again in unbind so
 * the activity holds no view references afterwards.
 */
package com.obleren.epocket.features.homepage;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.Drarorel.R;

public class MainTabActivity$$ViewBinder<T extends MainTabActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the layout lacks this id, so all three ids must exist in the bound
    // layout.
    view = finder.findRequiredView(source, R.id.tab_home_page, "field 'mHomePageTab'");
    target.mHomePageTab = finder.castView(view, R.id.tab_home_page, "field 'mHomePageTab'");
    view = finder.findRequiredView(source, R.id.tab_user_info, "field 'mUserInfoTab'");
    target.mUserInfoTab = finder.castView(view, R.id.tab_user_info, "field 'mUserInfoTab'");
    // tabArea is a plain View, so no cast is needed.
    view = finder.findRequiredView(source, R.id.tab_area, "field 'tabArea'");
    target.tabArea = view;
  }

  @Override public void unbind(T target) {
    target.mHomePageTab = null;
    target.mUserInfoTab = null;
    target.tabArea = null;
  }
}
