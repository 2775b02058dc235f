/*
 * Generated ButterKnife binder that fills the activity's bottom action bar field from the layout.
 */
package com.Dordara.Medclip;

import android.view.View;

import butterknife.ButterKnife;

import com.Drarorel.R;
import com.obleren.epocket.widget.BottomActionbar;

public class MedclipDetailActivity$$ViewBinder<T extends MedclipDetailActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If the view is missing, the quoted text names the field in the error that is raised.
    view = finder.findRequiredView(source, R.id.layout_bottom_detail, "field 'ePocketBottomActionbar'");
    target.ePocketBottomActionbar = finder.castView(view, R.id.layout_bottom_detail, "field 'ePocketBottomActionbar'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the reference drops the view when the target is unbound.
    target.ePocketBottomActionbar = null;
  }
}
