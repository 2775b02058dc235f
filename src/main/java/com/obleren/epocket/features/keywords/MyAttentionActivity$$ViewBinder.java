/*
 * Binds MyAttentionActivity's list and empty-state views by resource id, naming the field if a
 * view is absent or of the wrong type, and sets both fields back to null on unbind.
 */
package com.obleren.epocket.features.keywords;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.Drarorel.R;
import com.obleren.epocket.widget.lv.RefreshListView;

public class MyAttentionActivity$$ViewBinder<T extends MyAttentionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_key_words, "field 'listView'");
    target.listView = finder.castView(view, R.id.lv_key_words, "field 'listView'");
    view = finder.findRequiredView(source, R.id.layout_empty, "field 'emptyView'");
    target.emptyView = finder.castView(view, R.id.layout_empty, "field 'emptyView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.emptyView = null;
  }
}
