/*
 * A search overlay that inflates its own content, toggles its own visibility and holds a
 * network-error banner. showView makes the cover visible and shows the banner only while AppUtils
 * reports no network. showViewByDrug shows the cover with the banner hidden. The banner's close
 * icon hides it until the next showView call.
 */
package com.obleren.epocket.features.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.Drarorel.R;
import com.obleren.epocket.utils.AppUtils;

public class SearchCoverView extends RelativeLayout {

  private RelativeLayout netErrorBanner;

  public SearchCoverView(Context context) {
    this(context, null);
  }

  public SearchCoverView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SearchCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private void initView(Context context) {
    // Inflating with this view as the root attaches the layout directly, so findViewById below
    // searches the new children.
    View view = LayoutInflater.from(context).inflate(R.layout.search_cover_view, this);
    netErrorBanner = (RelativeLayout) view.findViewById(R.id.net_error_banner);
    ImageView bannerClose = (ImageView) view.findViewById(R.id.banner_close);
    bannerClose.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        netErrorBanner.setVisibility(View.GONE);
      }
    });
  }

  public void showView() {
    setVisibility(VISIBLE);
    // 网络不可用时显示错误提示UI
    if (AppUtils.isNetworkUnavailable()) {
      netErrorBanner.setVisibility(VISIBLE);
    } else {
      netErrorBanner.setVisibility(View.GONE);
    }
  }

  public void showViewByDrug() {
    setVisibility(VISIBLE);
    netErrorBanner.setVisibility(View.GONE);
  }

  public void hideView() {
    setVisibility(View.GONE);
  }
}
