/*
 * Bottom toolbar fragment for detail screens: a one-row grid of menu icons (catalog, collect,
 * error and more) plus a hidden download button. Grid clicks are routed by item id to the host's
 * OnBottomToolBarFragmentViewClickListener and logged through StatisticsUtil. The more item opens
 * a ListItemDisplayAction popup whose share and feedback entries go to the same listener. The host
 * sets the listeners, toggles the grid or download area, and swaps the collect icon through
 * updateCollectMenuState.
 */
package com.Dordara;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.Drarorel.R;
import com.AlvaTor.widgets.TextProgressBar;
import com.Dordara.ActionBar.ListItemDisplayAction;
import com.Dordara.ActionBar.ListItemDisplayAction.ListActionItem;
import com.Dordara.ActionBar.ListItemDisplayAction.OnActionItemClickListener;
import com.Dordara.Guide.GuideDetailWebActivity;
import com.Dordara.SimpleMenuAdapter.MenuItemVO;
import com.Dordara.literature.LiteratureDetailActivity;
import com.obleren.epocket.utils.StatisticsUtil;

import java.util.ArrayList;

public class BottomToolBarFragment2 extends BaseFragment implements
		OnClickListener {
	private GridView bottomBarGridView;
	private SimpleMenuAdapter smAdapter = null;
	/**
	 * Action ids for the more-popup entries, matched in the popup's click listener.
	 */
	private final static int ListActionItem_Share = 0;
	private final static int ListActionItem_Error = 1;
	private final static int ListActionItem_FeedBack = 2;

	/**
	 * Ids stored in each MenuItemVO and matched in the grid click switch; they are ids, not grid
	 * positions.
	 */
	private final int TOOLBAR_ITEM_COLLECT = 0;
	private final int TOOLBAR_ITEM_ERROR = 1;
	private final int TOOLBAR_ITEM_MORE = 2;
	private final int TOOLBAR_ITEM_CATALOG = 4;

	private ArrayList<MenuItemVO> menuItemList = new ArrayList<MenuItemVO>();
	ListItemDisplayAction listItemDisplayAction = null;
	OnBottomToolBarFragmentViewClickListener bottomFragmentViewListener;
	OnBottomDownLoadBtnClickListener onBottomDownLoadBtnListener;
	View viewLayout;
	LinearLayout downloadLayout;
	TextProgressBar downLoadBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewLayout = inflater.inflate(R.layout.bottom_toolbar_layout2, null);
		initView(viewLayout);
		return viewLayout;
	}

	private void initView(View viewLayout) {

		downloadLayout = (LinearLayout) viewLayout
				.findViewById(R.id.bottom_toolbar_layout_download_layout);
		downLoadBtn = (TextProgressBar) viewLayout
				.findViewById(R.id.bottom_toolbar_layout_download_btn);
		downLoadBtn.setOnClickListener(this);
		downLoadBtn.setTextState("下 载");
		downLoadBtn
				.setTextColor(downLoadBtn.getContext().getResources()
						.getColor(R.color.main_color));
		// The download area starts hidden; the host reveals it with setDownLoadLayoutVisibility
		// and drives the bar through getDownLoadBtn.
		downloadLayout.setVisibility(View.GONE);

		bottomBarGridView = (GridView) viewLayout
				.findViewById(R.id.bottom_toolbar_layout_menu_gridView);
		// menuItemList is a field, so clearing it keeps a recreated view from doubling the items.
		menuItemList.clear();
		// The catalog item is added first, and only inside GuideDetailWebActivity, which gives
		// four items there and three elsewhere.
		if (getActivity() instanceof GuideDetailWebActivity) {
			MenuItemVO catalog_menuItem = new MenuItemVO(TOOLBAR_ITEM_CATALOG,
					R.drawable.menu_catalog_btn);
			menuItemList.add(catalog_menuItem);
		}
		MenuItemVO fav_menuItem = new MenuItemVO(TOOLBAR_ITEM_COLLECT,
				R.drawable.menu_favorite_btn_normal);
		menuItemList.add(fav_menuItem);

		MenuItemVO error_menuItem;
		if (getActivity() instanceof LiteratureDetailActivity)
			error_menuItem = new MenuItemVO(TOOLBAR_ITEM_ERROR,
					R.drawable.menu_literature_btn);
		else
			error_menuItem = new MenuItemVO(TOOLBAR_ITEM_ERROR,
					R.drawable.menu_error_btn);
		menuItemList.add(error_menuItem);

		MenuItemVO more_menuItem = new MenuItemVO(TOOLBAR_ITEM_MORE,
				R.drawable.menu_more_btn);
		menuItemList.add(more_menuItem);

		// One column per item keeps the toolbar to a single row, e.g. 4 columns in the guide
		// screen and 3 otherwise.
		bottomBarGridView.setNumColumns(menuItemList.size());
		smAdapter = new SimpleMenuAdapter(getActivity(), menuItemList);
		bottomBarGridView.setAdapter(smAdapter);
		smAdapter.notifyDataSetChanged();
		bottomBarGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MenuItemVO menuItem = (MenuItemVO) parent
						.getItemAtPosition(position);
				// Switching on the item id rather than the position keeps clicks correct whether
				// or not the catalog item shifted the others.
				int itemId = menuItem.getItemId();
				switch (itemId) {
				case TOOLBAR_ITEM_COLLECT:

					if (bottomFragmentViewListener != null)
						bottomFragmentViewListener
								.onMenuCollectBtnClickListener(view);
					// getActivity can be null once the fragment is detached, so the statistics
					// call is skipped then.
					if (getActivity() != null)
						StatisticsUtil.UMStatistics(getActivity(), "药品详情收藏");
					break;
				case TOOLBAR_ITEM_ERROR:

					if (bottomFragmentViewListener != null)
						bottomFragmentViewListener
								.onMenuErrorBtnClickListener(view);
					if (getActivity() != null)
						StatisticsUtil.UMStatistics(getActivity(), "药品详情纠错");
					break;
				case TOOLBAR_ITEM_MORE:

					// The popup is created below, at the end of initView, before any grid click
					// can arrive.
					listItemDisplayAction.show(view);
					if (getActivity() != null)
						StatisticsUtil.UMStatistics(getActivity(), "药品详情更多");
					break;
				case TOOLBAR_ITEM_CATALOG:

					if (bottomFragmentViewListener != null)
						bottomFragmentViewListener
								.onCatalogMenuBtnClickListener(view);
					if (getActivity() != null)
						StatisticsUtil.UMStatistics(getActivity(), "药品详情目录");
					break;

				default:
					break;
				}
			}
		});

		listItemDisplayAction = new ListItemDisplayAction(getActivity());
		listItemDisplayAction.addActionItem(new ListActionItem(
				ListActionItem_Share, getString(R.string.menu_share),
				getResources().getDrawable(R.drawable.menu_share_btn)));
		listItemDisplayAction.addActionItem(new ListActionItem(
				ListActionItem_FeedBack, getString(R.string.menu_feedback),
				getResources().getDrawable(R.drawable.menu_feedback_btn)));

		listItemDisplayAction
				.setOnActionItemClickListener(new OnActionItemClickListener() {
					@Override
					public void onItemClick(
							ListItemDisplayAction source,
							View currentView, int actionId) {
						// Without a host listener, popup choices are ignored.
						if (bottomFragmentViewListener != null) {
							switch (actionId) {
							case ListActionItem_Share:
								bottomFragmentViewListener
										.onMenuShareBtnClickListener(currentView);
								break;
							case ListActionItem_FeedBack:
								bottomFragmentViewListener
										.onMenuFeedBackBtnClickListener(currentView);
								break;
							default:
								break;
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Only the download bar is handled here, and only when the host has registered a download
		// listener.
		if (onBottomDownLoadBtnListener != null && v.equals(downLoadBtn)) {
			onBottomDownLoadBtnListener.onDownLoadBtnClickListener(v);
		}
	}

	public void setMenuLayoutVisibility(int visibleState) {
		if (bottomBarGridView != null) {
			bottomBarGridView.setVisibility(visibleState);
		}
	}

	public void setDownLoadLayoutVisibility(int visibleState) {
		if (downloadLayout != null) {
			downloadLayout.setVisibility(visibleState);
		}
	}

	public TextProgressBar getDownLoadBtn() {
		return downLoadBtn;
	}

	public void updateCollectMenuState(int resId) {
		// The probe holds only the collect id, so contains and indexOf find the entry through
		// MenuItemVO's equality; if no entry matches, nothing changes.
		MenuItemVO collectMenuItem = new MenuItemVO(TOOLBAR_ITEM_COLLECT);
		if (menuItemList.contains(collectMenuItem)) {
			menuItemList.get(menuItemList.indexOf(collectMenuItem))
					.setItemImage(resId);
			smAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Kept in a field and read at click time, so it may be set before or after the view is
	 * created.
	 */
	public void setBottomToolBarFragmentViewListener(
			OnBottomToolBarFragmentViewClickListener listener) {
		bottomFragmentViewListener = listener;
	}

	public interface OnBottomToolBarFragmentViewClickListener {
		public void onNoteMenuBtnClickListener(View targetView);

		public void onMenuErrorBtnClickListener(View targetView);

		public void onMenuCollectBtnClickListener(View targetView);

		public void onMenuShareBtnClickListener(View targetView);

		public void onMenuFeedBackBtnClickListener(View targetView);

		public void onCatalogMenuBtnClickListener(View targetView);
	}

	public void setOnBottomDownLoadBtnListener(
			OnBottomDownLoadBtnClickListener onBottomDownLoadBtnListener) {
		this.onBottomDownLoadBtnListener = onBottomDownLoadBtnListener;
	}

	public interface OnBottomDownLoadBtnClickListener {
		public void onDownLoadBtnClickListener(View downloadBtn);
	}

	public LinearLayout getDownloadLayout() {
		return downloadLayout;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
