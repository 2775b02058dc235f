/*
 * Hosts the app's four tabs, shows a randomly picked startup wallpaper over them, and marks the
 * magazine and package tabs with NEW flags based on server update counts. onCreate builds the
 * tabs, then the wallpaper. A zero-delay timer posts to a main-thread handler, which hides the
 * wallpaper and either records first use or runs the rating check. A background task fetches
 * update counts, which JudgeUpdateState compares with counts and click flags stored in the
 * usestate preferences. onResume switches tabs from intent extras set by push notifications or
 * wallpapers.
 */
package com.Drarorel;

import android.app.DialogFragment;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.Drarorel.LocalSave.SharedPrefer.AppUseStateShareService;
import com.Drarorel.Magazine.MagazineActivity;
import com.Drarorel.Package.PackageActivity;
import com.Drarorel.main.BaseObject;
import com.Drarorel.main.LiteratureListDataUtil;
import com.Drarorel.main.MainActivity;
import com.Drarorel.myliterature.MyLiteratureActivity;
import com.Drarorel.netdata.GetDataFromService;
import com.Drarorel.statistic.MJStaticEventUtility;
import com.Drarorel.wallPaper.WallPaperService;
import com.Drarorel.wallPaper.WallPaperVO;
import com.Drarorel.widgets.EPDialog;
import com.Drarorel.widgets.EpocketDownloadTipsDialog;
import com.AlvaTor.CheckInternet;
import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.JSONDataUtils;
import com.AlvaTor.Util.IOUtil.SdCardUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.umeng.analytics.MobclickAgent;
import com.welveza.push.MJPushManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

import rx.Observable;
import rx.Subscriber;

public class TabManagerActivity extends TabActivity
{
	public static String WALLPAPERLIST="wallPaperList";//获取壁纸的key
	public static final String INTENT_TAB_PAGE = "tabPage"; //切换到tab上的那个
	public static final int Tab_Magazine = 1;											//tab_item位置为1的
	public static final int Tab_Package = 2;  //tab_item位置为2的
	
	private String[] tabSpac=null;
	private int[] ImageLogoIds = { R.drawable.tab_home_btn, R.drawable.tab_magazine_btn, R.drawable.tab_package_btn,
			R.drawable.tab_userinfo_btn };//tab_item图标
	private List<ImageView> flagImageList = new ArrayList<ImageView>();//tab_item上面的NEW红色标记
	private String[] tab_name = null;
	private TabManagerActivity mcontext = null;
	private Class[] intentClass = { MainActivity.class, MagazineActivity.class, PackageActivity.class,
			MyLiteratureActivity.class };// 跳转到各个tab的内容

	private LinearLayout evaluteLayout; //应用评分
	private RelativeLayout maskingLayout; //mask层，遮罩层
	private TabWidget tabWidget;
	
	private ImageView wallPaperView;//启动界面的图片
	
	private Timer wallPaperShowTimer =new Timer();
	/**
	 * Runs on the Timer's own thread, so it only posts message 1; the view work happens in
	 * wallPaperHandler.
	 */
	TimerTask wallPaperTask=new TimerTask()
	{		
		@Override
		public void run()
		{
			wallPaperHandler.sendEmptyMessage(1);
		}
	};
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	final Handler wallPaperHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				// Hides the wallpaper and releases the timer before the first-use or rating logic
				// runs.
				afterWallPaperTask();
				if(AppUseStateShareService.getInstance(TabManagerActivity.this).IsfirstUseState())//判断是否是第一次使用
				{
					//保存使用状态
					AppUseStateShareService.getInstance(TabManagerActivity.this).setUseState();
					//将用户第一次使用应用的版本号设置为0
					AppUseStateShareService.getInstance(TabManagerActivity.this).saveCurrentEvaluteVersion(0);
				}
				else
				{
					// Runs only on launches after the first.
					EvaluteService.checkEvaluteState(TabManagerActivity.this,evaluteLayout,maskingLayout);
				}

				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_content);
		CloseActivityClass.activityList.add(TabManagerActivity.this);// 点退出按钮界面全部退出

		mcontext = this;
		// Tabs must exist before initWallPaperView, whose click handler switches tabs through
		// ConstantData.tabHost.
		initTabNavView();

		initWallPaperView();
		// The update-count request, and with it the NEW flags, is made only when a connection is
		// available.
		if (CheckInternet.getInstance(this).checkInternet())
		{
			new UpdateAlertFromServiceAsyncTask().execute();
		}
	}

	private void initTabNavView()
	{
		// Kept in the shared ConstantData field, which the listeners and onResume in this class
		// also use.
		ConstantData.tabHost = (TabHost) findViewById(android.R.id.tabhost);
		LayoutInflater.from(this).inflate(R.layout.tabcontent,
				ConstantData.tabHost.getTabContentView(), true);
		
		evaluteLayout=(LinearLayout)findViewById(R.id.tab_content_evalute_layout);
		maskingLayout=(RelativeLayout)findViewById(R.id.tab_content_masking_layout);

		tabWidget = ConstantData.tabHost.getTabWidget();
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View[] convertView = new View[intentClass.length];
		// Tags come from R.array.tab and labels from R.array.tabName. Both arrays, like
		// ImageLogoIds, need at least as many entries as intentClass, or the loop throws
		// ArrayIndexOutOfBoundsException.
		tabSpac = getResources().getStringArray(R.array.tab);
		tab_name = getResources().getStringArray(R.array.tabName);
		for (int i = 0; i < convertView.length; i++)
		{
			convertView[i] = mInflater.inflate(R.layout.tab_item_menu, null);
			convertView[i].findViewById(R.id.tab_item_layout);
			ImageView iv = (ImageView) convertView[i].findViewById(R.id.tab_item_image);
			iv.setImageResource(ImageLogoIds[i]);
			TextView tv = (TextView) convertView[i].findViewById(R.id.tab_item_text);
			tv.setText(tab_name[i]);
			ImageView iv_flag = (ImageView) convertView[i].findViewById(R.id.tab_item_flag);
			iv_flag.setVisibility(View.GONE);
			// Index i in flagImageList matches tab position i, which the NEW-flag code relies on.
			flagImageList.add(iv_flag);
			// Each tab hosts the activity from intentClass at the same index, so the order is
			// MainActivity, MagazineActivity, PackageActivity, MyLiteratureActivity, matching
			// Tab_Magazine 1 and Tab_Package 2.
			ConstantData.tabHost.addTab(ConstantData.tabHost
					.newTabSpec(tabSpac[i])
					.setIndicator(convertView[i])
					.setContent(new Intent(TabManagerActivity.this, intentClass[i])));
		}

		int leng = tabWidget.getChildCount();
		for (int i = 0; i < leng; i++)
		{
			// The bottom padding drops by one pixel per tab on SDK levels above ECLAIR, e.g. four
			// tabs reduce it by 4.
			if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.ECLAIR)
			{
				ConstantData.tabHost.setPadding(ConstantData.tabHost.getPaddingLeft(), ConstantData.tabHost.getPaddingTop(),
						ConstantData.tabHost.getPaddingRight(), ConstantData.tabHost.getPaddingBottom() - 1);
			}
		}

		ConstantData.tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
		{
			public void onTabChanged(String tabId)
			{
				// The tab tag is parsed as a number and used directly as a flagImageList index, so
				// tags must be integer strings equal to the tab positions.
				Integer tabid = Integer.valueOf(tabId);
				if (!flagImageList.isEmpty())
				{
					if (tabid == Tab_Magazine || tabid == Tab_Package)
					{
						if (flagImageList.get(tabid).getVisibility() == View.VISIBLE)
						{
							flagImageList.get(tabid).setVisibility(View.GONE);
							// Hiding a visible flag also records the click through the preference
							// service.
							AppUseStateShareService.getInstance(mcontext).UpdateClickTime(tabid,true);
						}
					}
				}
			}
		});
		// just(true) emits a single true synchronously, so onNext runs once right here and the
		// tips dialog appears whenever a connection exists.
		Observable.just(true).subscribe(new Subscriber<Boolean>()
		{
			@Override
			public void onCompleted()
			{
			}

			@Override
			public void onError(Throwable e)
			{
			}

			@Override
			public void onNext(Boolean isNeedDownload)
			{
				if(isNeedDownload&&CheckInternet.getInstance(TabManagerActivity.this).checkInternet())
				{
					MobclickAgent.onEvent(TabManagerActivity.this, "EpocketDownloadAlert");
					EpocketDownloadTipsDialog.newInstance()
							.showTipsContent(getFragmentManager(),
											 "医学文献已经停止更新。\n所有内容现已搬迁至『医口袋』，还有指南和药典等你来看。", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									MobclickAgent.onEvent(TabManagerActivity.this, "EPocketDownloadClick");
									// Confirming the dialog starts the download-and-install flow
									// in startUpdate.
									startUpdate();
								}
							}, new EPDialog.OnEPDismissListener() {
								@Override
								public void onDismiss(DialogFragment dialogFragment) {
									MobclickAgent.onEvent(TabManagerActivity.this, "EPocketDownloadCancel");
								}
							});
				}
			}
		});
	}
	private void startUpdate()
	{
		// The APK is saved in a fixed folder under the SD card path that SdCardUtil supplies.
		String filePath = new SdCardUtil().getSDCardPath() + File.separator+"ApricotforestEPacketV2" +File.separator+"download" + File.separator + "epocket.apk";
		// The notification builder is kept so onProgress can update the same progress display.
		final NotificationCompat.Builder builder = UpdateUtils.showDownloadNotificationUI(0);
		UpdateUtils.startDownloadFile("http://www.download-host.example/Pub/doc/epocket_for_android.apk", filePath, new FileCallback(filePath)
		{
			@Override
			protected void onSuccess(File file)
			{
				UpdateUtils.installApk(file.getAbsolutePath());
			}

			@Override
			protected void onProgress(long maxLength, int progress) {
				UpdateUtils.updateDownloadNotificationUI(progress,builder);
			}

			@Override
			public void onFailed(Throwable exception)
			{
				super.onFailed(exception);
				// On failure the progress notification is cancelled and a short toast points the
				// user to an app store.
				NotificationManager manager = (NotificationManager) ConstantApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
				manager.cancel(UpdateUtils.DOWNLOAD_NOTIFICATION_ID);
				Toast.makeText(ConstantApplication.getInstance(),"下载医口袋失败！请前往应用市场下载！",Toast.LENGTH_SHORT).show();
			}
		});
	}
	public static boolean isAppInstalled(Context context, String packagename)
	{
		boolean installed;
		try
		{
			// getApplicationInfo throws when the package is not installed, which is reported as
			// false.
			context.getPackageManager().getApplicationInfo(packagename, 0);
			installed = true;
		} catch (Exception e)
		{
			installed = false;
		}
		return installed;
	}
	

	private void initWallPaperView()
	{
		wallPaperView=(ImageView)findViewById(R.id.wallpaper_imageview);
		@SuppressWarnings("unchecked")
		List<WallPaperVO> wallPaperList=(ArrayList<WallPaperVO>)getIntent().getSerializableExtra(WALLPAPERLIST);
		// A missing or empty list falls back to the bundled blank picture.
		if(wallPaperList!=null&&!wallPaperList.isEmpty())
		{
			Random random=new Random();
			// A random index in [0, size) picks one wallpaper, e.g. size 3 gives 0, 1 or 2.
			int position=random.nextInt(wallPaperList.size());
			WallPaperVO wallPaper=wallPaperList.get(position);
			// The tag carries the chosen wallpaper to the click listener; the fallback path sets
			// no tag, so clicks on it do nothing.
			wallPaperView.setTag(wallPaper);//设置标签
			WallPaperService wallPaperservice=new WallPaperService();
			// A null bitmap from the stored local path also falls back to the blank picture.
			Bitmap bitmap=wallPaperservice.getWallPaperByPath(TabManagerActivity.this,wallPaper.getLocalFilePath());
			if (bitmap!=null)
			{
				wallPaperView.setImageBitmap(bitmap);
			} else {
				bitmap =BitmapFactory.decodeResource(getResources(),
						R.drawable.wallpaper_blant_pic);
				wallPaperView.setImageBitmap(bitmap);
			}
		}
		else {
			Bitmap bitmap =BitmapFactory.decodeResource(getResources(),
					R.drawable.wallpaper_blant_pic);
			wallPaperView.setImageBitmap(bitmap);
		}
		wallPaperView.setVisibility(View.VISIBLE);
		// With zero delay the task fires almost at once, so the handler hides the wallpaper
		// shortly after it appears.
		wallPaperShowTimer.schedule(wallPaperTask, 0);

		wallPaperView.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				WallPaperVO wallPaper=(WallPaperVO) v.getTag();
				if(wallPaper!=null)
				{
					// The item type picks the target: journal opens the magazine tab,
					// literaturegroup opens the package tab, and URL or URL_INNER switch to the
					// first tab and open the link in the system browser or the in-app browser.
					String itemType=wallPaper.getItemObject();
					if(!TextUtils.isEmpty(itemType))
					{
						if(itemType.equals("journal"))
						{
							ConstantData.tabHost.setCurrentTab(Tab_Magazine);
						}
						else if(itemType.equals("literaturegroup"))
						{
							ConstantData.tabHost.setCurrentTab(Tab_Package);
						}
						else if(itemType.equals("URL"))
						{
							ConstantData.tabHost.setCurrentTab(0);
								if(!TextUtils.isEmpty(wallPaper.getFullLink()))//防止链接为空；链接数据错误
								IntentActService.IntentToSysBrower(mcontext,wallPaper.getFullLink());
						}
						else if(itemType.equals("URL_INNER"))
						{
							ConstantData.tabHost.setCurrentTab(0);
							if(!TextUtils.isEmpty(wallPaper.getFullLink()))//防止链接为空；链接数据错误
								IntentActService.IntentToURLBrowerAct(TabManagerActivity.this,null, wallPaper.getFullLink(),0);
						}
						// Only a non-empty item type dismisses the wallpaper on click.
						afterWallPaperTask();
					}
				}
			}
		});
	}
	
	private void afterWallPaperTask()
	{
		// Both the click path and the handler can call this, so each field is checked for null
		// before cancelling and then set to null.
		if(wallPaperTask!=null)
			wallPaperTask.cancel();
		if(wallPaperShowTimer!=null)
			wallPaperShowTimer.cancel();
		wallPaperTask=null;
		
		wallPaperShowTimer=null;
		
		if(wallPaperView!=null)
			wallPaperView.setVisibility(View.GONE);
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Replacing the stored intent lets onResume read extras from the latest launch instead of
		// the first.
		setIntent(intent);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		Intent intent = getIntent();
		// intent参数用在推送上；如果是文档推送消息，切换到tab_item位置为2的
		if (intent.hasExtra("intentSource")&&"NatificationInfo".equals(intent.getStringExtra("intentSource")))
		{
			String pageName = intent.getStringExtra("page_item");
			if ("PACKAGE".equals(pageName))
			{
				ConstantData.tabHost.setCurrentTab(Tab_Package);
				// Removing intentSource stops the same notification intent from switching tabs
				// again on later resumes.
				intent.removeExtra("intentSource");
				intent.removeExtra("NatificationInfo");

				MJStaticEventUtility.onEvent(mcontext,getString(R.string.tabmanageractivity_0_document_push),getString(R.string.tabmanageractivity_0_document_push_open));
				MJStaticEventUtility.onEvent(mcontext, getString(R.string.tabmanageractivity_0_document_push_open_time), MJUtils.getHourByFormat());
			}
			else if("MAGAZINE".equals(pageName))
			{
				
				MJStaticEventUtility.onEvent(mcontext,getString(R.string.tabmanageractivity_0_periodical_push),getString(R.string.tabmanageractivity_0_document_push_open));
				MJStaticEventUtility.onEvent(mcontext, getString(R.string.tabmanageractivity_0_periodical_push_open_time), MJUtils.getHourByFormat());
				ConstantData.tabHost.setCurrentTab(Tab_Magazine);
				intent.removeExtra("intentSource");
				intent.removeExtra("NatificationInfo"); 
			}
		}
		if (intent.hasExtra("intentSource")&&"WallPaper".equals(intent.getStringExtra("intentSource")))
		{
			// The tab index comes from the tabPage extra and defaults to the first tab.
			ConstantData.tabHost.setCurrentTab(intent.getIntExtra(INTENT_TAB_PAGE, 0));
			intent.removeExtra("intentSource");
			intent.removeExtra("tabPage");
		}
		MJPushManager.startPush(this);
	}

	private void setFlagImageViewShow(List<ImageView> flagImageList, Integer... flagShowIds)
	{
		// All flags are hidden first, then only the listed tab positions are shown; with no ids
		// every flag ends up hidden.
		if (flagImageList != null)
		{
			for (ImageView view : flagImageList)
			{
				view.setVisibility(View.GONE);
			}
			if (flagShowIds != null && flagShowIds.length != 0)
			{
				for (int flagShowId : flagShowIds)
				{
					flagImageList.get(flagShowId).setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 根据当前日期 以及 点击期刊、文档记录状态 生成标签NEW的含义(做判断)
	 */
	private int JudgeUpdateState(String currentDate, int newMagazineUpdateData, int newPackageUpdateData)
	{
		SharedPreferences sharedPreferences = getSharedPreferences("usestate", Context.MODE_PRIVATE);
		String oldDayStr = sharedPreferences.getString("UpdateDayTime", null);
		int magazineUpdateOldNum = sharedPreferences.getInt("magazineUpdateData", 0);
		int packageUpdateOldNum = sharedPreferences.getInt("packageUpdateData", 0);
		// On a new day, or on a first run with no stored day, both click flags are reset before
		// being read.
		if (!currentDate.equals(oldDayStr))
		{// 如果是新的一天，清除点击记录

			SharedPreferences.Editor clearEditor = sharedPreferences.edit();
			clearEditor.putBoolean("magazineClicked", false);
			clearEditor.putBoolean("packageClicked", false);
			clearEditor.commit();
		}
		boolean isMagazineClick = sharedPreferences.getBoolean("magazineClicked", false);
		boolean isPackageClick = sharedPreferences.getBoolean("packageClicked", false);
		boolean magazineFlag = getUpdateState(isMagazineClick, newMagazineUpdateData, magazineUpdateOldNum);
		boolean packageFlag = getUpdateState(isPackageClick, newPackageUpdateData, packageUpdateOldNum);
		// The flag encodes which tabs get NEW: 1 for both, 2 for magazine only, 3 for package
		// only, 0 for neither.
		int flag;
		if (magazineFlag && packageFlag)
		{
			flag = 1;
		} else if (magazineFlag && !packageFlag)
		{
			flag = 2;
		} else if (!magazineFlag && packageFlag)
		{
			flag = 3;
		} else
		{
			flag = 0;
		}
		// The new counts and date are stored after the comparison, so the next call compares
		// against these values.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("UpdateDayTime", currentDate);
		editor.putInt("magazineUpdateData", newMagazineUpdateData);
		editor.putInt("packageUpdateData", newPackageUpdateData);
		editor.commit();
		return flag;
	}

	private boolean getUpdateState(boolean isClicked, int newNum, int oldnum)
	{
		boolean needUpdate = false;
		// A zero count never shows NEW and a rise always does. For example, old 3 and new 5 gives
		// true even after a click, while old 5 and new 5 gives true only if the tab was not
		// clicked today.
		if (newNum != 0)
		{
			if (newNum > oldnum)
			{// 更新数量增加时一定显示NEW标志
				needUpdate = true;
			} else
			{
				if (!isClicked)
				{
					needUpdate = true;
				}
			}
		} 
		return needUpdate;
	}

	/**
	 * 更新采集弹出 异步处理
	 * 
	 */
	private class UpdateAlertFromServiceAsyncTask extends AsyncTask<String, Integer, BaseObject>
	{

		@Override
		protected BaseObject doInBackground(String... params)
		{
			// Without a stored session key no request is made and null is returned, so
			// onPostExecute changes nothing.
			BaseObject baseObj = null;
			String sessionkey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
			if (sessionkey != null)
			{
				GetDataFromService gdfs = GetDataFromService.getInstance(mcontext);
				String returnData = gdfs.UpdateAlertFromService(sessionkey);
				if (returnData != null)
				{
					baseObj = LiteratureListDataUtil.getBaseObjectResult(returnData);
				}
			}
			return baseObj;
		}

		@Override
		public void onPostExecute(BaseObject result)
		{
			BaseObject baseObj = result;
			if (baseObj != null)
			{
				String jsondata = baseObj.getObj();
				if (jsondata != null)
				{
					// The array holds the magazine count at index 0 and the package count at index
					// 1; a malformed or short array throws, which is printed and leaves the flags
					// as they were.
					JSONArray jsons = JSONDataUtils.StringToJSONArray(jsondata);
					try
					{
						int newMagazineUpdateData = Integer.valueOf(jsons.get(0).toString());
						int newPackageUpdateData = Integer.valueOf(jsons.get(1).toString());
						String currentDate = baseObj.getDatestr();
						// A missing date or two zero counts skip the flag update entirely.
						if (currentDate != null && (newMagazineUpdateData != 0 || newPackageUpdateData != 0))
						{
							int updateFlag = JudgeUpdateState(currentDate, newMagazineUpdateData, newPackageUpdateData);
							switch (updateFlag)
							{
							case 0:

								setFlagImageViewShow(flagImageList);
								break;
							case 1:
								setFlagImageViewShow(flagImageList, Tab_Magazine, Tab_Package); // Tab_Magazine and Tab_Package position is tab item
																								// at 1 and 2;
								break;
							case 2:
								setFlagImageViewShow(flagImageList, Tab_Magazine); // Tab_Magazine position is tab item at 1
								break;
							case 3:
								setFlagImageViewShow(flagImageList, Tab_Package); // Tab_Package position is tab item at 2
								break;
							default:
								break;
							}
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The activity was added to CloseActivityClass.activityList in onCreate; this hands it
		// back to the same helper on teardown.
		CloseActivityClass.exitClient(mcontext);
	}
	
}
