/*
 * Fills the activity's five bound view fields from its inflated layout and clears them again. bind
 * does a required-view lookup for each field and casts the result to the field's declared type.
 * unbind nulls the same five fields, so the two methods must stay in step whenever a bound field
 * is added or removed.
 */
package com.Dordara.literature;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.Drarorel.R;
import com.obleren.epocket.widget.BottomActionbar;
import com.obleren.epocket.widget.TagLayout;

public class LiteratureDetailActivity$$ViewBinder<T extends com.Dordara.literature.LiteratureDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The quoted field description is passed so that a missing or wrongly typed view fails with an
    // error that names the field. A missing id makes the required lookup fail rather than leave
    // the field null.
    View view;
    view = finder.findRequiredView(source, R.id.key_word_layout, "field 'tagLayout'");
    target.tagLayout = (TagLayout) finder.castView(view, R.id.key_word_layout, "field 'tagLayout'");
    view = finder.findRequiredView(source, R.id.tv_more_key_word, "field 'moreKeyWord'");
    target.moreKeyWord = (TextView) finder.castView(view, R.id.tv_more_key_word, "field 'moreKeyWord'");
    view = finder.findRequiredView(source, R.id.layout_more_key_word, "field 'layoutKeyWords'");
    target.layoutKeyWords = (LinearLayout) finder.castView(view, R.id.layout_more_key_word, "field 'layoutKeyWords'");
    view = finder.findRequiredView(source, R.id.layout_bottom_detail, "field 'ePocketBottomActionbar'");
    target.ePocketBottomActionbar = (BottomActionbar) finder.castView(view, R.id.layout_bottom_detail, "field 'ePocketBottomActionbar'");
    view = finder.findRequiredView(source, R.id.popular_literate_container, "field 'popularContainer'");
    target.popularContainer = (FrameLayout) finder.castView(view, R.id.popular_literate_container, "field 'popularContainer'");
  }

  @Override
  public void unbind(T target) {
    target.tagLayout = null;
    target.moreKeyWord = null;
    target.layoutKeyWords = null;
    target.ePocketBottomActionbar = null;
    target.popularContainer = null;
  }
}
