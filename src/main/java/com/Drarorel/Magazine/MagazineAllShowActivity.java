/*
 * Lists journals page by page with a speciality filter. On resume an empty list is filled from a
 * cached recommended-journal response. Choosing a speciality in the filter popup, or pulling the
 * header down, reloads from the server starting at page 0, and scrolling to the end appends
 * further pages while the server's numRows exceeds the rows held. Requests run in a SelfAsyncTask
 * built by GetMagazineDataAsyncTask, which shares pageIndex, numRows and list with the UI
 * callbacks, redraws through the adapter's FooterViewDeal and notifyDataSetChanged, and closes the
 * header refresh in AfterFinishTask. Tapping a row opens that journal, and back or the left button
 * finish with result code 1.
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Drarorel.ActionBar.MagazineFilterDisplayAction;
import com.Drarorel.ConstantData;
import com.Drarorel.MJAbsBaseActivity;
import com.Drarorel.R;
import com.Drarorel.main.BaseObject;
import com.Drarorel.main.LiteratureListDataUtil;
import com.Drarorel.netdata.GetDataFromService;
import com.Drarorel.netdata.SelfAsyncTask;
import com.Drarorel.search.TabSearchActivity;
import com.Drarorel.statistic.MJStaticEventUtility;
import com.AlvaTor.CheckInternet;
import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.exception.LogUtil;
import com.AlvaTor.widgets.OnHeaderRefreshListener;
import com.AlvaTor.widgets.OnScrollLoadMoreListener;
import com.AlvaTor.widgets.UpFreshListView;
import com.TeldeRex.Util.UserInfoShareprefrence;

import java.util.ArrayList;
import java.util.List;

public class MagazineAllShowActivity extends MJAbsBaseActivity {
	// 定义页面所需参数
	private Context mcontext;
	/**
	 * Backing data for MagazineListItemAdapter, which receives this same list in initView, so the
	 * list is changed in place and never reassigned.
	 */
	private ArrayList<Magazine> list = new ArrayList<Magazine>();
	private TextView filterTxtView;
	private RelativeLayout filterLayout;
	private ImageView filterImageView;
	private RelativeLayout maskingLayout;// 该层用于蒙层筛选时的蒙板效果
	/** 筛选弹出层 */
	private MagazineFilterDisplayAction magazineFilterDisplayAction ;
	private UpFreshListView  listview;
	private MagazineListItemAdapter listItemAdapter;
	private Intent intent =  null;
	/**
	 * pageIndex is the next page to request: it goes back to 0 before a refresh and rises by one
	 * after each page that carries data. numRows is the server's total row count, 0 until the
	 * first server reply, and it gates load-more.
	 */
	private  int pageIndex  = 0 ;
	private int numRows =  0;
	
	/**
	 * The last non-null speciality passed to getMagazineDataFromService; refresh and load-more
	 * reuse it, and while it is null they only close the header.
	 */
	private  MagazineSpecialityVO  currentMagazineSpecialityVO ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onStaticCreate(savedInstanceState, this);
		mcontext = this;
		CloseActivityClass.activityList.add(this);
		initView();
		intent = getIntent();
	}

	private void initView() {
		View mainView = LayoutInflater.from(mcontext).inflate(
				R.layout.magazine_all_main, null);
		mainlayout.addView(mainView);
		top_textview.setText(R.string.magazineallshowactivity__0_title);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);

		rightButton.setVisibility(View.VISIBLE);
		rightButton
				.setImageResource(R.drawable.common_navigate_search_btn);

		filterLayout = (RelativeLayout) mainView
				.findViewById(R.id.magazine_all_main_filter_layout);
		filterImageView = (ImageView) mainView
				.findViewById(R.id.magazine_all_main_filter_img_view);
		filterTxtView = (TextView) mainView
				.findViewById(R.id.magazine_all_main_filter_txt);
		
		listview = (UpFreshListView) findViewById(R.id.upfresh_listview);
		listItemAdapter  =  new MagazineListItemAdapter(this,listview,list);
		listview.setAdapter(listItemAdapter);
		
		maskingLayout = (RelativeLayout) mainView
				.findViewById(R.id.magazine_all_main_masking_layout);

		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MJStaticEventUtility.onEvent(mcontext, R.string.magazineallshowactivity__0_all_periodical_module, R.string.magazineallshowactivity__0_back);
				onFinishResult();
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MJStaticEventUtility.onEvent(mcontext, R.string.magazineactivity_0_periodical_module, R.string.magazineallshowactivity__0_search);
				Intent intent = new Intent();
				intent.setClass(mcontext, TabSearchActivity.class);
				// A fresh Intent rather than the launching one, so the search screen gets just the
				// SearchMethod extra.
				intent.putExtra("SearchMethod", ConstantData.SEARCH_MAGAZINESTATE);
				startActivity(intent);
			}
		});
		
		magazineFilterDisplayAction = new MagazineFilterDisplayAction(mcontext,new MagazineFilterDisplayAction.AfterOnListItemClickCallBack() {
			@Override
			public void afterOnItemClick(MagazineSpecialityVO magazineSpecialityVO) {
				// A new speciality empties the list and its footer at once, then refetches from
				// page 0 with isRefresh true so the old speciality's rows don't mix with the new
				// ones.
				filterTxtView.setText(magazineSpecialityVO.getMedialName());
				listview.scrollTo(0, 0);
				list.clear();
				listItemAdapter.FooterViewDeal(listview,list, 0);
				listItemAdapter.notifyDataSetChanged();
				getMagazineDataFromService(magazineSpecialityVO , true);
			}
		});
		
		// 筛选层关闭时隐藏蒙板
		magazineFilterDisplayAction.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				maskingLayout.setVisibility(View.GONE);
			}
		});

		// 点击筛选栏弹出筛选层并显示蒙板
		filterLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				magazineFilterDisplayAction.show(v);
				maskingLayout.setVisibility(View.VISIBLE);
			}
		});
		
		listview.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The null check skips positions with no Magazine behind them; for a real row,
				// MagazineUtil is first given the itemID and then opens the journal.
				Magazine magazine = (Magazine)parent.getItemAtPosition(position);
				if (magazine != null) {
					MagazineUtil.getInstance().UpdateNewColumnFlagData(mcontext, magazine.getItemID());
					MagazineUtil.getInstance().IntentMagazineListAct(mcontext, magazine);
				}
			}
		});
		listview.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			@Override
			public void onRefresh() {
				getMagazineDataFromService(currentMagazineSpecialityVO,true);
			}
		});
		listview.setOnScrollLoadMoreListener(new OnScrollLoadMoreListener() {
			@Override
			public void OnScrollLoadMore(View arg0) {
				// Pages are appended only while the server reports more rows than are loaded: with
				// numRows 45 and 40 rows shown another page is fetched, and at 45 nothing happens.
				// While numRows is 0 this never fires.
				if (numRows> list.size()) {
					LogUtil.e(mcontext, "loadloadloadloadloadload");
					getMagazineDataFromService(currentMagazineSpecialityVO,false);
				}
			}
		});
	}
	@Override
	protected void onResume() {
		super.onStaticResume(this);
		// The cache fills the screen only when nothing is loaded yet, for example on first open or
		// after a filter returned no rows; otherwise the current rows are kept and just redrawn.
		if (list.isEmpty()) {
			getMagazineDefineSpecialtyDataFromCache();
		} 
		listItemAdapter.notifyDataSetChanged();
	}
	@Override
	protected void onPause() {
		super.onStaticPause(this);
	}
	
	public void getMagazineDefineSpecialtyDataFromCache() {
		List<Magazine>  listFromSql =  new ArrayList<Magazine>();
		GetDataFromService gdfs = GetDataFromService.getInstance(mcontext); 
		String  magazineData   =  gdfs.getRemmendJournalByLoginStatusFromCacheData(); 
		// A missing cache or a response with no obj leaves listFromSql empty, so the list below is
		// cleared and shows nothing.
		if (magazineData != null) {
			BaseObject baseObj  =LiteratureListDataUtil.getBaseObjectResult(magazineData); 
			String jsondata  =  baseObj.getObj();
			if (jsondata != null) {
				 listFromSql  =  MagazineUtil.getInstance().getMagazineList(jsondata);
			}   
		}
		list.clear();
		list.addAll(listFromSql);
		// numRows is still 0 unless a server reply came earlier; it is passed so the footer
		// reflects the last known total.
		listItemAdapter.FooterViewDeal(listview,list, numRows); 
		listItemAdapter.notifyDataSetChanged();
	}
	public void getMagazineDataFromService(MagazineSpecialityVO magazineSpeciality , boolean isRefresh) {
		if (magazineSpeciality != null) {
			currentMagazineSpecialityVO = magazineSpeciality ;
			if (CheckInternet.getInstance(mcontext).checkInternet()) {
				// An empty param asks for the default recommended journals; otherwise the param is
				// sent as the speciality ids.
				if (TextUtils.isEmpty(magazineSpeciality.getParam())) {
					GetMagazineDataAsyncTask(RequestType.defaultSpeciality,isRefresh,null).execute();
				} else {
					GetMagazineDataAsyncTask(RequestType.specialityId,isRefresh,magazineSpeciality.getParam()).execute(); 
				}
				
			} else { 
				Toast.makeText(mcontext, R.string.net_not_available, Toast.LENGTH_LONG).show();
				// No task runs in the offline branch, so the header is closed here.
				// AfterFinishTask closes it when a task ends.
				listview.onRefreshComplete();
			}
		} else {
			listview.onRefreshComplete();
		}
	}
	public enum RequestType{defaultSpeciality , specialityId ;}
	public SelfAsyncTask GetMagazineDataAsyncTask( final RequestType requestType ,final boolean isRefresh , final String specialtyids) {
		SelfAsyncTask sat = SelfAsyncTask.CreateInstance(mcontext,false);
		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {
			@Override
			public BaseObject doInBackgroundDeal(String... params) {
				BaseObject baseObj =  null ;
				String   sessionKey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
				// Without a session key no request is made and null is returned.
				if (sessionKey!= null ) {
					GetDataFromService gdfs = GetDataFromService.getInstance(mcontext); 
					String  magazineData  = null ;
					switch (requestType) {
					case defaultSpeciality:
						// Both requests use pageIndex as read at this moment, with
						// ConstantData.PageSize rows per page.
						magazineData   =  gdfs.getRemmendJournalByLoginStatusFromService(sessionKey , pageIndex ,ConstantData.PageSize); 
						break;
					case specialityId:
						magazineData =gdfs.getJournalBySpecialtyIDFromService(sessionKey , pageIndex, ConstantData.PageSize, specialtyids);
						break;
					default:
						break;
					}
					if (magazineData != null) {
						baseObj  =LiteratureListDataUtil.getBaseObjectResult(magazineData); 
					}  
				}
			  return  baseObj;
			}
			@Override
			public void onSuccessPostExecuteDeal(BaseObject baseObj) {
				// A refresh replaces rows and a load-more appends them; the clearing happens
				// before the obj check, so a refresh that gets no obj leaves the list empty.
				if (isRefresh) {
					list.clear();
				}
				String jsondata  =  baseObj.getObj();
				if (jsondata != null) {
					List<Magazine> magazinelist  =  MagazineUtil.getInstance().getMagazineList(jsondata);
					list.addAll(magazinelist);
					// The page counter advances only when data arrived, so a page that returned no
					// obj is requested again on the next scroll.
					pageIndex++;
					numRows  = baseObj.getNumRows();
					listItemAdapter.FooterViewDeal(listview,list, numRows); 
					listItemAdapter.notifyDataSetChanged();
				}else{
					Toast.makeText(mcontext, R.string.null_value, Toast.LENGTH_SHORT).show();
				}
			} 
			@Override
			public void AfterFinishTask() {
				listview.onRefreshComplete();
			}
			@Override
			public void onPreExecuteDeal() {
				listview.onPreRefreshView();
				// On refresh the counter returns to 0 in this pre-execute step, and
				// doInBackgroundDeal reads it for the request, so refreshing restarts at the first
				// page.
				if (isRefresh) {
					pageIndex = 0 ;
				}
			}
		});
		return  sat;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not reach the superclass; it goes through onFinishResult, so the caller gets
		// the same result as from the title-bar back button.
		if(keyCode == KeyEvent.KEYCODE_BACK){ 
			onFinishResult();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	
	@Override
	protected void onFinishResult() { 
		// Result code 1 with the launching intent as data, so the caller's own extras come back
		// with it.
		setResult(1, intent);
		finish();
	}

}
