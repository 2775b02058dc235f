/*
 * Binds the user info fragment's toolbar, title and feedback row from a root view, and wires the
 * feedback and favorites rows to showFeedback and showMyFavoriteLiterature through debouncing
 * listeners that ignore rapid repeat clicks. The favorites row is looked up only for its click and
 * is never stored, so unbind clears just the three fields.
 */
package com.obleren.epocket.features.user;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obleren.R;
import com.obleren.epocket.widget.ItemIndicator;

public class UserInfoFragment$$ViewBinder<T extends UserInfoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when no view has this id; the quoted text names the field in that
    // error.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, com.Drarorel.R.id.item_feedback, "field 'itemFeedback' and method 'showFeedback'");
    target.itemFeedback = finder.castView(view, com.Drarorel.R.id.item_feedback, "field 'itemFeedback'");
    // The listener goes on the same view just stored in itemFeedback.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showFeedback();
      }
    });
    view = finder.findRequiredView(source, com.Drarorel.R.id.item_my_favorite, "method 'showMyFavoriteLiterature'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showMyFavoriteLiterature();
      }
    });
  }

  /**
   * Nulling the fields releases the views after the fragment's view is gone.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.tvTitle = null;
    target.itemFeedback = null;
  }
}
