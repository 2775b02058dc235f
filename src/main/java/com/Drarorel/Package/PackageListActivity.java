/*
 * Shows a paged list of literature entries for one group, with the group id and name taken from
 * the launching intent. On resume it fills an empty list from the local cache. Then, if the
 * network is up and the stored session key differs from the key used by the last fetch, it reloads
 * page 0 from the service. Pull-to-refresh resets the page and replaces the list; scrolling to the
 * end appends the next page. Each page that returns data advances pageIndex. The header back arrow
 * and the hardware back key both finish with result code 1.
 */
package com.Drarorel.Package;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.Drarorel.ConstantData;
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

public class PackageListActivity extends MJAbsBaseActivity {
	private Context mcontext;
	
	private ListDocAdapter listItemAdapter;
	private UpFreshListView package_listview;
	
	private List<Literature> list = new ArrayList<Literature>();
	
	private Intent intent = null;
	
	/**
	 * Written on the background thread in doInBackgroundDeal and read on the main thread in
	 * onResume; volatile makes that write visible to the main thread.
	 */
	private volatile String sessionkey = null;
	/**
	 * Next page to request: reset to 0 on refresh and incremented only after a page that returns
	 * data.
	 */
	private int pageIndex = 0;

	private String groupId = null;

	private  String groupName = null;
	
	private  String TAG = PackageListActivity.class.getSimpleName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onStaticCreate(savedInstanceState, this);
		mcontext = this;
		CloseActivityClass.activityList.add(this);
		initView();
		// groupId and groupName are read from this intent in onResume, not here, so the fields
		// stay null until the first resume.
		intent = getIntent();
	}
	private void initView() {
		// The inflated layout is added to mainlayout, a container supplied by the base activity.
		View mainView = LayoutInflater.from(mcontext).inflate(R.layout.packagelist_main,null);
		mainlayout.addView(mainView);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		
		package_listview = (UpFreshListView) findViewById(R.id.upfresh_listview);
		
		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//统计事件
				MJStaticEventUtility.onEvent(mcontext,R.string.packagelistactivity_0_document_list_module, R.string.packagelistactivity_0_back);
				onFinishResult();
			}
		});
		listItemAdapter = new ListDocAdapter(this, package_listview, list);
		package_listview.setAdapter(listItemAdapter);
		//点击进入文献详情
		package_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Literature itemData = (Literature)parent.getItemAtPosition(position);
				// The clicked entry, this class's TAG and the current groupId are passed along to
				// open the detail screen.
				LiteratureListDataUtil.ListToDetailAct(mcontext, itemData,TAG,groupId);
			}
		});
		//刷新
		package_listview.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {	
			@Override
			public void onRefresh() {
				if(CheckInternet.getInstance(mcontext).checkInternet()){
					// Without network no request starts and a toast is shown; in both cases the
					// header is reset straight away, and AfterFinishTask resets it again when a
					// task ends.
					pageIndex=0;
					GetPackageDetailAsyncTask(true).execute(groupId,String.valueOf(pageIndex));
				}else{
					Toast.makeText(mcontext, R.string.net_not_available, Toast.LENGTH_LONG).show();
				}
				package_listview.onRefreshComplete();
			}
		});
		//加载更多
		package_listview.setOnScrollLoadMoreListener(new OnScrollLoadMoreListener() {

			@Override
			public void OnScrollLoadMore(View view) {
				// clearList is false, so the page at the current pageIndex is appended to what is
				// already shown.
				GetPackageDetailAsyncTask(false).execute(groupId,String.valueOf(pageIndex));
			}
		});
	}
	@Override
	protected void onResume() {
		super.onStaticResume(this);
	
		groupName = intent.getStringExtra("groupName");
		top_textview.setText(groupName);
		groupId = intent.getStringExtra("groupId");
		//加载本地数据库缓存的数据
		if(list.isEmpty()){
			getDataFromSqlLite(groupId);
		}
		if(CheckInternet.getInstance(mcontext).checkInternet()){
			// sessionkey is null before any fetch, so the first resume fetches whenever a non-null
			// key is stored; later resumes fetch only after the stored key has changed.
			if (!TextUtils.equals(sessionkey, UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey())) {
				pageIndex=0;
				GetPackageDetailAsyncTask(true).execute(groupId,String.valueOf(pageIndex));
			}
		}
		listItemAdapter.notifyDataSetChanged();
	}
	@Override
	protected void onPause() {
		super.onStaticPause(this);
	}

	/*
	 * 获取本地数据库缓存的数据
	 */
	public void getDataFromSqlLite(String groupId){
		GetDataFromService gdfs = GetDataFromService.getInstance(mcontext);
		// A null result means nothing is cached for this group, and the list is left as it is.
		String cacheData = gdfs.getLiteratureListByGroupIDCacheData(groupId);
		if(cacheData != null){
			BaseObject baseObj = LiteratureListDataUtil.getBaseObjectResult(cacheData);
			String jsondata = baseObj.getObj();
			if(jsondata != null){
				List<Literature> listFromSql = LiteratureListDataUtil.getLiteratureList(jsondata);
				if(listFromSql != null){
					// list is the same instance given to ListDocAdapter, so adding to it and
					// notifying updates the view.
					list.addAll(listFromSql);
					listItemAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	/*
	 * 异步取出专栏文献
	 */
	private SelfAsyncTask GetPackageDetailAsyncTask(final boolean clearList) {
		SelfAsyncTask sat = SelfAsyncTask.CreateInstance(mcontext, false);
		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {
			
			@Override
			public BaseObject doInBackgroundDeal(String... params) {
				BaseObject baseObj = new BaseObject();
				// params arrive as groupId and pageIndex in that order, as passed to execute.
				String groupId= String.valueOf(params[0]);
				String pageIndex=String.valueOf(params[1]);
				try{
					// Stored before the request, so onResume later compares against this key even
					// if the request fails.
					sessionkey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
					if(sessionkey != null){
						GetDataFromService gdfs = GetDataFromService.getInstance(mcontext);
						String literatureMainData = gdfs.getLiteratureListByGroupIDDataFromService(sessionkey, groupId,pageIndex,ConstantData.PageSize);
						if(literatureMainData != null){
							// If there is no response or an exception is thrown, the freshly
							// constructed BaseObject is returned unchanged.
							baseObj =LiteratureListDataUtil.getBaseObjectResult(literatureMainData);
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}
				return baseObj;
			}
			
			@Override
			public void onSuccessPostExecuteDeal(BaseObject baseObj) {
				// A refresh passes true, so the new page replaces the old entries instead of being
				// added after them.
				if(clearList){
					list.clear();
				}
				String jsondata = baseObj.getObj();
				if(jsondata != null){
					JSONArray jsons = JSONDataUtils.StringToJSONArray(jsondata);
					list.addAll(LiteratureListDataUtil.getLiteratureList(jsons,TAG));
					// Example: a refresh loads page 0 and leaves pageIndex at 1, so the next
					// load-more asks for page 1.
					pageIndex++;
					// numRows is the total row count from the response, given to FooterViewDeal
					// together with the loaded list.
					int nums = baseObj.getNumRows();
					//处理底部提示信息
					listItemAdapter.FooterViewDeal(package_listview, list, nums);
					// 提示应用程序中得条目数据发生了改变，要求更新
					listItemAdapter.notifyDataSetChanged();
				}else{
					Toast.makeText(mcontext, R.string.net_exception,Toast.LENGTH_SHORT).show();
				}
			}


			@Override
			public void AfterFinishTask() {
				package_listview.onRefreshComplete();
			}
			@Override
			public void onPreExecuteDeal() {
				package_listview.onPreRefreshView();
			}
		});
		return sat;
	}
	//将物理键返回事件转化为自定义的返回事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same exit as the header arrow, so the caller always receives the
		// result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onFinishResult();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onFinishResult() {
		// Result code 1 together with the launch intent goes to the screen that called
		// startActivityForResult.
		setResult(1, intent);
		finish();
	}
}
