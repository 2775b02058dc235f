/*
 * Shows the literature list for one followed keyword, taken from the launching intent's
 * "focusBundle", and loads it page by page from the server. Pull-to-refresh, scroll-to-bottom and
 * onResume each build a new SelfAsyncTask through GetFocusListDataAsyncTask and run it with the
 * keyword. That task fetches page pageIndex in the background. On success it fills the list shared
 * with FocusListAdapter and advances pageIndex. The sessionkey field remembers the key last used
 * for a request, so onResume reloads only when a logged-in user's stored key differs from it.
 * Back, from the header button or the key, leaves through onFinishResult.
 */
package com.Drarorel.myliterature;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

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
import com.AlvaTor.widgets.OnHeaderRefreshListener;
import com.AlvaTor.widgets.OnScrollLoadMoreListener;
import com.AlvaTor.widgets.UpFreshListView;
import com.TeldeRex.Util.UserInfoShareprefrence;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取用户关注的关键词对应的信息文献列表
 */
public class FocusListActivity extends MJAbsBaseActivity
{
	private static String TAG=FocusListActivity.class.getSimpleName();//获取当前类的名称
	private Context mcontext;
	private UpFreshListView focus_listview;//下拉刷新列表
	private FocusListAdapter listItemAdapter;//列表对应的适配器
	/**
	 * The same list object is handed to FocusListAdapter, so clearing or appending here changes
	 * what the list view shows once notifyDataSetChanged runs.
	 */
	private List<Literature> list = new ArrayList<Literature>();//文献列表信息体
	private Intent intent = null;//意图对象
	/**
	 * Zero-based page to request next; it is reset to 0 on refresh and raised by one after each
	 * successful fetch, so loads request pages 0, 1, 2 in turn.
	 */
	private int pageIndex = 0;//获取数据的页码
	private String keyword = null;//关键词
	/**
	 * Written on the background thread before each request. It starts null, so the first onResume
	 * with a logged-in user whose stored key is non-null triggers a load.
	 */
	private String sessionkey = null;//用户的sessionKey
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onStaticCreate(savedInstanceState,this);//初始化父类容器
		mcontext=this;
		CloseActivityClass.activityList.add(this);//往全局静态队列添加当前activity
		
		// Keeps the soft keyboard hidden when this screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initView();
	}
	
	/**
	 * 初始化视图控件
	 */
	private void initView()
	{
		View mainView=LayoutInflater.from(mcontext).inflate(R.layout.literaturelist_fragment, null);
		mainlayout.addView(mainView);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		
		focus_listview=(UpFreshListView)findViewById(R.id.upfresh_listview);
		listItemAdapter=new FocusListAdapter(this, list);//初始化列表适配器
		focus_listview.setAdapter(listItemAdapter);//列表适配器使能
		
		/**界面的返回键监听动作*/
		leftButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				onFinishResult();
			}
		});
		
		/**列表点击监听事件*/
		focus_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int location, long id) 
			{	
				Literature literature = (Literature) parent.getItemAtPosition(location);
				if (literature!=null) 
				{
					LiteratureListDataUtil.ListToDetailAct(mcontext, literature, TAG, TAG);
				}
			}
		});
		
		/**监听下拉刷新的监听事件*/
		focus_listview.setOnHeaderRefreshListener(new OnHeaderRefreshListener()
		{
			@Override
			public void onRefresh() 
			{
				MJStaticEventUtility.onEvent(mcontext, R.string.focuslistactivity_0_module, R.string.focuslistactivity_0_pull);//事件统计上报
				if (CheckInternet.getInstance(mcontext).checkInternet())
				{
					// Restarting at page 0 together with clearList true replaces the list rather
					// than appending to it.
					pageIndex = 0;
					GetFocusListDataAsyncTask(true).execute(keyword);
				}
				else 
				{
					Toast.makeText(mcontext, R.string.net_not_available, Toast.LENGTH_LONG).show();
					focus_listview.onRefreshComplete();
				}
			}
		});
		
		/**监听底端拖动加载更多的监听事件*/
		focus_listview.setOnScrollLoadMoreListener(new OnScrollLoadMoreListener() 
		{
			@Override
			public void OnScrollLoadMore(View view) 
			{	
				if (CheckInternet.getInstance(mcontext).checkInternet())
				{
					// There is no page reset and clearList is false, so the next page is appended
					// to what is already shown.
					GetFocusListDataAsyncTask(false).execute(keyword);
				}
				else
				{
					// Ends the refresh indicator here because no task will run to end it in
					// AfterFinishTask.
					focus_listview.onRefreshComplete();
					Toast.makeText(mcontext, R.string.net_not_available, Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	@Override
	protected void onResume()  
	{
		
		super.onStaticResume(this);
		intent=this.getIntent();
		Bundle focuslistBundle = intent.getBundleExtra("focusBundle");//获取传递过来的数据
		// The keyword is reread on every resume and is what the fetch tasks receive as params[0].
		keyword=(String) focuslistBundle.get("keyword");//获取关注的关键词
		top_textview.setText(keyword);//设置界面标题的字符串为关键词
       
		boolean isLogin=MJUserRoleAuthority.getInstance().JudgeUserRole(mcontext);//判断用户是否已经登录
		// Reloads only for a logged-in user whose stored session key differs from the last one
		// used, for example after logging in as someone else; otherwise the current list is just
		// redrawn.
		if (isLogin&&!TextUtils.equals(sessionkey, UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey())) 
		{
			pageIndex = 0;
			list.clear();
			GetFocusListDataAsyncTask(true).execute(keyword);//获取数据
		}
		listItemAdapter.notifyDataSetChanged();//更新数据
	}

	@Override
	protected void onPause() 
	{
		super.onStaticPause(this);
	}
	
	/**
	 * 该异步任务类的作用主要是：打开某个关键词的关注列表页面时，向后台传递查询数据库的条件，获取用户的该关键词对应的文献列表
	 * @param clearList： true：表示清空原来数据列表信息  false：表示不清空原有列表值  在下拉刷新时有效
	 */
	private SelfAsyncTask GetFocusListDataAsyncTask(final boolean clearList)
	{
		SelfAsyncTask sat = SelfAsyncTask.CreateInstance(mcontext, false);
		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() 
		{
			@Override
			public BaseObject doInBackgroundDeal(String... params) 
			{
				BaseObject baseObj=new BaseObject();
				try 
				{
					sessionkey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
					String keyword = String.valueOf(params[0]);
					// Without a session key no request is made, and the empty BaseObject goes to
					// the success handler.
					if (sessionkey!=null) 
					{
						GetDataFromService gdfs = GetDataFromService.getInstance(mcontext);
						String literatureMainData = gdfs.SearchDataFromService(sessionkey, keyword, String.valueOf(pageIndex), ConstantData.PageSize);//向后台请求获取数据
						if (literatureMainData!=null) 
						{
							baseObj = LiteratureListDataUtil.getBaseObjectResult(literatureMainData);//解析请求的反馈数据
						}
					}
				}
				catch (Exception e)
                { 
                    e.printStackTrace(); 
                }
				return baseObj;
			}
			
			@Override
			public void onSuccessPostExecuteDeal(BaseObject baseObj)
			{
				if (clearList) 
				{
					list.clear();//清空原来列表数据
				}
				// Advanced whether or not the page held rows, so a refresh must reset it to 0
				// first.
				pageIndex=pageIndex+1;
				String jsondata=baseObj.getObj();//获取解析的数据
				list.addAll(LiteratureListDataUtil.getLiteratureList(jsondata));//拼接数据到listItemAdapter的已有数据列表中
				listItemAdapter.FooterViewDeal(focus_listview, list, baseObj.getNumRows());//获取列表数据的加载底端处理，动态添加“加载更多”控件
				listItemAdapter.notifyDataSetChanged();//刷新界面
			}
			
			@Override
			public void AfterFinishTask()
			{
				focus_listview.onRefreshComplete();
			}
			
			@Override
			public void onPreExecuteDeal()
			{
				focus_listview.onPreRefreshView();
			}
		});
		
		return sat;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode==KeyEvent.KEYCODE_BACK) 
		{
			onFinishResult();
			return true;
		}
		// Back is consumed and goes through onFinishResult; other keys reach default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 结束当前Activity，并返回到上一个Activity
	 */
	@Override
	protected void onFinishResult() 
	{
		// Result code 1 with the launching intent is what the calling screen receives on return.
		setResult(1, intent);
		finish();
	}
}
