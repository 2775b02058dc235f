/*
 * Fragment that lists package groups with pull-to-refresh and paging, and serves as its own click,
 * refresh and load-more listener. On first resume it fills the list from the cache and, with
 * network and a changed session key, refreshes. Each fetch stores the reported total; a fetch that
 * returns data also saves new-column flags, replaces or appends the groups, and advances
 * pageIndex. Load-more runs only while that total exceeds the groups held. Tapping a group clears
 * its new flag and opens its literature list.
 */
package com.Drarorel.Package;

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
import com.Drarorel.R;
import com.Drarorel.main.BaseObject;
import com.Drarorel.main.LiteratureListDataUtil;
import com.Drarorel.netdata.GetDataFromService;
import com.Drarorel.netdata.SelfAsyncTask;
import com.Drarorel.statistic.MJStaticEventUtility;
import com.AlvaTor.CheckInternet;
import com.AlvaTor.widgets.OnHeaderRefreshListener;
import com.AlvaTor.widgets.OnScrollLoadMoreListener;
import com.AlvaTor.widgets.UpFreshListView;
import com.TeldeRex.Util.UserInfoShareprefrence;

import java.util.ArrayList;
import java.util.List;

public class SpecialPackagesFragment extends Fragment implements AdapterView.OnItemClickListener,OnHeaderRefreshListener,OnScrollLoadMoreListener{
	private  Context mcontext;
	
	private  UpFreshListView package_listview;
	private PackageAdapter listItemAdapter = null;

	/**
	 * Session key used by the last fetch; it is null until a background run sets it.
	 */
	private String sessionkey = null;
	private int pageIndex = 0;
	/**
	 * Total group count from the last response, 0 before any fetch, so load-more does nothing
	 * until one succeeds.
	 */
	private int numRows = 0;
	/**
	 * Shared with PackageAdapter, so clear, addAll and notifyDataSetChanged change what is
	 * displayed.
	 */
	private ArrayList<Package> packagelist =  new ArrayList<Package>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework attaches the returned view itself.
		View v = inflater.inflate(R.layout.literaturelist_fragment,container,false);
		mcontext = this.getActivity();
		//初始化
		initView(v);
		return v;
	}
	private void initView(View v) {
		package_listview = (UpFreshListView)v.findViewById(R.id.upfresh_listview);
		listItemAdapter = new PackageAdapter(mcontext,package_listview, packagelist);
		package_listview.setDividerHeight(0);
		package_listview.setSelector(R.drawable.package_list_item_selector);
		package_listview.setAdapter(listItemAdapter);
		package_listview.setOnItemClickListener(this);
		package_listview.setOnHeaderRefreshListener(this);
		package_listview.setOnScrollLoadMoreListener(this);
	}
	@Override
	public void onResume() {
		super.onResume();	
		if(packagelist.isEmpty()){
			packagelist.addAll(getDataFromCache());
			// This check sits inside the empty-list branch, so it runs on first resume even after
			// the cache has filled the list.
			if(CheckInternet.getInstance(mcontext).checkInternet()){
				if (!TextUtils.equals(sessionkey, UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey())) {
					// Calling onRefresh directly also logs the pull event for this automatic load.
					onRefresh();
				}
			}
		}			
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		Package item = (Package)parent.getItemAtPosition(position);
		if(item != null){
			// The new flag is cleared before navigating, so the group no longer counts as new when
			// the list is shown again.
			PackageUtil.getInstance().UpdateNewColumnFlagData(mcontext, item.getItemID());
			PackageUtil.getInstance().IntentToPackageListAct(mcontext, item);
		}
	}
	/*
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		MJStaticEventUtility.onEvent(mcontext,R.string.specialpackagesfragment_0_special_document,R.string.specialpackagesfragment_0_pull);
		 // Without network the header is only reset and no toast is shown, unlike load-more.
		 if(CheckInternet.getInstance(mcontext).checkInternet()){
			pageIndex = 0;
			// No params are passed; the background step reads the pageIndex field directly when it
			// runs.
			GetPackageAsyncTask(true).execute();
		}else{
			package_listview.onRefreshComplete();
		}	 
	}
	/*
	 * 上拉加载更多
	 */
	@Override
	public void OnScrollLoadMore(View view) {	
		//判断是否可以加载更多	
		if(numRows > packagelist.size()){
			MJStaticEventUtility.onEvent(mcontext,R.string.specialpackagesfragment_0_special_document,R.string.specialpackagesfragment_0_paging);
			if(CheckInternet.getInstance(mcontext).checkInternet()){
				GetPackageAsyncTask(false).execute();
			}else{
				package_listview.onRefreshComplete();
				Toast.makeText(mcontext, R.string.net_not_available, Toast.LENGTH_LONG).show();
			}
		}
	}
	/*
	 * 获取本地数据库缓存的数据
	 */
	public List<Package> getDataFromCache() {
		// Starts empty, so the method returns an empty list when there is no cached data or
		// payload.
		List<Package> listFromSql = new ArrayList<Package>();
		GetDataFromService gdfs = GetDataFromService.getInstance(mcontext);
		String cacheData = gdfs.getLiteraturegroupCacheDataByLoginStatus();
		if(cacheData != null){
			BaseObject baseObj = LiteratureListDataUtil.getBaseObjectResult(cacheData);
			String jsondata = baseObj.getObj();
			if(jsondata != null){
				listFromSql = PackageUtil.getInstance().getPackageList(jsondata);
			}
		}
		return listFromSql;
	}
	/*
	 * 异步获取专栏组信息
	 */
	private SelfAsyncTask GetPackageAsyncTask(final boolean clearList){
		SelfAsyncTask sat = SelfAsyncTask.CreateInstance(mcontext, false);
		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {
			@Override
			public BaseObject doInBackgroundDeal(String... params) {
				BaseObject baseObject = new BaseObject();
				sessionkey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
				if(sessionkey != null){ 
					GetDataFromService gdfs = GetDataFromService.getInstance(mcontext);
					// pageIndex is read at run time, so a refresh sends 0 and later fetches send
					// the advanced value.
					String  packageData = gdfs.getLiteraturegroupByLoginStatusFromService(sessionkey,pageIndex,ConstantData.PageSize);
					if(packageData != null){
						baseObject = LiteratureListDataUtil.getBaseObjectResult(packageData);
					}
				}	
				return baseObject;
			}
			@Override
			public void onSuccessPostExecuteDeal(BaseObject baseObj) {
				// The total is taken from every response, even one without a data payload.
				numRows = baseObj.getNumRows();
				String jsondata = baseObj.getObj();				
				if(jsondata != null){   
					List<Package> list = PackageUtil.getInstance().getPackageList(jsondata);
					//保存专栏组新列标志
					PackageUtil.getInstance().SaveNewColumnFlagData(mcontext, list);
					if(clearList){
						// On refresh the old groups are dropped only after new data has arrived.
						packagelist.clear();
					}
					packagelist.addAll(list);
					// Advanced only when data arrived, so a failed load-more retries the same
					// page.
					pageIndex++;
					// 提示应用程序中得条目数据发生了改变，要求更新
					listItemAdapter.FooterViewDeal(package_listview, packagelist, numRows);
					listItemAdapter.notifyDataSetChanged();
				}else{
					Toast.makeText(mcontext, R.string.net_exception,Toast.LENGTH_SHORT).show();
				}		
			}	
			@Override
			public void AfterFinishTask() {
				// Resets the header or footer state whether or not the fetch returned data.
				package_listview.onRefreshComplete();
			}
			@Override
			public void onPreExecuteDeal() {
				package_listview.onPreRefreshView();
			}
		});
		return sat;
	}
}
