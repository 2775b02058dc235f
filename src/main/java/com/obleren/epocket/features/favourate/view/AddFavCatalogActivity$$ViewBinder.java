/*
 * Binds AddFavCatalogActivity to a layout source. It looks up each required view by id, casts it
 * into the activity's field, and wires the delete icon and confirm button to deleteText and
 * submit. unbind clears the three fields.
 */
package com.obleren.epocket.features.favourate.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Drarorel.R;

public class AddFavCatalogActivity$$ViewBinder<T extends com.obleren.epocket.features.favourate.view.AddFavCatalogActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  @SuppressWarnings("unchecked")
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when an id is absent, so the source must contain all four ids.
    view = finder.findRequiredView(source, R.id.et_catalog_name, "field 'etCatalogName'");
    target.etCatalogName = finder.castView(view, R.id.et_catalog_name, "field 'etCatalogName'");
    view = finder.findRequiredView(source, R.id.text_input_layout, "field 'inputLayout'");
    target.inputLayout = finder.castView(view, R.id.text_input_layout, "field 'inputLayout'");
    view = finder.findRequiredView(source, R.id.delete_text, "field 'deleteText' and method 'deleteText'");
    target.deleteText = finder.castView(view, R.id.delete_text, "field 'deleteText'");
    // Debouncing drops rapid repeated clicks on the delete icon.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.deleteText();
      }
    });
    // The confirm button gets no field, only a click handler that calls submit.
    view = finder.findRequiredView(source, R.id.btn_confirm, "method 'submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.submit();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.etCatalogName = null;
    target.inputLayout = null;
    target.deleteText = null;
  }
}
