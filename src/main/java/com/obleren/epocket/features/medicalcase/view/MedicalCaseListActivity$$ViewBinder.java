/*
 * Connects MedicalCaseListActivity to its layout. It assigns the header icon, header name and list
 * view fields, and routes debounced clicks on the category panel to showCategory; unbind clears
 * the view fields again.
 */
package com.obleren.epocket.features.medicalcase.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Drarorel.R;
import com.obleren.epocket.widget.lv.RefreshListView;

public class MedicalCaseListActivity$$ViewBinder<T extends MedicalCaseListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout missing one of these ids fails here instead of leaving
    // a null field.
    view = finder.findRequiredView(source, R.id.iv_category_icon, "field 'ivCategoryIcon'");
    target.ivCategoryIcon = finder.castView(view, R.id.iv_category_icon, "field 'ivCategoryIcon'");
    view = finder.findRequiredView(source, R.id.tv_category_name, "field 'tvCategoryName'");
    target.tvCategoryName = finder.castView(view, R.id.tv_category_name, "field 'tvCategoryName'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.panel_category_area, "method 'showCategory'");
    // The debouncing listener stops rapid repeat taps from opening the category filter more than
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showCategory();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the view fields are cleared; the click listener stays on the view.
    target.ivCategoryIcon = null;
    target.tvCategoryName = null;
    target.listView = null;
  }
}
