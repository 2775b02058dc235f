/*
 * Binds the four search-bar widgets of SingleSearchActivity by layout id onto its package-visible
 * fields, and clears them again on unbind. Each view is first looked up as required, so a layout
 * missing any of these ids fails binding with the quoted field description, and is then cast to
 * the field's widget type.
 */
package com.obleren.epocket.features.search.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.Drarorel.R;

public class SingleSearchActivity$$ViewBinder<T extends SingleSearchActivity> implements ButterKnife.ViewBinder<T> {
      @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      View etSearchContentView = (View)finder.findRequiredView(source, R.id.main_search_edit, "field 'etSearchContent'");
      target.etSearchContent = (EditText)finder.castView(etSearchContentView, R.id.main_search_edit, "field 'etSearchContent'");
      View ivDelSearchView = (View)finder.findRequiredView(source, R.id.main_search_edit_delete_btn, "field 'ivDelSearch'");
      target.ivDelSearch = (ImageView)finder.castView(ivDelSearchView, R.id.main_search_edit_delete_btn, "field 'ivDelSearch'");
      View btnSearchView = (View)finder.findRequiredView(source, R.id.main_search_button, "field 'btnSearch'");
      target.btnSearch = (Button)finder.castView(btnSearchView, R.id.main_search_button, "field 'btnSearch'");
      View mainSearchLogoView = (View)finder.findRequiredView(source, R.id.main_search_logo, "field 'mainSearchLogo'");
      target.mainSearchLogo = (ImageView)finder.castView(mainSearchLogoView, R.id.main_search_logo, "field 'mainSearchLogo'");
  }
  @Override 
  public void unbind(T target) {
      // Nulling the fields lets the views be released once the target is unbound; any later access
      // to them from the activity would hit null.
      target.etSearchContent = null;
      target.ivDelSearch = null;
      target.btnSearch = null;
      target.mainSearchLogo = null;
  }
}
