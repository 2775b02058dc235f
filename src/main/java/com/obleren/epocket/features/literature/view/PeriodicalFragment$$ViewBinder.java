/*
 * Connects the four view fields of PeriodicalFragment to views in an inflated layout and clears
 * them again. bind finds each view by id under source and casts it to its field's type; unbind
 * sets all four fields back to null so the fragment stops holding views.
 */
package com.obleren.epocket.features.literature.view;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.Drarorel.R;
import com.obleren.epocket.widget.lv.RefreshListView;

public class PeriodicalFragment$$ViewBinder<T extends PeriodicalFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field takes two finder calls: findRequiredView fetches the view by id, with the quoted
    // field name for its error text, then castView converts it to the declared type.
    view = (View) finder.findRequiredView(source, R.id.rb_specialist, "field 'specialistRadioBtn'");
    target.specialistRadioBtn = (RadioButton) finder.castView(view, R.id.rb_specialist, "field 'specialistRadioBtn'");
    view = (View) finder.findRequiredView(source, R.id.rb_periodical, "field 'periodicalRadioBtn'");
    target.periodicalRadioBtn = (RadioButton) finder.castView(view, R.id.rb_periodical, "field 'periodicalRadioBtn'");
    view = (View) finder.findRequiredView(source, R.id.lv_periodical, "field 'refreshListView'");
    target.refreshListView = (RefreshListView) finder.castView(view, R.id.lv_periodical, "field 'refreshListView'");
    view = (View) finder.findRequiredView(source, R.id.tv_empty_periodical, "field 'tipsEmptyPeriodical'");
    target.tipsEmptyPeriodical = (TextView) finder.castView(view, R.id.tv_empty_periodical, "field 'tipsEmptyPeriodical'");
  }

  @Override public void unbind(T target) {
    target.specialistRadioBtn = null;
    target.periodicalRadioBtn = null;
    target.refreshListView = null;
    target.tipsEmptyPeriodical = null;
  }
}
