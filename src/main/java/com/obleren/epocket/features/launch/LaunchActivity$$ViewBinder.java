/*
 * Finds the required loading-status text view by id and casts it into the activity's field,
 * failing with the field description if it is absent. unbind sets the field back to null.
 */
package com.obleren.epocket.features.launch;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.Drarorel.R;

// Generated code from Butterknife. Do not modify!
public class LaunchActivity$$ViewBinder<T extends LaunchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_loading_status, "field 'tvLoadingStatus'");
    target.tvLoadingStatus = finder.castView(view, R.id.tv_loading_status, "field 'tvLoadingStatus'");
  }

  @Override public void unbind(T target) {
    target.tvLoadingStatus = null;
  }
}
