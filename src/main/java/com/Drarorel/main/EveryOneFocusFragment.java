/*
 * Shows a paged, pull-to-refresh list of literature items that all users follow. Each onResume
 * first fills an empty list from cached server data, then reloads page 0 online whenever the
 * stored session key differs from the one used for the last fetch. A header pull reloads from page
 * 0 and clears the list, while a footer click appends the next page. All loads go through one
 * SelfAsyncTask built by AsyncTaskData, which shares list, pageIndex, numRows and sessionKey with
 * the rest of the fragment.
 */
package com.Drarorel.main;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.Drarorel.ConstantData;
import com.Drarorel.MJUserRoleAuthority;
import com.Drarorel.R;
import com.Drarorel.netdata.GetDataFromService;
import com.Drarorel.netdata.SelfAsyncTask;
import com.Drarorel.statistic.MJStaticEventUtility;
import com.AlvaTor.CheckInternet;
import com.AlvaTor.JSONDataUtils;
import com.AlvaTor.widgets.OnFooterLoadMoreListener;
import com.AlvaTor.widgets.OnHeaderRefreshListener;
import com.AlvaTor.widgets.UpFreshListView;
import com.TeldeRex.Util.UserInfoShareprefrence;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 
 *  用于显示所有APP用户关注的文献列表
 *
 */

public class EveryOneFocusFragment extends Fragment implements
		AdapterView.OnItemClickListener, OnHeaderRefreshListener, OnFooterLoadMoreListener {
	private Context mcontext;
	private UpFreshListView everyOneFocusListview;
	private ListDocAdapter listItemAdapter;
	
	/**
	 * The session key used by the last online fetch. It starts as null, so the first resume with a
	 * stored key triggers a refresh.
	 */
	private String sessionKey = null;
	/**
	 * Next page to request. It is advanced only after a successful load.
	 */
	private int pageIndex = 0;
	/**
	 * Total row count reported by the server, passed to FooterViewDeal to decide how the footer is
	 * shown.
	 */
	private int numRows = 0;
	private String TAG = null;
	private ArrayList<Literature> list = new ArrayList<Literature>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.literaturelist_fragment, container,
				false);
		mcontext = getActivity();
		TAG = MainActivity.TAG;
		initView(v);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		addListData();
	}

	private void initView(View v) {
		everyOneFocusListview = (UpFreshListView) v
				.findViewById(R.id.upfresh_listview);
		listItemAdapter = new ListDocAdapter(mcontext, everyOneFocusListview,
				list);
		everyOneFocusListview.setAdapter(listItemAdapter);
		everyOneFocusListview.setOnItemClickListener(this);
		everyOneFocusListview.setOnHeaderRefreshListener(this);
		everyOneFocusListview.setFooterOnClickListener(this);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is skipped, and every other position is opened in the detail screen.
		if (position != 0) {
			Literature itemData = (Literature) parent.getItemAtPosition(position);
			LiteratureListDataUtil.ListToDetailAct(mcontext, itemData, TAG,
					"EveryoneFocus");
		}
	}

	
	@Override
	public void onRefresh() {
		MJStaticEventUtility.onEvent(mcontext, R.string.everyonefocusfragment_0_everyone, R.string.everyonefocusfragment_0_pull);
		if (CheckInternet.getInstance(mcontext).checkInternet()) {
			AsyncTaskData(true).execute();
		} else {
			Toast.makeText(mcontext, R.string.net_not_available,
					Toast.LENGTH_LONG).show();
			// The refresh indicator is closed here because no task runs to close it in
			// AfterFinishTask.
			everyOneFocusListview.onRefreshComplete();
		}
	}
	@Override
	public void OnFooterClick(View view) {
		MJStaticEventUtility.onEvent(mcontext, R.string.everyonefocusfragment_0_everyone, R.string.everyonefocusfragment_0_paging);
		boolean userRole = MJUserRoleAuthority.getInstance().JudgeUserRole(
				mcontext);
		// When JudgeUserRole returns false, nothing happens, not even onRefreshComplete.
		if (userRole) {
			if (CheckInternet.getInstance(mcontext).checkInternet()) {
				AsyncTaskData(false).execute();
			} else {
				everyOneFocusListview.onRefreshComplete();
				Toast.makeText(mcontext, R.string.net_not_available,
						Toast.LENGTH_LONG).show();
			}
		}
	}
	
	private void addListData() {
		// The cache is read only while the list is empty, so returning to the fragment does not
		// duplicate rows already loaded.
		if (list.isEmpty()) {
			//从数据库获取数据
			List<Literature> localList = getDataFromSqlLite();
			list.addAll(localList);
		}
		//处理显示加载条
		listItemAdapter.FooterViewDeal(everyOneFocusListview, list, numRows);
		listItemAdapter.notifyDataSetChanged(ConstantData.EVERYONELISTSTATE);
		//如果用户重新登陆或切换用户登陆，重新刷新该页面列表
		if (!TextUtils.equals(sessionKey, UserInfoShareprefrence.getInstance(mcontext)
						.getLocalSessionKey())) {
			if (CheckInternet.getInstance(mcontext).checkInternet()) {
				onRefresh();
			}
		}
	}

	/**
	 * 读取缓存数据
	 */
	public List<Literature> getDataFromSqlLite() {
		List<Literature> listFromSql = new ArrayList<Literature>();
		GetDataFromService gdfs = GetDataFromService.getInstance(mcontext);
		String cacheData = gdfs.getEveryOneFocusCacheDataFromService();
		// A null cache, or a cache whose wrapped object is null, yields an empty list rather than
		// null.
		if (cacheData != null) {
			BaseObject baseObj = LiteratureListDataUtil
					.getBaseObjectResult(cacheData);
			String jsondata = baseObj.getObj();
			if (jsondata != null) {
				listFromSql = LiteratureListDataUtil.getLiteratureList(jsondata);
			}
		}
		return listFromSql;
	}

	/**
	 * 在线加载数据
	 */
	public SelfAsyncTask AsyncTaskData(final boolean clearList) {
		// Returns the task unexecuted, and callers must call execute themselves.
		SelfAsyncTask sat = SelfAsyncTask.CreateInstance(mcontext, false);
		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {
			@Override
			public void onPreExecuteDeal() {
				everyOneFocusListview.onPreRefreshView();
			}
			@Override
			public BaseObject doInBackgroundDeal(String... params) {
				BaseObject baseObj = new BaseObject();
				// The key is stored in the field before the request, so addListData can later
				// detect a change of user.
				sessionKey = UserInfoShareprefrence.getInstance(mcontext)
						.getLocalSessionKey();
				if (sessionKey != null) {
					GetDataFromService gdfs = GetDataFromService.getInstance(mcontext);
					String literatureMainData = gdfs.getEveryOneFocusListDataFromService(
							sessionKey, clearList ? 0 : pageIndex, ConstantData.PageSize);
					if (literatureMainData != null) {
						baseObj = LiteratureListDataUtil
								.getBaseObjectResult(literatureMainData);
					}
				}
				return baseObj;
			}
			@Override
			public void onSuccessPostExecuteDeal(BaseObject baseObj) {
				String jsondata = baseObj.getObj();
				if (jsondata != null) {
					JSONArray jsons = JSONDataUtils
							.StringToJSONArray(jsondata);
					// Clearing happens only after a successful response, so a failed refresh keeps
					// the rows already shown.
					if (clearList) {
						list.clear();
						pageIndex = 0;
					}
					list.addAll(LiteratureListDataUtil.getLiteratureList(jsons,TAG));
					// Reached only when data arrived, so failed loads do not skip a page.
					pageIndex++;
					numRows = baseObj.getNumRows();
					//处理数据加载条的显示
					listItemAdapter.FooterViewDeal(everyOneFocusListview, list, numRows);
					listItemAdapter.notifyDataSetChanged(ConstantData.EVERYONELISTSTATE);
				} else {
					Toast.makeText(mcontext, R.string.net_exception,
							Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void AfterFinishTask() {
				// Runs after every load, so the refresh or footer indicator started in
				// onPreExecuteDeal is always closed.
				everyOneFocusListview.onRefreshComplete();
			}
		});
		return sat;
	}
}
