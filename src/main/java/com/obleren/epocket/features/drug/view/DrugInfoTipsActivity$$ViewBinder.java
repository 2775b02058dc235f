/*
 * Connects DrugInfoTipsActivity's two @Bind fields to views in its layout. bind looks up each id
 * as a required view and casts it into the matching field. unbind clears the same fields so the
 * activity stops holding those views.
 */
package com.obleren.epocket.features.drug.view;

import android.view.View;

import butterknife.ButterKnife;

import com.Drarorel.R;

public class DrugInfoTipsActivity$$ViewBinder<T extends DrugInfoTipsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.panel_tips_area, "field 'panelTipsArea'");
    target.panelTipsArea = finder.castView(view, R.id.panel_tips_area, "field 'panelTipsArea'");
    view = finder.findRequiredView(source, R.id.tv_tips_info, "field 'tvTipsInfo'");
    target.tvTipsInfo = finder.castView(view, R.id.tv_tips_info, "field 'tvTipsInfo'");
  }

  @Override public void unbind(T target) {
    target.panelTipsArea = null;
    target.tvTipsInfo = null;
  }
}
