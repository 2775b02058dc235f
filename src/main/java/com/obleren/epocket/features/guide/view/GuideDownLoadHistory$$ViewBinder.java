/*
 * Copies two required views out of the inflated layout into the activity's fields by resource id,
 * and clears those same fields again on unbind.
 */
package com.obleren.epocket.features.guide.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.Drarorel.R;
import com.obleren.epocket.widget.lv.RefreshListView;

public class GuideDownLoadHistory$$ViewBinder<T extends GuideDownLoadHistory> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.guide_history_no_content, "field 'noHistory'");
    // The description string passed with each id names the target field, so a missing or wrongly
    // typed view is reported against that field.
    target.noHistory = finder.castView(view, R.id.guide_history_no_content, "field 'noHistory'");
    view = finder.findRequiredView(source, R.id.lv_guide_history, "field 'listView'");
    target.listView = finder.castView(view, R.id.lv_guide_history, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.noHistory = null;
    target.listView = null;
  }
}
