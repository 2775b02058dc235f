/*
 * Shows every package in a pull-to-refresh list that loads more rows on scroll. When the list is
 * empty it first fills it from locally cached data. It fetches page 0 from the server when the
 * saved session key no longer matches the last one used. A pull refresh reloads page 0 and
 * replaces the rows. Scrolling fetches the next page and appends it while the server's total
 * exceeds the rows loaded. pageIndex, numRows and packagelist are shared between these paths and
 * the background task's callbacks. Tapping a row clears its new flag and opens that package.
 */
package com.Drarorel.Package;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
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

public class AllPackagesFragment extends Fragment implements AdapterView.OnItemClickListener,
		OnHeaderRefreshListener, OnScrollLoadMoreListener {

	private Context mcontext = null;
	private UpFreshListView package_listview;
	private PackageAdapter listItemAdapter = null;
	/**
	 * The session key of the last request; it starts null, so the first resume fetches unless the
	 * stored key is also null.
	 */
	private String sessionkey = null;
	/**
	 * The next page to request: reset to 0 before a full reload and incremented only after a page
	 * arrives.
	 */
	private int pageIndex = 0;
	/**
	 * The total row count the server last reported, compared with packagelist.size() to decide
	 * whether more pages exist.
	 */
	private int numRows = 0;
	/**
	 * The same list object is handed to the adapter, so changes here appear once
	 * notifyDataSetChanged is called.
	 */
	private ArrayList<Package> packagelist = new ArrayList<Package>();

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.literaturelist_fragment, container,
				false);
		// Must be set before initView, because the adapter is built with this context.
		mcontext = getActivity();
		initView(v);
		return v;
	}

	private void initView(View v) {
		package_listview = (UpFreshListView) v.findViewById(R.id.upfresh_listview);
		listItemAdapter = new PackageAdapter(mcontext ,package_listview, 
				packagelist);
		package_listview.setDividerHeight(0);
		package_listview.setSelector(new ColorDrawable(getResources().getColor(
				R.color._cccccc)));
		
		package_listview.setAdapter(listItemAdapter);
		package_listview.setOnItemClickListener(this);
		package_listview.setOnHeaderRefreshListener(this);
		package_listview.setOnScrollLoadMoreListener(this);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		//点击去打开packagelist页面
		Package item = (Package) parent.getItemAtPosition(position);
		// Guards against rows that hold no Package.
		if(item != null){
			//更新NewColumnFlag表中的这个包发布的最新的判断标记
			PackageUtil.getInstance().UpdateNewColumnFlagData(
					mcontext, item.getItemID());
			PackageUtil.getInstance().IntentToPackageListAct(mcontext, item);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		//列表为空时，需要本地获取一下数据
		if (packagelist.isEmpty()) {
			getDataFromSqlLite();
		}
		String localSess = UserInfoShareprefrence.getInstance(mcontext)
				.getLocalSessionKey();
		// For example, the first resume has sessionkey null and the stored key "abc", so it
		// fetches; the next resume with "abc" only resets the footer. The key is saved even when
		// offline, so a later resume with the same key does not fetch.
		if (!TextUtils.equals(sessionkey, localSess)) {
			sessionkey = localSess;
			if (CheckInternet.getInstance(mcontext).checkInternet()) {
				// A full reload starts again from page 0, and the task is told to clear the list.
				pageIndex = 0;
				GetPackageAsyncTask(true).execute();
			}
		} else {
			//session一致不需要网络请求，但是需要改变一下list的footer否则就被置为loading悬挂状态了
			listItemAdapter.FooterViewDeal(package_listview, 
					packagelist, numRows);
			listItemAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {
		MJStaticEventUtility.onEvent(mcontext, R.string.allpackagesfragment_0_all_document,
				R.string.allpackagesfragment_0_pull);
		if (CheckInternet.getInstance(mcontext).checkInternet()) {
			pageIndex = 0;
			GetPackageAsyncTask(true).execute();
		} else {
			Toast.makeText(mcontext, R.string.net_not_available, Toast.LENGTH_LONG)
					.show();
			// No task runs, so the refresh indicator has to be ended here.
			package_listview.onRefreshComplete();
		}
	}

	@Override
	public void OnScrollLoadMore(View loadMoreView) {
		// For example, with numRows 45 and 20 rows loaded, a page is requested; once 45 are
		// loaded, no more requests are made. pageIndex keeps counting from the last successful
		// page.
		if (numRows > packagelist.size()) {
			MJStaticEventUtility.onEvent(mcontext, R.string.allpackagesfragment_0_all_document,
					R.string.allpackagesfragment_0_paging);
			if (CheckInternet.getInstance(mcontext).checkInternet()) {
				GetPackageAsyncTask(false).execute();
			} else {
				package_listview.onRefreshComplete();
				Toast.makeText(mcontext, R.string.net_not_available, Toast.LENGTH_LONG)
						.show();
			}
		}
	}
	
	/**
	* 从本地缓存获取包列表数据并刷新列表
	 */
	public void getDataFromSqlLite(){
		GetDataFromService gdfs = GetDataFromService.getInstance(mcontext);
		//去本地获取缓存数据
		String cacheData = gdfs.getLiteratureGroupCacheData();
		// The cached text is parsed the same way as a server response, through getBaseObjectResult
		// and getPackageList.
		if(cacheData != null){
			//缓存数据不为空
			BaseObject baseObj = LiteratureListDataUtil.getBaseObjectResult(cacheData);
			String jsondata = baseObj.getObj();
			if(jsondata != null){
				List<Package> listFromSql = PackageUtil.getInstance().getPackageList(jsondata);
				if(listFromSql != null){
					// Replaces the rows instead of appending, so repeated cache loads do not
					// duplicate them.
					packagelist.clear();
					packagelist.addAll(listFromSql);
					listItemAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	
	/**
	* 申请列表数据的异步线程
	* @param isClearList 为true时清除原有数据
	 */
	
	private SelfAsyncTask GetPackageAsyncTask(final boolean isClearList)
	{
		
		SelfAsyncTask sat = SelfAsyncTask.CreateInstance(
				mcontext, false);
		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {

			@Override
			public BaseObject doInBackgroundDeal(String... params) {
				// An empty BaseObject is returned when there is no session key or the service
				// returns null, and it still reaches the post-execute callback.
				BaseObject baseObject = new BaseObject();
				 int pageSize = ConstantData.PageSize;
				 if(sessionkey != null){
				 // 加载包列表数据
				 GetDataFromService gdfs = GetDataFromService.getInstance(mcontext);
				 // Reads sessionkey and pageIndex at the moment the background work runs.
				 String packageData = gdfs.getLiteratureGroupDataFromService(
				 			sessionkey, pageIndex, pageSize);

				if(packageData!=null){
					baseObject = LiteratureListDataUtil.getBaseObjectResult(packageData);
				}
				}
				return baseObject;
			}

			@Override
			public void onSuccessPostExecuteDeal(BaseObject baseObj) {
				//设置总条数
				numRows = baseObj.getNumRows();
				String jsondata = baseObj.getObj();
				if(jsondata!=null){
					List<Package> list = PackageUtil.getInstance().getPackageList(jsondata);
					// 更新服务端传递过来的数据时对NewColumnFlagTable的内容进行加工标识
					PackageUtil.getInstance().SaveNewColumnFlagData(mcontext, list);
					
					// The old rows are cleared only once new data has arrived, so a failed refresh
					// keeps what was shown.
					if(isClearList){
						packagelist.clear();
					}	
					packagelist.addAll(list);
					// Advances only on success, so a failed request retries the same page next
					// time.
					pageIndex++;
					listItemAdapter.FooterViewDeal(
							package_listview, packagelist, numRows);
					listItemAdapter.notifyDataSetChanged();	
				}else{
					// 失败的数据操作
					Toast.makeText(mcontext, R.string.net_exception, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void AfterFinishTask() {
				// Ends the list's refresh state once the task has finished.
				package_listview.onRefreshComplete();
			}

			@Override
			public void onPreExecuteDeal() {
				package_listview.onPreRefreshView();
			}
			
		});
		
		return  sat;
	}
}
