/*
 * Shows a paged grid of wallpapers fetched from the server and opens the image browser when an
 * item is tapped. The activity's list is shared with WallPaperAdapter. Each fetch task either
 * clears the list (first load and pull-down refresh) or appends to it (footer load more), advances
 * pageIndex after a non-empty page, and then has the adapter redraw. A tap turns the whole list
 * into ImageBrowserVO items and passes along the tapped position. Leaving through the back key or
 * the top-left button returns result code 1.
 */
package com.Drarorel.wallPaper;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.Drarorel.ImageBrowser.ImageBrowserVO;
import com.Drarorel.IntentActService;
import com.Drarorel.MJAbsBaseActivity;
import com.Drarorel.R;
import com.Drarorel.main.BaseObject;
import com.Drarorel.main.LiteratureListDataUtil;
import com.Drarorel.netdata.GetDataFromService;
import com.Drarorel.netdata.SelfAsyncTask;
import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.DensityUtil;
import com.AlvaTor.widgets.OnFooterLoadMoreListener;
import com.AlvaTor.widgets.OnHeaderRefreshListener;
import com.AlvaTor.widgets.UpFreshGridView;
import com.TeldeRex.Util.UserInfoShareprefrence;

import java.util.ArrayList;
import java.util.List;

/**
 * work: 获得壁纸，并展示出来
 */
public class WallPaperListActivity extends MJAbsBaseActivity {
	/**
	 * Set to null in onDestroy, so a fetch that finishes afterwards returns early from its
	 * callbacks.
	 */
	private WallPaperAdapter wallPaperAdapter;
	private ArrayList<WallPaperVO> list = new ArrayList<WallPaperVO>();
	private Context mcontext;
	/**
	 * 下拉控制
	 */
	private UpFreshGridView wallPaper_listview; // 列表

	/**
	 * Zero-based page number sent with each request. The first load asks for page 0 and then moves
	 * it to 1, so the next footer load asks for page 1.
	 */
	private int pageIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onStaticCreate(savedInstanceState, this);
		mcontext = this;
		CloseActivityClass.activityList.add(this);
		initView(); // 贴控件
		GetWallPaperListAsyncTask(true).execute(); // 获得初始的壁纸
	}

	// --------------------------控件类----------------------
	private void initView() {

		View mainView = LayoutInflater.from(mcontext).inflate(
				R.layout.wallpaper_list_main, null);
		mainlayout.addView(mainView); // 将子view添加到父类的主布局中

		top_textview.setText(getString(R.string.wallpaperlistactivity_0_title));
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);

		//--------主类---------
		wallPaper_listview = (UpFreshGridView) findViewById(R.id.wallpaper_list_gridview);
		wallPaper_listview.setTopTipsTextColor(Color.GRAY);

		// 长度适应屏幕的密度
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// The density is truncated before the choice. A density of 2.75 becomes 2 and gives three
		// columns, while 3.0 gives four.
		int density = (int) metric.density;
		wallPaper_listview.setNumColumns(density < 3 ? 3 : 4);
		wallPaper_listview.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		wallPaper_listview.getGridView().setStretchMode(
				GridView.STRETCH_COLUMN_WIDTH);
		wallPaper_listview.getGridView().setVerticalSpacing(
				DensityUtil.dip2px(mcontext, 5));
		wallPaper_listview.getGridView().setHorizontalSpacing(
				DensityUtil.dip2px(mcontext, 5));

		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onFinishResult();
			}
		});

		// The adapter gets this same list object, so later clear and addAll calls on list change
		// its data directly.
		wallPaperAdapter = new WallPaperAdapter(this, list);
		wallPaper_listview.setAdapter(wallPaperAdapter);
		wallPaperAdapter.notifyDataSetChanged();

		wallPaper_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						// 组装图片浏览列表；本地图片的展示
						WallPaperAdapter wallPaperAdapter = (WallPaperAdapter) parent
								.getAdapter();
						List<WallPaperVO> wallPaperList = wallPaperAdapter.getMlist();
						List<ImageBrowserVO> imageBrowserList = new ArrayList<ImageBrowserVO>();
						// Every item is converted, not only the tapped one, so position still
						// points to the same picture in the browser list. The local path is
						// present only for items the adapter has already drawn.
						for (WallPaperVO wallPaper : wallPaperList) {
							ImageBrowserVO imageBrowser = new ImageBrowserVO();
							imageBrowser.setItemName(wallPaper.getItemName());
							imageBrowser.setItemtype(wallPaper.getItemObject());
							// 本地
							imageBrowser.setSmailPicUrlLocalPath(wallPaper.getLocalFilePath());
							imageBrowser.setNew(wallPaper.isNew());
							//网络
							imageBrowser.setPicUrl(wallPaper.getPicUrl());
	
							imageBrowserList.add(imageBrowser);
	
						}
						// 跳转
						IntentActService.IntentToImageBrowserAct(
								WallPaperListActivity.this,
								imageBrowserList, position);
					}
				});

		/**
		 * 下拉监听
		 */
		wallPaper_listview.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

					@Override
					public void onRefresh() {
						// 下拉刷新
						pageIndex = 0;
						GetWallPaperListAsyncTask(true).execute(); // 刷新
					}
				});

		/**
		 * 底部加载更多监听
		 */
		wallPaper_listview.setLoadMoreClickListener(new OnFooterLoadMoreListener() {
					// 底部加载更多数据
					@Override
					public void OnFooterClick(View v) {
						// Load more keeps the current list and asks for the page pageIndex now
						// points at.
						GetWallPaperListAsyncTask(false).execute();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onStaticResume(this);
	}

	/**
	 * 从网络上面，获取壁纸列表
	 * 
	 * @return
	 */
	public SelfAsyncTask GetWallPaperListAsyncTask(boolean clearList) {

		SelfAsyncTask sat = SelfAsyncTask.CreateInstance(mcontext, false);
		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {

					@Override
					public BaseObject doInBackgroundDeal(String... params) {
						BaseObject baseObj = new BaseObject();
						String sessionKey = UserInfoShareprefrence.getInstance(
								mcontext).getLocalSessionKey();
						// Without a stored session key, no request is made and an empty BaseObject
						// is returned.
						if (sessionKey != null) {
							GetDataFromService gdfs = GetDataFromService
									.getInstance(mcontext);
							String returnData=gdfs.GetAdpicPaperSetUpListFromService(sessionKey, pageIndex, 21);
							if(returnData!=null)
							{
								baseObj=LiteratureListDataUtil.getBaseObjectResult(returnData);
							}
						}

						return baseObj;
					}

					@Override
					public void onSuccessPostExecuteDeal(BaseObject baseObj) {
						if (wallPaperAdapter == null) {
							return;
						}
						String jsondata = baseObj.getObj();
						List<WallPaperVO> wallPaperList = null;
						// Clearing happens before the data check, so a refresh that returns no
						// data leaves the grid empty.
						if (clearList) {
							list.clear();
						}
						if (!TextUtils.isEmpty(jsondata)) {
							wallPaperList = new WallPaperService().getWallPaperList(jsondata);

							list.addAll(wallPaperList);
							// pageIndex moves on only after a non-empty page, so after an empty
							// response the next load more asks for the same page again.
							pageIndex++;

							// 处理底部加载更多视图
							wallPaperAdapter.FooterViewDeal(
									wallPaper_listview, list,
									baseObj.getNumRows());
						}
					}

					@Override
					public void AfterFinishTask() {
						if (wallPaperAdapter == null) {
							return;
						}
						// Ends the refresh indicator and redraws the grid from the shared list.
						wallPaper_listview.onRefreshComplete();
						wallPaperAdapter.notifyDataSetChanged();
						wallPaper_listview.notifyViewSetChanged();
					}

					@Override
					public void onPreExecuteDeal() {
						// 添加下拉的加载条
						wallPaper_listview.onPreRefreshView();
					}
				});
		return sat;
	}

	@Override
	protected void onPause() {
		super.onStaticPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		wallPaperAdapter = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back is handled by onFinishResult, which sets the result and finishes the activity.
		// Returning false reports the key event as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onFinishResult();
			result = false;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	protected void onFinishResult() {
		// Result code 1 is returned along with the intent that started this activity.
		setResult(1, getIntent());
		finish();
	}

}
