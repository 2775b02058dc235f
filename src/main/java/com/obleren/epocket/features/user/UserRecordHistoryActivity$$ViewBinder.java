/*
 * Binds the activity's required list view into listView and clears it on unbind; a layout lacking
 * that id makes binding fail with a message naming the field.
 */
package com.obleren.epocket.features.user;

import android.view.View;

import butterknife.ButterKnife;

import com.Drarorel.R;
import com.obleren.epocket.widget.lv.XslRefreshListView;

public class UserRecordHistoryActivity$$ViewBinder<T extends UserRecordHistoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
