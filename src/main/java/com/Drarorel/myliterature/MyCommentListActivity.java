/*
 * Shows the signed-in user's own comments as a paged, pull-to-refresh list, and opens the full
 * comment list of the item picked. Each page is fetched by a SelfAsyncTask built in
 * GetMyCommentListDataAsyncTask: the background step reads the stored session key and asks
 * GetDataFromService for page pageIndex, and the UI-thread step appends the parsed Literature
 * items to list, which the adapter shares. Header refresh, footer paging and onResume coordinate
 * through three fields: pageIndex, ClearList and sessionkey. onResume must run before any item
 * click or finish, because that is where intent is set.
 */
package com.Drarorel.myliterature;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.Drarorel.Comment.CommentListActivity;
import com.Drarorel.ConstantData;
import com.Drarorel.MJAbsBaseActivity;
import com.Drarorel.MJUserRoleAuthority;
import com.Drarorel.R;
import com.Drarorel.main.BaseObject;
import com.Drarorel.main.Literature;
import com.Drarorel.main.LiteratureListDataUtil;
import com.Drarorel.netdata.GetDataFromService;
import com.Drarorel.netdata.SelfAsyncTask;
import com.Drarorel.statistic.MJStaticEventUtility;
import com.AlvaTor.CheckInternet;
import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.JSONDataUtils;
import com.AlvaTor.widgets.OnFooterLoadMoreListener;
import com.AlvaTor.widgets.OnHeaderRefreshListener;
import com.AlvaTor.widgets.UpFreshListView;
import com.TeldeRex.Util.UserInfoShareprefrence;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/*******************************************************************************
 * <strong>Title : MyCommentListActivity<br>
 * </strong> <br>
 * <strong>Description : 我的点评列表类<br>
 * </strong> <br>
 ******************************************************************************/
public class MyCommentListActivity extends MJAbsBaseActivity 
{	
	/**
	 * Shared by reference with listItemAdapter. It is only cleared and appended in place, never
	 * reassigned, so the adapter always sees the same object.
	 */
	private  List<Literature> list=new ArrayList<Literature>();
	private Context mcontext;
	public static String TAG=MyCommentListActivity.class.getSimpleName();
	
	//Intent
	private Intent intent=null;
	
	//UI
	private UpFreshListView mycomment_listview;
	private MyCommentListAdapter listItemAdapter;
	
	
	
	/**
	 * Next page to request. A refresh or a session change resets it to 0, and it goes up by one
	 * only after a non-null result, so loads run 0, 1, 2 and so on.
	 */
	private int pageIndex=0;//加载页码
	
	//参数
	private String sessionkey=null;
	/**
	 * Set by header refresh so that the next non-null result replaces the list instead of
	 * extending it. It is cleared once that replacement happens. Footer paging never sets it.
	 */
	private boolean ClearList=false;//是否清空列表
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onStaticCreate(savedInstanceState,this);
		mcontext=MyCommentListActivity.this;
		CloseActivityClass.activityList.add(this);
		
		Window window=getWindow();
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initView();
	}
	
	private void initView()
	{
		View mainView=LayoutInflater.from(mcontext).inflate(R.layout.mycomment_main, null);
		mainlayout.addView(mainView);
		
		top_textview.setText(getString(R.string.mycommentlistactivity_0_title));
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		mycomment_listview=(UpFreshListView) findViewById(R.id.upfresh_listview);
		listItemAdapter=new MyCommentListAdapter(MyCommentListActivity.this, list);
		mycomment_listview.setAdapter(listItemAdapter);
		
		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onFinishResult();
			}
		});
		
		mycomment_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MJStaticEventUtility.onEvent(mcontext, R.string.mycommentlistactivity_0_module, getString(R.string.mycommentlistactivity_0_click)+position);
				// Reuses the intent captured in onResume and adds itemUID to it. onFinishResult
				// later returns this same object through setResult.
				Literature itemData=(Literature) parent.getItemAtPosition(position);
				String itemUID=itemData.getItemUID();
				intent.putExtra("itemUID", itemUID);
				intent.setClass(mcontext, CommentListActivity.class);
				startActivityForResult(intent,28);
			}
		});
		mycomment_listview.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			
			public void onRefresh() {
				MJStaticEventUtility.onEvent(mcontext, R.string.mycommentlistactivity_0_module,R.string.mycommentlistactivity_0_pull);
				
				if (CheckInternet.getInstance(mcontext).checkInternet()){
					// Refresh restarts at page 0 and flags a replace. The list is not cleared
					// here, so the old rows stay visible until new data arrives.
					pageIndex=0;
					ClearList=true;
					GetMyCommentListDataAsyncTask().execute();
				}else{
					Toast.makeText(mcontext, R.string.net_not_available,Toast.LENGTH_LONG).show();
					// With no network no task starts, so AfterFinishTask will never run; the
					// refresh header has to be closed here.
					mycomment_listview.onRefreshComplete();
				}
			}
		});
		mycomment_listview.setFooterOnClickListener(new OnFooterLoadMoreListener() {
			
			public void OnFooterClick(View v){
				MJStaticEventUtility.onEvent(mcontext, R.string.mycommentlistactivity_0_module,R.string.mycommentlistactivity_0_paging);
			
				if(CheckInternet.getInstance(mcontext).checkInternet()){
					// Fetches the page at the current pageIndex and appends it to the list,
					// because ClearList is left as it is.
					GetMyCommentListDataAsyncTask().execute();
				}
				else {
					mycomment_listview.onRefreshComplete();
					Toast.makeText(mcontext, R.string.net_not_available,Toast.LENGTH_LONG).show();
				}
				
			}
		});	
	}	
	

	@Override
	protected void onResume()
	{
		super.onStaticResume(this);
		intent=getIntent();
		
		boolean userRole=MJUserRoleAuthority.getInstance().JudgeUserRole(mcontext);
		if(userRole){
			// TextUtils.equals counts two nulls as equal. On the first resume sessionkey is null,
			// so a load starts whenever a key is stored. After that, the list reloads only when
			// the stored key differs from the one the last load used, for example after logging
			// out and back in as another user.
			if(!TextUtils.equals(sessionkey, UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey())){
				//用户发生改变（退出后用户标识）
				if(CheckInternet.getInstance(mcontext).checkInternet()){
					// Here the list is emptied at once, unlike refresh, because its rows belong to
					// the previous session.
					list.clear();
					pageIndex=0;
					GetMyCommentListDataAsyncTask().execute();
				}else{
					Toast.makeText(mcontext, R.string.net_check, Toast.LENGTH_SHORT).show();
				}					
			}
		}
		// Redraws the rows even when no load starts, for example on return from
		// CommentListActivity.
		listItemAdapter.notifyDataSetChanged();
	}
	
	
	
	@Override
	protected void onPause(){
		super.onStaticPause(this);
	}
	
	private SelfAsyncTask GetMyCommentListDataAsyncTask()
	{
		SelfAsyncTask sat=SelfAsyncTask.CreateInstance(mcontext, false);
		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {
			
			public BaseObject doInBackgroundDeal(String... params) {
				BaseObject baseObject=new BaseObject();
				// Records the key this load used; onResume compares against it to detect a user
				// change.
				sessionkey=UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
				if (sessionkey!=null) {
					GetDataFromService gdfs=GetDataFromService.getInstance(mcontext);
					// pageIndex is read here on the background thread and sent as a string. With
					// no key, or no response, the empty BaseObject is returned.
					String searchData=gdfs.getLiteratureCommentByUserReview(sessionkey,String.valueOf(pageIndex),ConstantData.PageSize);
					if(searchData!=null)
						baseObject=LiteratureListDataUtil.getBaseObjectResult(searchData);
				}			
				return baseObject;
			}
			
			public void onSuccessPostExecuteDeal(BaseObject baseObj) {

				String jsondata=baseObj.getObj();
				// A null payload only shows the no-comment toast. pageIndex does not move and
				// ClearList stays set, so a later successful refresh still replaces the list.
				if (baseObj.getObj()==null) {
					Toast.makeText(mcontext, R.string.mycommentlistactivity_0_no_comment, Toast.LENGTH_SHORT).show();
				}else {
					if(ClearList){
						list.clear();
							ClearList=false;
					}			
					JSONArray jsons=JSONDataUtils.StringToJSONArray(jsondata);
					list.addAll(LiteratureListDataUtil.getLiteratureList(jsons,TAG));
					// Example: a refresh loads page 0, so pageIndex becomes 1. A footer click then
					// fetches page 1, appends it and sets pageIndex to 2.
					pageIndex++;
					// The server's total row count goes to FooterViewDeal together with the
					// current list, and FooterViewDeal decides the footer's state.
					int nums=baseObj.getNumRows();
					listItemAdapter.FooterViewDeal(mycomment_listview, list, nums);
				}	
				listItemAdapter.notifyDataSetChanged();
			}
			
			public void AfterFinishTask() {
					// Closes the indicator that onPreExecuteDeal opened, whatever the task's
					// outcome.
					mycomment_listview.onRefreshComplete();
			}
			
			public void onPreExecuteDeal() {
				mycomment_listview.onPreRefreshView();
			}
		});
		return sat;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{	
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onFinishResult();
			return true;
		}
		// Only back is consumed. Back goes through onFinishResult so a result is set before
		// finishing.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onFinishResult()
	{
		// Returns result code 1 with the launching intent, which may still carry the last itemUID
		// that an item click added to it.
		setResult(1,intent);
		finish();
	}
	
	

}
