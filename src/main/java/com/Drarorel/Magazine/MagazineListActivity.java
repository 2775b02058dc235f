/*
 * Shows a paged list of literature items for one magazine, backed by a local cache and a network
 * service. onResume reads the Magazine from the launching intent's bundle and fills the list from
 * the offline cache when it is empty. When the device is online and the stored session key differs
 * from the last one used, it requests page 0 from the service. Pull-down refresh restarts at page
 * 0 and replaces the list, while scrolling to the bottom requests the current page and appends it.
 * The back button and the back key both return result code 1 with the launching intent and finish.
 */
package com.Drarorel.Magazine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.Drarorel.MJAbsBaseActivity;
import com.Drarorel.R;
import com.Drarorel.main.BaseObject;
import com.Drarorel.main.ListDocAdapter;
import com.Drarorel.main.Literature;
import com.Drarorel.main.LiteratureListDataUtil;
import com.Drarorel.netdata.GetDataFromService;
import com.Drarorel.netdata.SelfAsyncTask;
import com.Drarorel.statistic.MJStaticEventUtility;
import com.AlvaTor.CheckInternet;
import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.JSONDataUtils;
import com.AlvaTor.widgets.OnHeaderRefreshListener;
import com.AlvaTor.widgets.OnScrollLoadMoreListener;
import com.AlvaTor.widgets.UpFreshListView;
import com.TeldeRex.Util.UserInfoShareprefrence;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MagazineListActivity extends MJAbsBaseActivity {
	private Context mcontext;
	private UpFreshListView listview;
	/**
	 * Backing list handed to ListDocAdapter; it is changed in place with clear and addAll, and the
	 * adapter is notified after each change.
	 */
	private ArrayList<Literature> list = new ArrayList<Literature>();
	private ListDocAdapter listItemAdapter;
	private Intent intent = null;
	/**
	 * Session key used for the last page-0 load from onResume. It is null until that first load,
	 * and the background task sends no request while it is null.
	 */
	private String sessionKey = null;
	/**
	 * Next page to request. It is reset to 0 before a refresh and incremented after each response
	 * that carries data: once page 0 succeeds it is 1, so the next scroll-load asks for page 1.
	 */
	private int pageIndex = 0;
	private int magazineId = 0;
	String groupName = null;
	/**
	 * Row count from the last successful response, passed with the list to the adapter's footer
	 * handling.
	 */
	private int numRows = 0;
	private String TAG = MagazineListActivity.class.getSimpleName();
	private Magazine magazine = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onStaticCreate(savedInstanceState, this);
		mcontext = this;
		CloseActivityClass.activityList.add(this);
		initView();
		// Kept for onResume, which reads the magazine from it, and for onFinishResult, which
		// returns it as the result data.
		intent = getIntent();
	}

	private void initView() {
		View mainView = LayoutInflater.from(mcontext).inflate(
				R.layout.magazinelist_main, null);
		mainlayout.addView(mainView);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		listview = (UpFreshListView) findViewById(R.id.upfresh_listview);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logs the back event, then leaves through the same path as the back key.
				MJStaticEventUtility.onEvent(mcontext,
						R.string.magazinelistactivity_0_module,
						R.string.magazinelistactivity_0_back);
				onFinishResult();
			}
		});
		listItemAdapter = new ListDocAdapter(MagazineListActivity.this,
				listview, list);
		listview.setAdapter(listItemAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Literature itemData = (Literature) parent
						.getItemAtPosition(position);
				// Opens the detail screen for the tapped item, passing this screen's TAG and the
				// magazine id as a string.
				LiteratureListDataUtil.ListToDetailAct(mcontext, itemData, TAG,
						String.valueOf(magazineId));
			}
		});

		listview.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			@Override
			public void onRefresh() {
				if (CheckInternet.getInstance(mcontext).checkInternet()) {
					// A refresh always restarts at page 0 and passes isRefresh=true, so the
					// success handler clears the list before adding the new page.
					pageIndex = 0;
					String parameters[] = new String[] {
							String.valueOf(magazineId),
							String.valueOf(pageIndex) };
					GetMagazineListDataAsyncTask(true).execute(parameters);
				} else {
					Toast.makeText(mcontext,
							R.string.net_not_available,
							Toast.LENGTH_LONG).show();
				}
				listview.onRefreshComplete();
			}
		});

		listview.setOnScrollLoadMoreListener(new OnScrollLoadMoreListener() {

			@Override
			public void OnScrollLoadMore(View footerView) {
				if (CheckInternet.getInstance(mcontext).checkInternet()) {
					// Loading more sends the current pageIndex without resetting it and passes
					// isRefresh=false, so the results are appended.
					String parameters[] = new String[] {
							String.valueOf(magazineId),
							String.valueOf(pageIndex) };
					GetMagazineListDataAsyncTask(false).execute(parameters);
				} else {
					listview.onRefreshComplete();
					Toast.makeText(mcontext, R.string.net_not_available,
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onStaticResume(this);
		// Re-read on every resume; when the magazine is null, groupName and magazineId keep their
		// earlier values.
		magazine = (Magazine) intent.getBundleExtra("MagazineBundle")
				.getSerializable("MagazineVO");
		if (magazine != null) {
			groupName = magazine.getItemName();
			magazineId = magazine.getItemID();
		}
		top_textview.setText(groupName);
		// The cache is loaded only while nothing is shown, so returning to this screen does not
		// append the cached rows a second time.
		if (list.isEmpty()) {
			getDataFromSqlLite(magazineId);
		}
		// TextUtils.equals treats two nulls as equal, so the first online resume reloads unless
		// the stored key is also null. After a login change, the new key differs and page 0 is
		// fetched again.
		if (CheckInternet.getInstance(mcontext).checkInternet()
				&& !TextUtils.equals(sessionKey, UserInfoShareprefrence.getInstance(mcontext)
						.getLocalSessionKey())) {
			sessionKey = UserInfoShareprefrence.getInstance(mcontext)
					.getLocalSessionKey();
			pageIndex = 0;
			String parameters[] = new String[] { String.valueOf(magazineId),
					String.valueOf(pageIndex) };
			GetMagazineListDataAsyncTask(true).execute(parameters);
		}
		listItemAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onStaticPause(this);
	}

	// 获取本地离线数据
	public void getDataFromSqlLite(int id) {
		// Parses the cached text through the same BaseObject envelope as a live response and
		// appends its items. A null at any step (no cache, no obj, no parsed list) leaves the list
		// untouched.
		GetDataFromService gdfs = GetDataFromService.getInstance(mcontext);
		String cacheData = gdfs.GetMagazineListCacheDataByName(String
				.valueOf(id));
		if (cacheData != null) {
			BaseObject baseObj = LiteratureListDataUtil
					.getBaseObjectResult(cacheData);
			String jsondata = baseObj.getObj();
			if (jsondata != null) {
				List<Literature> listFromSql = LiteratureListDataUtil
						.getLiteratureList(jsondata);
				if (listFromSql != null) {
					list.addAll(listFromSql);
					listItemAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Builds a task whose params are {magazineId, pageIndex} as strings. isRefresh decides whether
	 * the success handler replaces the list or appends to it.
	 */
	public SelfAsyncTask GetMagazineListDataAsyncTask(final boolean isRefresh) {
		SelfAsyncTask sat = SelfAsyncTask
				.CreateInstance(mcontext, false);
		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {

			@Override
			public BaseObject doInBackgroundDeal(String... params) {
				BaseObject baseObj = new BaseObject();
				String magazineId = String.valueOf(params[0]);
				String pageIndex = String.valueOf(params[1]);
				// With no session key, or with no response text, the freshly constructed
				// BaseObject is returned instead of a parsed result.
				if (sessionKey != null) {
					GetDataFromService gdfs = GetDataFromService
							.getInstance(mcontext);
					String magazineListData = gdfs
							.GetMagazineListDataByNameFromService(sessionKey,
									magazineId, pageIndex);
					if (magazineListData != null) {
						baseObj = LiteratureListDataUtil
								.getBaseObjectResult(magazineListData);
					}
				}
				return baseObj;
			}

			@Override
			public void onSuccessPostExecuteDeal(BaseObject baseObj) {
				// On refresh the list is cleared before obj is checked. When obj is null, the
				// toast is shown and the cleared list gets nothing new.
				if (isRefresh) {
					list.clear();
				}
				String jsondata = baseObj.getObj();
				if (jsondata != null) {
					JSONArray jsons = JSONDataUtils
							.StringToJSONArray(jsondata);
					List<Literature> literaList = LiteratureListDataUtil
							.getLiteratureList(jsons, TAG);
					list.addAll(literaList);
					// The page advances only when a response has data, so a failed load-more
					// requests the same page next time.
					pageIndex++;
					numRows = baseObj.getNumRows();
					listItemAdapter.FooterViewDeal(listview, list, numRows);
					listItemAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(mcontext,
							R.string.net_exception, Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void AfterFinishTask() {
				// onPreRefreshView before the request and onRefreshComplete after it bracket each
				// task on the list view.
				listview.onRefreshComplete();
			}

			@Override
			public void onPreExecuteDeal() {
				listview.onPreRefreshView();
			}
		});
		return sat;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key takes the same path as the back button: result code 1 with the
			// launching intent, then finish.
			onFinishResult();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onFinishResult() {
		setResult(1, intent);
		finish();
	}
}
