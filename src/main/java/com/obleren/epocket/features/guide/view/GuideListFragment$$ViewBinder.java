/*
 * Fills the five views that the guide list fragment declares with @Bind from a layout source, and
 * clears them all on unbind. The two filter panels are kept as plain View objects, while the two
 * name labels and the list are cast to their declared types.
 */
package com.obleren.epocket.features.guide.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.Drarorel.R;
import com.obleren.epocket.widget.lv.XslRefreshListView;

// Generated code from Butter Knife. Do not modify!
public class GuideListFragment$$ViewBinder<T extends GuideListFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is required, so a layout missing any of them fails at bind time with a message naming
   * the field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.panel_guide_category, "field 'panelGuideCategory'");
    target.panelGuideCategory = view;
    view = finder.findRequiredView(source, R.id.panel_guide_feature, "field 'panelGuideFeature'");
    target.panelGuideFeature = view;
    view = finder.findRequiredView(source, R.id.tv_guide_category_name, "field 'tvGuideCategoryName'");
    target.tvGuideCategoryName = finder.castView(view, R.id.tv_guide_category_name, "field 'tvGuideCategoryName'");
    view = finder.findRequiredView(source, R.id.tv_guide_feature, "field 'tvGuideFeatureName'");
    target.tvGuideFeatureName = finder.castView(view, R.id.tv_guide_feature, "field 'tvGuideFeatureName'");
    view = finder.findRequiredView(source, R.id.listView_guide_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView_guide_list, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.panelGuideCategory = null;
    target.panelGuideFeature = null;
    target.tvGuideCategoryName = null;
    target.tvGuideFeatureName = null;
    target.listView = null;
  }
}
