/*
 * Fills a DrugDetailFragment's package-visible view fields from its inflated layout, wires the
 * warning panel's click back to the fragment, and clears those fields again. bind looks up each
 * required view in source by resource id, casts it to the field's type and assigns it. unbind
 * nulls the same eleven fields, so it belongs after bind, once the fragment's views are being
 * dropped.
 */
package com.obleren.epocket.features.drug.view;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Drarorel.R;

public class DrugDetailFragment$$ViewBinder<T extends com.obleren.epocket.features.drug.view.DrugDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A scratch reference reused for every lookup; each value is cast and stored in the target
    // before the next lookup overwrites it.
    View view;
    // The description string names the fragment member, so a missing view fails with a message
    // that points at ivIsBasic rather than at a bare id.
    view = (View) finder.findRequiredView(source, R.id.iv_is_basic, "field 'ivIsBasic'");
    target.ivIsBasic = (ImageView) finder.castView(view, R.id.iv_is_basic, "field 'ivIsBasic'");
    view = (View) finder.findRequiredView(source, R.id.iv_insurance_type, "field 'ivInsuranceType'");
    target.ivInsuranceType = (ImageView) finder.castView(view, R.id.iv_insurance_type, "field 'ivInsuranceType'");
    view = (View) finder.findRequiredView(source, R.id.iv_otc_type, "field 'ivOtcType'");
    target.ivOtcType = (ImageView) finder.castView(view, R.id.iv_otc_type, "field 'ivOtcType'");
    view = (View) finder.findRequiredView(source, R.id.iv_fda, "field 'ivFDA'");
    target.ivFDA = (ImageView) finder.castView(view, R.id.iv_fda, "field 'ivFDA'");
    view = (View) finder.findRequiredView(source, R.id.iv_lactation, "field 'ivLactation'");
    target.ivLactation = (ImageView) finder.castView(view, R.id.iv_lactation, "field 'ivLactation'");
    view = (View) finder.findRequiredView(source, R.id.tv_drug_name, "field 'tvDrugName'");
    target.tvDrugName = (TextView) finder.castView(view, R.id.tv_drug_name, "field 'tvDrugName'");
    view = (View) finder.findRequiredView(source, R.id.tv_drug_company, "field 'tvDrugCompany'");
    target.tvDrugCompany = (TextView) finder.castView(view, R.id.tv_drug_company, "field 'tvDrugCompany'");
    view = (View) finder.findRequiredView(source, R.id.panel_drug_name_area, "field 'panelDrugNameArea'");
    target.panelDrugNameArea = (LinearLayout) finder.castView(view, R.id.panel_drug_name_area, "field 'panelDrugNameArea'");
    view = (View) finder.findRequiredView(source, R.id.panel_drug_detail_container, "field 'drugDetailContainer'");
    target.drugDetailContainer = (ViewGroup) finder.castView(view, R.id.panel_drug_detail_container, "field 'drugDetailContainer'");
    view = (View) finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'refreshLayout'");
    target.refreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipeRefreshLayout, "field 'refreshLayout'");
    // The description names both the field and showDrugWarningContent because this one view backs
    // two bindings: the drugWarning field and the click handler.
    view = (View) finder.findRequiredView(source, R.id.drug_warning, "field 'drugWarning' and method 'showDrugWarningContent'");
    target.drugWarning = (LinearLayout) finder.castView(view, R.id.drug_warning, "field 'drugWarning'");
    // DebouncingOnClickListener filters rapid repeat clicks, so a quick double tap on the warning
    // panel reaches the fragment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // target is final so this listener can call through to the fragment that was bound.
        target.showDrugWarningContent();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.ivIsBasic = null;
    target.ivInsuranceType = null;
    target.ivOtcType = null;
    target.ivFDA = null;
    target.ivLactation = null;
    target.tvDrugName = null;
    target.tvDrugCompany = null;
    target.panelDrugNameArea = null;
    target.drugDetailContainer = null;
    target.refreshLayout = null;
    target.drugWarning = null;
  }
}
