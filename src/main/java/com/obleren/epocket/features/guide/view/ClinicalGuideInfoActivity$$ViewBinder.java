/*
 * Binds ten views of the guide detail activity's layout into its fields by resource id, then
 * clears those fields again. bind must run after the activity's content view is set, because each
 * lookup searches the given source. unbind only drops the field references and leaves the views
 * themselves untouched.
 */
package com.obleren.epocket.features.guide.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.Drarorel.R;
import com.obleren.epocket.widget.BottomActionbar;
import com.obleren.epocket.widget.EPocketHtmlView;
import com.obleren.epocket.widget.TagLayout;

public class ClinicalGuideInfoActivity$$ViewBinder<T extends com.obleren.epocket.features.guide.view.ClinicalGuideInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps. findRequiredView fails with a message naming the field when the id
   * is absent from source. castView then turns the View into the field's declared type. The quoted
   * string is used only in those error messages.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_guide_name, "field 'clinicalGuideName'");
    target.clinicalGuideName = finder.castView(view, R.id.tv_guide_name, "field 'clinicalGuideName'");
    // The tv_guide_org view lands in the field named clinicalGuideDescription, which holds the
    // organization, author and download-count text.
    view = finder.findRequiredView(source, R.id.tv_guide_org, "field 'clinicalGuideDescription'");
    target.clinicalGuideDescription = finder.castView(view, R.id.tv_guide_org, "field 'clinicalGuideDescription'");
    view = finder.findRequiredView(source, R.id.clinicalGuideSummary, "field 'clinicalGuideSummary'");
    target.clinicalGuideSummary = finder.castView(view, R.id.clinicalGuideSummary, "field 'clinicalGuideSummary'");
    view = finder.findRequiredView(source, R.id.layout_entry_word, "field 'entryWord'");
    target.entryWord = finder.castView(view, R.id.layout_entry_word, "field 'entryWord'");
    view = finder.findRequiredView(source, R.id.progressbar_download, "field 'guideDownloadProgressBar'");
    target.guideDownloadProgressBar = finder.castView(view, R.id.progressbar_download, "field 'guideDownloadProgressBar'");
    view = finder.findRequiredView(source, R.id.tv_more_key_word, "field 'moreKeyWord'");
    target.moreKeyWord = finder.castView(view, R.id.tv_more_key_word, "field 'moreKeyWord'");
    view = finder.findRequiredView(source, R.id.layout_more_key_word, "field 'layoutMoreKeyWord'");
    target.layoutMoreKeyWord = finder.castView(view, R.id.layout_more_key_word, "field 'layoutMoreKeyWord'");
    // The layout_bottom_detail id holds the BottomActionbar that carries the favourite and share
    // buttons.
    view = finder.findRequiredView(source, R.id.layout_bottom_detail, "field 'ePocketBottomActionbar'");
    target.ePocketBottomActionbar = finder.castView(view, R.id.layout_bottom_detail, "field 'ePocketBottomActionbar'");
    view = finder.findRequiredView(source, R.id.popular_guides_container, "field 'recommendGuidesContainer'");
    target.recommendGuidesContainer = finder.castView(view, R.id.popular_guides_container, "field 'recommendGuidesContainer'");
    view = finder.findRequiredView(source, R.id.recommend_list, "field 'recommendList'");
    target.recommendList = finder.castView(view, R.id.recommend_list, "field 'recommendList'");
  }

  /**
   * Nulls the same ten fields that bind filled, so the target keeps no references to views.
   */
  @Override public void unbind(T target) {
    target.clinicalGuideName = null;
    target.clinicalGuideDescription = null;
    target.clinicalGuideSummary = null;
    target.entryWord = null;
    target.guideDownloadProgressBar = null;
    target.moreKeyWord = null;
    target.layoutMoreKeyWord = null;
    target.ePocketBottomActionbar = null;
    target.recommendGuidesContainer = null;
    target.recommendList = null;
  }
}
