/*
 * Runs a keyword search screen over three kinds of results, chosen by the selector ids 0, 2 and 4.
 * The selector dialog sets searchMethod, and typing, the search button or tapping a correction
 * label all lead to searchMethod(View). That method resets the paging state, copies searchMethod
 * into listMethod and starts the async task. The task fetches one page for listMethod and appends
 * it to the shared list. It then shows either the results fragment or the no-data fragment and
 * advances pageIndex, so that scrolling can request the next page while numRows is greater than
 * the list size.
 */
package com.Drarorel.search;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Drarorel.ConstantData;
import com.Drarorel.ConstantDialog;
import com.Drarorel.IntentActService;
import com.Drarorel.MJAbsBaseActivity;
import com.Drarorel.Magazine.Magazine;
import com.Drarorel.Magazine.MagazineUtil;
import com.Drarorel.OrmSqlite.DAO.SearchHistoryDAO;
import com.Drarorel.R;
import com.Drarorel.TransitionUtility;
import com.Drarorel.detail.SimpleMenuAdapter;
import com.Drarorel.main.BaseObject;
import com.Drarorel.main.Literature;
import com.Drarorel.main.LiteratureListDataUtil;
import com.Drarorel.netdata.GetDataFromService;
import com.Drarorel.netdata.SelfAsyncTask;
import com.Drarorel.statistic.MJStaticEventUtility;
import com.Drarorel.widgets.AutoComposeLayout;
import com.AlvaTor.CheckInternet;
import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.Dialog.ListItemDialog;
import com.AlvaTor.PatternUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends MJAbsBaseActivity {

	private AutoComposeLayout autoComposeLayout;
	private AutoCompleteTextView search_edit;
	private ImageView search_button,selectorImage;
	private Context mcontext;
	/**
	 * Holds Literature items for methods 0 and 2 and Magazine items for method 4; it is cleared on
	 * each new search and only appended to while paging.
	 */
	private List<Serializable> list=new ArrayList<Serializable>();					//  获取的列表数据
	private Intent intent=null;
	private String keyword=null;
	/**
	 * pageIndex is the next page to request and rises by one after each non-empty response;
	 * numRows is the total row count the server reported in the latest response.
	 */
	private int pageIndex=0,numRows=0;															//要获取第几页的数据 默认0
	private String TAG=SearchActivity.class.getSimpleName();
	private String sessionkey=null;
	private SearchHasDataFragment searchHasDataFragment;
	private SearchNotHasDataFragment searchNotHasDataFragment;
	private int searchMethod=0;
	/**
	 * Paging and parsing read listMethod, not searchMethod, so changing the selector after a
	 * search does not change how further pages of the current list are fetched or parsed.
	 */
	private int listMethod=0;														// method the current list was searched with
	private List<SearchSelector> searchSelectorList=new ArrayList<SearchSelector>();
	private LinearLayout selectorLayout;
	private TextView selectorText;
	private SearchHistoryDAO shs=null;
	private SQLiteDatabase database=null;
	private SearchKeyCursorAdpter searchCursorAdpter=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onStaticCreate(savedInstanceState, this);
		mcontext=this;
		//下面这个是关闭页面用的不可删除
		CloseActivityClass.activityList.add(SearchActivity.this);
		initView();
		intent=getIntent();
		// Read after initView, which is fine because the listeners read the field only when
		// clicked; a missing extra falls back to 0.
		searchMethod =intent.getIntExtra("SearchMethod", 0);
		
	}
	
	// 初始化界面 
	private void initView(){
		View mainView=LayoutInflater.from(mcontext).inflate(R.layout.search_main, null);
		searchHasDataFragment=new SearchHasDataFragment();
		searchHasDataFragment.setSearchHasDataFragmentInstance(saSearchHasDataFragmentInterface);
		searchNotHasDataFragment=new SearchNotHasDataFragment();
		setFragmentViewTimeShort(getSupportFragmentManager(), R.id.searchFragment_main, searchNotHasDataFragment, 
				searchHasDataFragment);
		mainlayout.addView(mainView);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onFinishResult();
				
			}
		});
		top_textview.setText(R.string.searchactivity_0_top_textview);
		
		search_edit=(AutoCompleteTextView)findViewById(R.id.xshlmain_search_edit);
		
		shs=new SearchHistoryDAO(mcontext);
		// With a threshold of 1, the history adapter offers suggestions after the first typed
		// character.
		searchCursorAdpter=new SearchKeyCursorAdpter(SearchActivity.this, null, 1, shs);
		search_edit.setThreshold(1);
		search_edit.setAdapter(searchCursorAdpter);
		search_button=(ImageView)findViewById(R.id.xshlmain_search_button);
		autoComposeLayout = (AutoComposeLayout) findViewById(R.id.xshlmain_search_lable_layout);
		selectorLayout=(LinearLayout)findViewById(R.id.search_part_selector_layout);
		selectorText=(TextView)findViewById(R.id.search_part_selector_textview);
		selectorImage=(ImageView)findViewById(R.id.search_part_selector_imageview);
		selectorImage.setImageResource(R.drawable.search_selector_logo);
		// The insertion order 0, 2, 4 matters: list positions 0, 1, 2 must line up with the
		// position switch in SearchSelectorDialog and with selectorIDChange.
		SearchSelector literSearchSelector=new SearchSelector();
		literSearchSelector.setSelectorId(0);
		literSearchSelector.setSelectorName(getString(R.string.searchactivity_0_item1));
		searchSelectorList.add(literSearchSelector);
		SearchSelector pubSearchSelector=new SearchSelector();
		pubSearchSelector.setSelectorId(2);
		pubSearchSelector.setSelectorName(getString(R.string.searchactivity_0_item3));
		searchSelectorList.add(pubSearchSelector);
		SearchSelector magaSearchSelector=new SearchSelector();
		magaSearchSelector.setSelectorId(4);
		magaSearchSelector.setSelectorName(getString(R.string.searchactivity_0_item2));
		searchSelectorList.add(magaSearchSelector);
		selectorLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MJStaticEventUtility.onEvent(mcontext, R.string.searchactivity_0_search_module, R.string.searchactivity_0_search_btn);
				SearchSelectorDialog(searchMethod);
				
			}
		});
		
		search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {              
            @Override  
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {  
                	searchMethod(v);
                    return true;  
                }  
                return false;  
            }  
        });  
		
		search_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the button clears the correction labels here; the keyboard action relies on
				// searchMethod hiding the label layout instead.
				autoComposeLayout.removeAllLable();
				searchMethod(v);
			}
		});
		
		autoComposeLayout.setOnLableItemClickListener(new AutoComposeLayout.OnLableItemClickListener() {
			@Override
			public void onClick(LableVO lable) {
				if (lable!=null) {
					search_edit.setText(lable.getLableName());
					autoComposeLayout.removeAllLable();
					searchMethod(autoComposeLayout);
				}
			}
		});
	}
	
	/**
	 * Validates the trimmed keyword, records it in history once, and on a connection resets paging
	 * before the first page request; with no connection it only stops the refresh indicator and
	 * shows a toast.
	 */
	private void searchMethod(View v){
		autoComposeLayout.setVisibility(View.GONE);
		if (!searchHasDataFragment.isVisible()) {
			setFragmentViewTimeShort(getSupportFragmentManager(), R.id.searchFragment_main, searchNotHasDataFragment, searchHasDataFragment);
		}
		//搜索的时候隐藏软键盘
		InputMethodManager imm=(InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		keyword=search_edit.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			ConstantDialog.showInfoDialog(mcontext, getString(R.string.searchactivity_0_reminder), 
					getString(R.string.searchactivity_0_reminder_content));
		}else{
			// The contains check keeps the history table free of duplicate keywords.
			if (!shs.isContain(keyword)) {
				shs.insert(keyword);
			}
			search_edit.clearFocus();
			MJStaticEventUtility.onEvent(mcontext, R.string.searchactivity_0_search_module, R.string.searchactivity_0_search);
		    if (CheckInternet.getInstance(mcontext).checkInternet()) {
                // The reset must happen before the first request, because the task appends to list
                // and pages from pageIndex; without it, results of the previous search would be
                // mixed in.
                list.clear();
                pageIndex=0;
                numRows=0;
                listMethod=searchMethod;
                if (searchHasDataFragment!=null) {
					// Scrolls to the top and refreshes the footer with the now empty list and zero
					// rows.
					searchHasDataFragment.setScrollTo(0, 0);
					searchHasDataFragment.FooterViewDeal(list, numRows);
				}
                // For method 2, a keyword that contains Chinese characters shows a reminder
                // instead of a request; the list has already been cleared at this point.
                if (searchMethod==2) {
					boolean checkFlag=PatternUtil.getInstance().checkContainChinese(keyword);
					if (checkFlag) {
						ConstantDialog.showInfoDialog(mcontext, getString(R.string.searchactivity_0_reminder),
								getString(R.string.searchactivity_0_reminder_content1));
					}else{
						SearchLiteratureDataAsyncTask(keyword,true).execute();
					}
				}else{
					SearchLiteratureDataAsyncTask(keyword,true).execute();
				}
		    }else {
		    	if (searchHasDataFragment!=null) {
		    		searchHasDataFragment.onRefreshComplete();
				}
		    	Toast.makeText(mcontext, R.string.net_not_available, Toast.LENGTH_LONG).show();;
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onStaticResume(this);
		// selectorIDChange turns the id into a list position, for example 4 becomes 2, so the
		// label matches the current method; searchMethod must be 0, 2 or 4 here or get() goes out
		// of range.
		SearchSelector  searchSelector=searchSelectorList.get(selectorIDChange(searchMethod));
		selectorText.setText(searchSelector.getSelectorName());
		// When returning to the screen with results showing, the adapter is refreshed for the
		// current method.
		if (list!=null&&!list.isEmpty()
				&&searchHasDataFragment.isVisible()) {
			if (searchHasDataFragment.getListDocAdapterInstance()!=null) {
				searchHasDataFragment.getListDocAdapterInstance().notifyDataSetChanged(searchMethod);
			}
		}
	}
 
 
	@Override
	protected void onPause() {
		super.onStaticPause(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the history suggestion cursor the adapter holds, if one was set.
		if (searchCursorAdpter!=null&&searchCursorAdpter.getCursor()!=null) {
			searchCursorAdpter.getCursor().close();
		}
		if (database!= null) {
			database.close();
		}
	}

	// 搜索的异步任务
 	private SelfAsyncTask SearchLiteratureDataAsyncTask(final String keyWord,boolean isShowProgress){
 		// isShowProgress is true for a new search and false for scroll paging, so only the first
 		// page shows the progress indicator.
 		SelfAsyncTask sat=SelfAsyncTask.getInstance(mcontext, isShowProgress);
 		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {
 			@Override
 			public void onPreExecuteDeal() {
 			}
  			@Override
 			public BaseObject doInBackgroundDeal(String... params) {
 				// An empty BaseObject is returned when there is no session key or no response, so
 				// the success handler always gets a non-null object.
 				BaseObject baseObject=new BaseObject();
 				String returnData=null;
 				sessionkey=UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
 				if (sessionkey!=null) {
 					GetDataFromService gdfs=GetDataFromService.getInstance(mcontext);
 					switch (listMethod) {
					case 0:
						// Method 0 uses the shared page size, while methods 2 and 4 request 10
						// rows per page; pageIndex is sent as a string, for example page 0 becomes
						// "0".
						returnData=gdfs.SearchDataFromService(sessionkey,keyWord,String.valueOf(pageIndex),ConstantData.PageSize);
						break;
					case 2:
						returnData=gdfs.PubmedDataFromService(sessionkey,keyWord,String.valueOf(pageIndex),10);
						break;
					case 4:
						returnData=gdfs.SearchMagazineDataFromService(sessionkey,keyWord,String.valueOf(pageIndex),10);
						break;
					default:
						break;
					}
					if (returnData!=null) {
						baseObject=LiteratureListDataUtil.getBaseObjectResult(returnData);
					}
				}
 				return baseObject;
 			}

 			@Override
 			public void onSuccessPostExecuteDeal(BaseObject baseObj) {
 				List<Literature> templist=new ArrayList<Literature>();
 				List<Literature> simpleArticleList=new ArrayList<Literature>();
 				// Correction words are shown or hidden on every response, even when it holds no
 				// rows.
 				String redressWords=baseObj.getRedressWords();
 				onRedressWordLableShow(redressWords);
 				numRows=baseObj.getNumRows();
 				String jsondata=baseObj.getObj();
 				// A null, empty or "[]" payload counts as no data; anything else is parsed
 				// according to listMethod and appended.
 				if (!TextUtils.isEmpty(jsondata)&&!"[]".equals(jsondata)) {
 					switch (listMethod) {
 					case 0:
						templist=LiteratureListDataUtil.getLiteratureList(jsondata);
						list.addAll(templist);
						break;
 					case 2:
						simpleArticleList=LiteratureListDataUtil.getLiteratureList(jsondata);
						list.addAll(simpleArticleList);
						break;
					case 4:
						List<Magazine> magazineList=MagazineUtil.getInstance().getMagazineList(jsondata);
						list.addAll(magazineList);
						break;
					default:
						break;
					}
 					if (!searchHasDataFragment.isVisible()) {
 						setFragmentViewTimeShort(getSupportFragmentManager(), R.id.searchFragment_main, 
 								searchNotHasDataFragment, searchHasDataFragment );
					}
 					searchHasDataFragment.setList(list, listMethod,numRows);
 					// Advances only after a non-empty page: the first response moves pageIndex
 					// from 0 to 1, so the next scroll asks for page 1.
 					pageIndex=pageIndex+1;
 				}else{
 					//后台返回的数据为空时切换到无数据页面
 					if (!isFinishing()) {
 						switch (listMethod) {
 						case 0:
 							// Builds the feedback text from the prefix, the keyword and a type
 							// suffix; for method 2, feedBackInfo keeps whatever value it had
 							// before.
 							feedBackInfo=new StringBuilder(getString(R.string.searchactivity_0_dialog_feedbackinfo_pre)).
 		 							   append(keyWord).
 		 							   append(getString(R.string.searchactivity_0_dialog_feedbackinfo_literature_suffix)).toString();
 							break;
 							
 						case 4:
 							feedBackInfo=new StringBuilder(getString(R.string.searchactivity_0_dialog_feedbackinfo_pre)).
								   append(keyWord).
								   append(getString(R.string.searchactivity_0_dialog_feedbackinfo_magazine_suffix)).toString();
 							break;
						default:
							break;
						}
 						if(!searchNotHasDataFragment.isVisible()){
 							setFragmentViewTimeShort(getSupportFragmentManager(), R.id.searchFragment_main, searchHasDataFragment
 									,searchNotHasDataFragment);
 						}
 					}
 				}
 			}
 			@Override
 			public void AfterFinishTask() {
 				// Runs after the task ends to stop the list's refresh indicator.
 				searchHasDataFragment.onRefreshComplete();
 				
 			}
 		});
 		return sat;
 	}
 	
 	// 列表点击及滚动加载更多
	SearchHasDataFragment.SearchHasDataFragmentInterface saSearchHasDataFragmentInterface=new SearchHasDataFragment.SearchHasDataFragmentInterface() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
				// The clicked item is cast to Literature; method 0 opens the detail screen, and
				// the other methods open the item's URL in the browser screen with request code
				// 28.
				Literature itemData=(Literature)parent.getItemAtPosition(position);
				if(searchMethod==0){
					LiteratureListDataUtil.ListToDetailAct(mcontext,itemData,TAG,TAG);
				}else{
					String url=itemData.getUrl();
					IntentActService.IntentToURLBrowerAct(SearchActivity.this, null, url, 28);
				}
			}

		@Override
		public void OnScrollLoadMore(View view) {
			// Loads more only while the server total exceeds the loaded count: with numRows 25 and
			// 20 items loaded, a request is made, and once 25 are loaded paging stops.
			if (numRows>list.size()) {
				MJStaticEventUtility.onEvent(mcontext, R.string.searchactivity_0_search_module, 
						R.string.searchactivity_0_paging);
				if (CheckInternet.getInstance(mcontext).checkInternet()) {
					SearchLiteratureDataAsyncTask(keyword,false).execute();
				}else {
					Toast.makeText(mcontext, R.string.net_not_available, Toast.LENGTH_LONG).show();
				}
			}
		}
	};
	
	/**
	 * Splits the correction string on semicolons into labels, so "a;b" gives two labels; tapping
	 * one copies it into the edit box and searches again.
	 */
	private void onRedressWordLableShow(String redressWordStr){
		if (!TextUtils.isEmpty(redressWordStr)) {
			String [] redressWords=redressWordStr.split(";");
			List<LableVO> lableList = new ArrayList<LableVO>();
			for (String redressWord : redressWords) {
				LableVO lable = new LableVO();
				lable.setLableName(redressWord);
				lableList.add(lable);
			}
			autoComposeLayout.setLableList(lableList);
			autoComposeLayout.setVisibility(View.VISIBLE);
		}else{
			autoComposeLayout.setVisibility(View.GONE);
		}
		
	}
	//用于反馈的问题
	private String feedBackInfo=null;
	/**
	 * Opens the feedback screen with the latest no-data text, which may be null.
	 */
	public void helpWelveZa(View view){
		IntentActService.IntentToFeedBackAct(mcontext,feedBackInfo);
	}

	@Override
	protected void onFinishResult() {
		// Returns result code 1 with the intent that started this screen before finishing and
		// playing the exit transition.
		setResult(1, intent);
		finish();
		TransitionUtility.LeftPushInTrans(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=true;
		// Back is routed through onFinishResult so it sets the same result and transition as the
		// title bar back button.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			onFinishResult();
			flag=false;
		}else{
			flag=super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	/**
	 * Marks the entry whose id equals the given method as checked before the adapter is built,
	 * because the adapter reads the checked flags at build time.
	 */
	private void SearchSelectorDialog(int selector){
		final ListItemDialog dialog = new ListItemDialog(mcontext);
		dialog.show();
		dialog.setTitle(R.drawable.common_dialog_search_logo, getString(R.string.searchactivity_0_text));
		ListView menulist=dialog.getListView();
		for (SearchSelector searchSelector : searchSelectorList) {
			if (searchSelector.getSelectorId()==selector) {
				searchSelector.setChecked(true);
			}else{
				searchSelector.setChecked(false);
			}
		} 
		SimpleMenuAdapter sa=getSelectorAdapter(mcontext, searchSelectorList);
		menulist.setAdapter(sa);
		menulist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Dialog positions 0, 1 and 2 map back to method ids 0, 2 and 4, and each also
				// changes the edit box hint to match.
				switch (position) {
				case 0:
					MJStaticEventUtility.onEvent(mcontext, R.string.searchactivity_0_search_module, R.string.searchactivity_0_search_site);
					searchMethod=0;
					search_edit.setHint(R.string.search_part2_0_hint_literature);
					break;
				case 1:
					MJStaticEventUtility.onEvent(mcontext, R.string.searchactivity_0_search_module, R.string.searchactivity_0_search_pubmed);
					searchMethod=2;
					search_edit.setHint(R.string.search_hint_pubmed);
					break;
				case 2:
					MJStaticEventUtility.onEvent(mcontext, R.string.searchactivity_0_search_module, R.string.searchactivity_0_search_periodical);
					searchMethod=4;
					search_edit.setHint(R.string.search_hint_magazine);
					break;
				default:
					break;
				}
				selectorText.setText(searchSelectorList.get(position).getSelectorName());
				dialog.dismiss();
			}
		});
		
	}
	
	/**
	 * Copies each selector's id, name and checked flag into a menu item and picks the selected or
	 * unselected radio image from that flag.
	 */
	public SimpleMenuAdapter getSelectorAdapter(Context context,List<SearchSelector> selectorList){
		List<SimpleMenuAdapter.MenuItemVO> menuItemList=new ArrayList<SimpleMenuAdapter.MenuItemVO>();
		SimpleMenuAdapter.MenuItemVO menuItem;
		for(int i=0;i<selectorList.size();i++){
			menuItem=new SimpleMenuAdapter.MenuItemVO();
			menuItem.setItemId(selectorList.get(i).getSelectorId());
			menuItem.setChecked(selectorList.get(i).isChecked());
			menuItem.setItemImage(selectorList.get(i).isChecked()?
					R.drawable.common_radiobox_selected_logo:R.drawable.common_radiobox_unselect_logo);
			menuItem.setItemText(selectorList.get(i).getSelectorName());
			menuItemList.add(menuItem);
		}
		return new SimpleMenuAdapter(context, menuItemList, 0);
	}
	
	/**
	 * Maps a method id to its selector list position: 0 gives 0, 2 gives 1 and 4 gives 2, while
	 * any other value is returned unchanged.
	 */
	private int selectorIDChange(int searchMethod){
		if (searchMethod==0) {
			searchMethod=0;
		}else if (searchMethod==2) {
			searchMethod=1;
		}else if (searchMethod==4) {
			searchMethod=2;
		}
		return searchMethod;
	}
	
	/**
	 * Holds a selector entry's method id, its display name and whether the dialog shows it as
	 * checked.
	 */
	private class SearchSelector{
		int selectorId;
		String selectorName;
		boolean isChecked;
		public int getSelectorId() {
			return selectorId;
		}
		public void setSelectorId(int selectorId) {
			this.selectorId = selectorId;
		}
		public String getSelectorName() {
			return selectorName;
		}
		public void setSelectorName(String selectorName) {
			this.selectorName = selectorName;
		}
		public boolean isChecked() {
			return isChecked;
		}
		public void setChecked(boolean isChecked) {
			this.isChecked = isChecked;
		}
		
		
	}
}
