/*
 * Splash screen that prepares local data and the session, then opens the next screen. onCreate
 * starts two jobs side by side: a TimerWaitingThread with a 2000 ms wait, whose callbacks this
 * activity implements, and GetNewInitDataAsyncTask. That task loads the stored user and refreshes
 * the session key and profile from the server. onAysncPreExecute installs the database.
 * onUIPostExecute sends a one-time channel statistic when online and, one second later, opens the
 * speciality guide on first use or the tab screen otherwise.
 */
package com.Drarorel.logo;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.Drarorel.LocalSave.SharedPrefer.AppUseStateShareService;
import com.Drarorel.MJAbsStaticActivity;
import com.Drarorel.R;
import com.Drarorel.TabManagerActivity;
import com.Drarorel.loginRegister.MedicalJournalsUserInfoUtil;
import com.Drarorel.main.BaseObject;
import com.Drarorel.main.LiteratureListDataUtil;
import com.Drarorel.more.DeleteOriginalAsyncTask;
import com.Drarorel.more.guide.SpecialityGuideActivity;
import com.Drarorel.myliterature.CollectDadaListUtil;
import com.Drarorel.netdata.MJSessionKeyUtility;
import com.Drarorel.statistic.ChannelStaticOnAppOpenAsyncTask;
import com.Drarorel.statistic.LiteratureStatisticService;
import com.Drarorel.wallPaper.WallPaperService;
import com.Drarorel.wallPaper.WallPaperVO;
import com.AlvaTor.Authority.AppNetAuthority;
import com.AlvaTor.CheckInternet;
import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.PhoneInfoUtils;
import com.AlvaTor.TimerWaitingThread;
import com.AlvaTor.exception.LogUtil;
import com.DrarorelStatistic.Service.ApricotStatisticAgent;
import com.DrarorelStatistic.VO.StatisticExtandVO;
import com.DrarorelStatistic.sqlite.StatisticExtandDataCallBack;
import com.TeldeRex.OrmSqlite.InitDataDBSourse;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.VO.UserInfoVO;
import com.TeldeRex.net.UserInfoDataFromService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class LogoActivity extends MJAbsStaticActivity implements TimerWaitingThread.ITimerWaitingThreadInter {

	/**
	 * A shared Intent that either branch of the delayed launch fills in.
	 */
	private Intent intent = new Intent();
	Handler _handler = new Handler();
	private Context mcontext;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onStaticCreate(savedInstanceState, LogoActivity.this);
		// Must run before setContentView, since Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.logo);
		CloseActivityClass.activityList.add(this);
		this.mcontext = LogoActivity.this;
		LogUtil.init(getApplicationContext());//初始化用于打开或者关闭调试的类	
		// Assigned after init, so this value overrides whatever init set.
		LogUtil.OpenDug = false;
		// statisticExtandDataCallback is a field initializer, so it is already built when passed
		// here.
		ApricotStatisticAgent.onInitStaticData(LogoActivity.this,statisticExtandDataCallback);

		new TimerWaitingThread(LogoActivity.this,2000L,this).start();//延时执行完成后再执行AsyncTask中的三个方法
		
		// Runs alongside the timer thread, and neither waits for the other here.
		new GetNewInitDataAsyncTask().execute();
	}

	
	
	private class GetNewInitDataAsyncTask extends AsyncTask<String,Integer,String>
	{	
		@Override
		public String doInBackground(String... params) {
			
			String sessionkey = null;
			int Status = 0;
			MedicalJournalsUserInfoUtil mjUiu = MedicalJournalsUserInfoUtil.getInstance(mcontext);
			// Reads the stored user and migrates an older record if needed; null means nobody is
			// logged in.
			UserInfoVO userInfo = mjUiu.checkUserInfo();			
			//尝试确认用户的Sessionkey:如果有用户信息就直接登录并且获得用户的Sessionkey；否则则进入获得sessionKey的查询状态
			AppNetAuthority.NetAuthority NetState = CheckInternet.getInstance(mcontext).JudgeCurrentNetState();

			if(userInfo != null)
			{
				// Starts a session-key rebuild, then reads the locally stored key that the profile
				// request below uses.
				MJSessionKeyUtility.getInstance(mcontext).AsyncReBuildSessionKeyFromService();
				UserInfoShareprefrence uiu = UserInfoShareprefrence.getInstance(mcontext);
				sessionkey = uiu.getLocalSessionKey();
				if(!NetState.equals(AppNetAuthority.NetAuthority.unNetConnect) && Status != 1)
				{				
					//获取数据
					UserInfoDataFromService	uidfs = UserInfoDataFromService.getInstance(mcontext);
					String userInfoData = uidfs.GetLoginBasicUserInfoFromServcice(sessionkey);
					// A non-null reply refreshes the saved profile and the collection data; a null
					// reply falls back to a fresh unlogged session key.
					if(userInfoData != null)
					{
						BaseObject baseObject = LiteratureListDataUtil.getBaseObjectResult(userInfoData);
						if(baseObject != null)
						{
							// Only the reply's obj part is saved, and only when parsing yields a
							// BaseObject.
							userInfoData = baseObject.getObj();
							uiu.SaveUserInfo(userInfoData);
						}
						
						//如果不加载，引用到这个模块的数据不会更新
						new CollectDadaListUtil.CollectDataAsyncTask(mcontext).execute();
					}
					else
					{
						sessionkey  = MJSessionKeyUtility.getInstance(mcontext).getSessionKeyFromService();
						UserInfoShareprefrence.getInstance(mcontext).saveUnLoginSessionkey(sessionkey);
					}
					
				}
				
			}
			else
			{
				// With no stored user, an unlogged session key is fetched and saved only when some
				// network is available.
				if(!NetState.equals(AppNetAuthority.NetAuthority.unNetConnect))
				{
					sessionkey  = MJSessionKeyUtility.getInstance(mcontext).getSessionKeyFromService();
					UserInfoShareprefrence.getInstance(mcontext).saveUnLoginSessionkey(sessionkey);
				}
				
			}
			return sessionkey;
		}
	}
	@Override
	public boolean onAysncPreExecute() {
		// 实例化SQlite的Dao实体，因为同时执行AsyncTask，因此数据库跟随在其中执行
		InitDataDBSourse ids = new InitDataDBSourse(mcontext);
		ids.InstallDatabase();
		return true;
	}
	@Override
	public void onUIProgressParam(String param, long value) {
	}

	@Override
	public void onUIPostExecute() {
		// The channel statistic is sent once: the task starts only while its saved send state is
		// false.
		boolean netConnet = CheckInternet.getInstance(mcontext).checkInternet();
		if(netConnet){
			boolean isSuccess = AppUseStateShareService.getInstance(mcontext).getChannelStaticSendState();
			if(!isSuccess){
				new ChannelStaticOnAppOpenAsyncTask(mcontext).execute();
			}
		}
		
		
		// _handler was created with the activity on the main thread, so the Runnable runs there
		// after 1000 ms.
		_handler.postDelayed(new Runnable() {
		@Override
		public void run() {
			// Back on the splash has finished it: the user left, so nothing is opened.
			if (isFinishing()) {
				return;
			}
			AppUseStateShareService appUseStateShareService = AppUseStateShareService.getInstance(mcontext);
			 // First use adds a home-screen shortcut, starts DeleteOriginalAsyncTask and shows the
			 // guide.
			 if(appUseStateShareService.IsfirstUseState()){
			       AddShortCut(mcontext);
			       new DeleteOriginalAsyncTask(mcontext,false,false).execute();
				   intent.setClass(LogoActivity.this, SpecialityGuideActivity.class);
				   startActivity(intent);

			   }else{
				   WallPaperService wallpaperService = new WallPaperService();
				   ArrayList<WallPaperVO> list = wallpaperService.readWallPaperListFromFile(mcontext);
				   intent.setClass(mcontext,TabManagerActivity.class );
				   // The wallpaper list is attached only when it is non-null and non-empty.
				   if(list != null && !list.isEmpty()){
					   intent.putExtra(TabManagerActivity.WALLPAPERLIST, list);
				   }
				   intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				   startActivity(intent);
			   }
			}
		}, 1000);
	}
	
	@Override
	protected void onResume() {
		super.onStaticResume(LogoActivity.this);
		MobclickAgent.setDebugMode(false);
		LogUtil.e("LogoActivity", "++++++++++++");
	}
	
	@Override
	protected void onPause() {
	super.onStaticPause(LogoActivity.this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键
			finish();
			handled = true;
		}
		return handled;
	}
	
	private void AddShortCut(Context mcontext){
		// Checks by app name first, so no second shortcut is added.
		boolean has = PhoneInfoUtils.hasShortcut(mcontext, getString(R.string.app_name));
		if(!has){
			PhoneInfoUtils.getInstance(mcontext).addShortcut(R.drawable.icon,
					getString(R.string.app_name), LogoActivity.class);
		}
	}

	
	/**
	 * Hooks for the statistic agent: it supplies extra literature data for a parameter, then
	 * deletes that parameter's statistic file once sending completes.
	 */
	private StatisticExtandDataCallBack statisticExtandDataCallback = new StatisticExtandDataCallBack() {

		@Override
		public StatisticExtandVO extandDataCallBack(String param) {
			LogUtil.e(mcontext, param);
			LiteratureStatisticService statisticService = new LiteratureStatisticService();
			return statisticService.getLiteratureStatisticJsonData(mcontext,param);
		}

		@Override
		public void afterStatisticDataCompleted(String param) {
			if(param != null){
				LogUtil.i(mcontext, param);
				LiteratureStatisticService statisticService = new LiteratureStatisticService();
				statisticService.AsyncDeleteStatisticFile(mcontext,param);
			}
		}
	};
}
