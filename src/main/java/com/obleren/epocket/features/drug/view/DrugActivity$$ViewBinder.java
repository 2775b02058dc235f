/*
 * Connects DrugActivity's layout to its fields and click handlers through ButterKnife. bind looks
 * up each view in source, stores the four menu icons in the activity's fields and attaches a
 * debouncing listener that calls the matching show method. unbind clears those fields.
 */
package com.obleren.epocket.features.drug.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Drarorel.R;

public class DrugActivity$$ViewBinder<T extends com.obleren.epocket.features.drug.view.DrugActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent, so the layout must
    // contain each of these ids.
    view = finder.findRequiredView(source, R.id.icon_drug_western, "field 'iconDrugWestern' and method 'showDrugWesternUI'");
    target.iconDrugWestern = finder.castView(view, R.id.icon_drug_western, "field 'iconDrugWestern'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // opens only one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDrugWesternUI();
      }
    });
    view = finder.findRequiredView(source, R.id.icon_drug_chinese_western, "field 'iconDrugChineseWestern' and method 'showDrugChineseWesternUI'");
    target.iconDrugChineseWestern = finder.castView(view, R.id.icon_drug_chinese_western, "field 'iconDrugChineseWestern'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDrugChineseWesternUI();
      }
    });
    view = finder.findRequiredView(source, R.id.icon_drug_chinese, "field 'iconDrugChinese' and method 'showDrugChineseUI'");
    target.iconDrugChinese = finder.castView(view, R.id.icon_drug_chinese, "field 'iconDrugChinese'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDrugChineseUI();
      }
    });
    view = finder.findRequiredView(source, R.id.icon_drug_chinese_prescription, "field 'iconDrugChinesePrescription' and method 'showDrugChinesePrescriptionUI'");
    target.iconDrugChinesePrescription = finder.castView(view, R.id.icon_drug_chinese_prescription, "field 'iconDrugChinesePrescription'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDrugChinesePrescriptionUI();
      }
    });
    // The search box is looked up only to attach its click listener, so it has no field and
    // nothing to clear in unbind.
    view = finder.findRequiredView(source, R.id.search_drug_box, "method 'showDrugSearchUI'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDrugSearchUI();
      }
    });
  }

  /**
   * Only the field references are cleared here; the listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.iconDrugWestern = null;
    target.iconDrugChineseWestern = null;
    target.iconDrugChinese = null;
    target.iconDrugChinesePrescription = null;
  }
}
