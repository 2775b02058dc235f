/*
 * Compound view that inflates its own layout. On each setDate call it rebuilds a list container
 * with one row per popular guide, showing the name, organization and creation time. Tapping a row
 * opens the guide detail screen for that guide's id, tagged with a fixed source label.
 */
package com.obleren.epocket.features.guide.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Drarorel.R;
import com.obleren.epocket.features.guide.model.PopularGuideInfo;

import java.util.List;

public class PopularGuideView extends RelativeLayout {

  private Context context;
  private LinearLayout popGuideListContainer;

  public PopularGuideView(Context context) {
    this(context, null);
  }

  public PopularGuideView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PopularGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    this.context = context;

    initView();
  }

  private void initView() {
    View view = LayoutInflater.from(context).inflate(R.layout.guide_detail_popular_guid_list, this);
    popGuideListContainer = (LinearLayout) view.findViewById(R.id.popular_guide_list);
  }

  /**
   * A null or empty list hides the whole view and returns before clearing, so rows from an earlier
   * call stay in the container; a non-empty list replaces all rows.
   */
  public void setDate(List<PopularGuideInfo> popularGuideList) {

    if (popularGuideList == null || popularGuideList.size() == 0) {
      setVisibility(GONE);
      return;
    }
    popGuideListContainer.removeAllViews();
    for (final PopularGuideInfo popularGuideInfo : popularGuideList) {
      View customView = assembleItemView(popularGuideInfo);
      // Inserting at the current child count appends, so rows keep the list's order.
      popGuideListContainer.addView(customView, popGuideListContainer.getChildCount());
    }
  }

  @NonNull
  private View assembleItemView(final PopularGuideInfo popularGuideInfo) {
    // The row is inflated without a parent and is attached by setDate. The click listener captures
    // this item, so each row opens its own guide.
    View customView = LayoutInflater.from(context).inflate(R.layout.guide_detail_popular_guide_item, null);
    TextView tvGuideName = (TextView) customView.findViewById(R.id.tv_guide_name);
    TextView tvGuideOrg = (TextView) customView.findViewById(R.id.tv_guide_org);
    TextView tvCreateTime = (TextView) customView.findViewById(R.id.tv_create_time);

    tvGuideName.setText(popularGuideInfo.getGuideName());
    tvGuideOrg.setText(popularGuideInfo.getOrganization());
    tvCreateTime.setText(popularGuideInfo.getCreateTime());

    customView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        context.startActivity(ClinicalGuideInfoActivity.getStartIntent(view.getContext(), popularGuideInfo.getId(), "指南详情页推荐"));
      }
    });
    return customView;
  }
}
