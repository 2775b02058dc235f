/*
 * Binds the department panel and its scroll view onto the activity's fields by id, failing with
 * the field description if a required view is absent. unbind clears both fields so the activity no
 * longer holds the views.
 */
package com.obleren.epocket.features.launch;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.ButterKnife;

import com.Drarorel.R;

// Generated code from Butterknife. Do not modify!
public class DepartmentSelectActivity$$ViewBinder<T extends DepartmentSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.panel_department_list, "field 'panelDepartment'");
    target.panelDepartment = finder.castView(view, R.id.panel_department_list, "field 'panelDepartment'");
    view = finder.findRequiredView(source, R.id.panel_scrollView, "field 'panelScrollView'");
    target.panelScrollView = finder.castView(view, R.id.panel_scrollView, "field 'panelScrollView'");
  }

  @Override public void unbind(T target) {
    target.panelDepartment = null;
    target.panelScrollView = null;
  }
}
