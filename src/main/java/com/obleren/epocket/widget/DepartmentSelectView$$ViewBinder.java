/*
 * Connects the five view fields of a DepartmentSelectView to views in its inflated layout, and
 * disconnects them again. bind looks up each id in source, casts the view where the field is
 * narrower than View, and assigns the result to target; unbind nulls the same five fields. The
 * quoted field names are the descriptions ButterKnife puts in its error if a required view is
 * missing.
 */
package com.obleren.epocket.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.Drarorel.R;

public class DepartmentSelectView$$ViewBinder<T extends DepartmentSelectView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.v_unfold_line, "field 'vUnfoldLine'");
    target.vUnfoldLine = view;
    view = finder.findRequiredView(source, R.id.iv_unfold_flag, "field 'ivUnfoldFlag'");
    target.ivUnfoldFlag = finder.castView(view, R.id.iv_unfold_flag, "field 'ivUnfoldFlag'");
    view = finder.findRequiredView(source, R.id.iv_department, "field 'ivDepartment'");
    target.ivDepartment = finder.castView(view, R.id.iv_department, "field 'ivDepartment'");
    // The tv_department_name view is stored in the field named tvParentTitle.
    view = finder.findRequiredView(source, R.id.tv_department_name, "field 'tvParentTitle'");
    target.tvParentTitle = finder.castView(view, R.id.tv_department_name, "field 'tvParentTitle'");
    view = finder.findRequiredView(source, R.id.panel_child_content, "field 'panelChildContent'");
    target.panelChildContent = finder.castView(view, R.id.panel_child_content, "field 'panelChildContent'");
  }

  @Override public void unbind(T target) {
    target.vUnfoldLine = null;
    target.ivUnfoldFlag = null;
    target.ivDepartment = null;
    target.tvParentTitle = null;
    target.panelChildContent = null;
  }
}
