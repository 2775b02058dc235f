/*
 * Runs a tabbed search screen over three sources: literature (method 0), a second source (method
 * 2) and journals (method 4). Each source shows its results in its own SearchHasDataFragment
 * inside a ViewPager. Radio buttons, pager swipes and the intent's "SearchMethod" extra set
 * searchMethod and curSearchFragment, which searchMethod(View) reads to check the keyword, record
 * it in history, reset paging and start a SelfAsyncTask. That task fetches one page, appends it to
 * the shared list, updates numRows and pageIndex, and shows correction labels. When the fragment
 * scrolls to the bottom, the next page is fetched only while numRows exceeds the number of loaded
 * items.
 */
package com.Drarorel.search;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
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
import com.Drarorel.main.BaseObject;
import com.Drarorel.main.Literature;
import com.Drarorel.main.LiteratureListDataUtil;
import com.Drarorel.netdata.GetDataFromService;
import com.Drarorel.netdata.SelfAsyncTask;
import com.Drarorel.statistic.MJStaticEventUtility;
import com.Drarorel.widgets.AutoComposeLayout;
import com.AlvaTor.CheckInternet;
import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.PatternUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 有tab的全院搜索界面 
 */
public class TabSearchActivity extends MJAbsBaseActivity {
	// 检索结果
	private List<Serializable> list = new ArrayList<Serializable>();
	/**
	 * Holds the searchMethod whose results are in list. It stays -1 until the first search, so
	 * that search is never treated as a repeat of the same keyword on the same source.
	 */
	private int listMethod = -1;
	private Intent intent = null;
	//搜索关键字
	private String keyword = null;
	//搜索
	private int pageIndex = 0;
	/**
	 * Total hit count reported by the server for the current search, while pageIndex is the
	 * zero-based page sent with each request; searchMethod(View) resets both to 0 for every new
	 * search.
	 */
	private int numRows = 0;
	private String TAG = TabSearchActivity.class.getSimpleName();
	
	//用户的session
	private String sessionkey = null;
	//检索方式
	private int searchMethod = 0;
	private AutoCompleteTextView search_edit;
	private ImageView edit_del;
	private Button search_button;
	private AutoComposeLayout autoComposeLayout;

	
	/**
	 * Filled in initView with ids 0, 2 and 4, matching the searchMethod codes used everywhere
	 * else.
	 */
	private List<SearchSelector> searchSelectorList = new ArrayList<SearchSelector>();
	
	/**
	 * Search history store: it backs the autocomplete suggestions and receives each new keyword
	 * once.
	 */
	private SearchHistoryDAO shs = null;
	private SQLiteDatabase database = null;
	/**
	 * Cursor-backed suggestion adapter whose cursor is closed in onDestroy.
	 */
	private SearchKeyCursorAdpter searchCursorAdpter = null;
	private RadioButton literatureButton;
	private RadioButton pubmedButton;
	private RadioButton magazineButton;
	private ViewPager viewpager;
	private Context mcontext;
	/**
	 * Target fragment for results and paging. onCreate, the tab listener and the page listener all
	 * reassign it, and a task captures the value current when the task was created.
	 */
	private SearchHasDataFragment curSearchFragment;
	private SearchPagerAdapter searchPagerAdapter = null;
	/**
	 * Created with the activity on the main thread, so the delayed keyboard runnable runs on the
	 * UI thread.
	 */
	private Handler _handler = new Handler();
	
	/**
	 * One instance is shared by all three fragments, so behaviour depends on the current
	 * searchMethod, not on which fragment raised the event.
	 */
	SearchHasDataFragment.SearchHasDataFragmentInterface saSearchHasDataFragmentInterface = new SearchHasDataFragment.SearchHasDataFragmentInterface(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// A journal result (method 4) opens the journal's articles, a literature result the
			// detail screen. PubMed results open the item's URL in a browser activity.
			if(searchMethod==4){
				MagazineUtil.getInstance().IntentMagazineListAct(mcontext, (Magazine) parent.getItemAtPosition(position));
				return;
			}
			Literature itemData = (Literature) parent.getItemAtPosition(position);
			if(searchMethod==0){
				LiteratureListDataUtil.ListToDetailAct(mcontext, itemData,TAG,TAG);
			}else{
				String url = itemData.getUrl();
				IntentActService.IntentToURLBrowerAct(TabSearchActivity.this, 0, null, url,28);
			}
		}

		@Override
		public void OnScrollLoadMore(View view) {
			// More pages exist only while the server total exceeds the loaded items. For example,
			// numRows 35 with 20 loaded fetches again, while 35 loaded stops. The request runs
			// without a progress dialog.
			if (numRows > list.size()) {
				//统计事件
	            MJStaticEventUtility.onEvent(mcontext, R.string.searchactivity_0_search_module,R.string.searchactivity_0_paging);
				if (CheckInternet.getInstance(mcontext).checkInternet()) {
					SearchLiteratureDataAsyncTask(keyword, false).execute();
				} else {
					Toast.makeText(mcontext,R.string.net_not_available,Toast.LENGTH_LONG).show();
				}
			}
		}
	};
	/**
	 * Fires for both the newly checked and the unchecked button; only the checked one is handled.
	 * Switching tabs re-runs the search when the box has text, because listMethod then differs
	 * from the new searchMethod.
	 */
	CompoundButton.OnCheckedChangeListener onCheckChangeListener = new CompoundButton.OnCheckedChangeListener(){
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				switch(buttonView.getId()){
					case R.id.tab_rb_a:
						MJStaticEventUtility.onEvent(mcontext, R.string.searchactivity_0_search_module,R.string.searchactivity_0_search_site);
						search_edit.setInputType(InputType.TYPE_CLASS_TEXT);
						searchMethod=0;
						search_edit.setHint(R.string.search_part2_0_hint_literature);
						viewpager.setCurrentItem(0, true);
						keyword = search_edit.getText().toString().trim();
						if (!TextUtils.isEmpty(keyword)) {
							searchMethod(buttonView);
						}
						break;
					case R.id.tab_rb_b:
						MJStaticEventUtility.onEvent(mcontext, R.string.searchactivity_0_search_module,R.string.searchactivity_0_search_pubmed);
						// For this source searchMethod(View) later refuses keywords that contain
						// Chinese characters.
						search_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						searchMethod=2;
						search_edit.setHint(R.string.search_hint_pubmed);
						// Set before searching so the request's results and refresh state go to
						// this tab's fragment.
						curSearchFragment = (SearchHasDataFragment) fragments.get(1);
						viewpager.setCurrentItem(1, true);
						keyword = search_edit.getText().toString().trim();
						if (!TextUtils.isEmpty(keyword)) {
							searchMethod(buttonView);
						}
						break;
					case R.id.tab_rb_c:
						MJStaticEventUtility.onEvent(mcontext, R.string.searchactivity_0_search_module,R.string.searchactivity_0_search_periodical);
						searchMethod=4;
						search_edit.setHint(R.string.search_hint_magazine);
						curSearchFragment = (SearchHasDataFragment) fragments.get(2);
						search_edit.setInputType(InputType.TYPE_CLASS_TEXT);
						viewpager.setCurrentItem(2, true);
						keyword = search_edit.getText().toString().trim();
						if (!TextUtils.isEmpty(keyword)) {
							searchMethod(buttonView);
						}
						break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onStaticCreate(savedInstanceState, this);
		mcontext=this;
		setContentView(R.layout.search_tab_main);
		//加入容器
		CloseActivityClass.activityList.add(this);
		//view
		initView();
		intent = getIntent();
		// 0为文献；2为文谱；4为期刊
		searchMethod = intent.getIntExtra("SearchMethod", 0);
		// The extra defaults to 0 when absent. When the button's checked state changes,
		// onCheckChangeListener also runs and moves the pager; the box is still empty here, so no
		// search starts.
		if (searchMethod == 0) {
			literatureButton.setChecked(true);
			curSearchFragment = (SearchHasDataFragment) fragments.get(0);
			search_edit.setHint(R.string.search_part2_0_hint_literature);
		} else if (searchMethod == 2) {
			pubmedButton.setChecked(true);
			curSearchFragment = (SearchHasDataFragment) fragments.get(1);
			search_edit.setHint(R.string.search_hint_pubmed);
		} else if (searchMethod == 4) {
			magazineButton.setChecked(true);
			curSearchFragment = (SearchHasDataFragment) fragments.get(2);
			search_edit.setHint(R.string.search_hint_magazine);
		}
		// The keyboard appears after a 200 ms delay; see openKeyboard.
		openKeyboard(this);
	}

	/**
	 * Positions 0, 1 and 2 hold the fragments for methods 0, 2 and 4, and both the radio buttons
	 * and onPageSelected rely on this order.
	 */
	List<Fragment> fragments;
	//initial controls
	private void initView() {
		fragments=new ArrayList<Fragment>();
		SearchHasDataFragment literatureFragment=new SearchHasDataFragment();
		literatureFragment.setSearchHasDataFragmentInstance(saSearchHasDataFragmentInterface);
		fragments.add(literatureFragment);
		SearchHasDataFragment pubmedFragment=new SearchHasDataFragment();
		pubmedFragment.setSearchHasDataFragmentInstance(saSearchHasDataFragmentInterface);
		fragments.add(pubmedFragment);
		SearchHasDataFragment magazineFragment=new SearchHasDataFragment();
		magazineFragment.setSearchHasDataFragmentInstance(saSearchHasDataFragmentInterface);
		fragments.add(magazineFragment);
		
		// 输入框
		search_edit = (AutoCompleteTextView) findViewById(R.id.main_search_edit);
		// 输入框清楚按钮
		edit_del = (ImageView) findViewById(R.id.main_search_edit_delete_btn);
		shs = new SearchHistoryDAO(mcontext);
		searchCursorAdpter = new SearchKeyCursorAdpter(this, null,1, shs);
		// Suggestions from the history adapter appear after a single typed character.
		search_edit.setThreshold(1);
		search_edit.setAdapter(searchCursorAdpter);

		search_button = (Button) findViewById(R.id.main_search_button);
		//纠错的标签显式容器
		autoComposeLayout = (AutoComposeLayout) findViewById(R.id.xshlmain_search_lable_layout);
		//radiobuttons
		literatureButton=(RadioButton) findViewById(R.id.tab_rb_a);
		pubmedButton=(RadioButton) findViewById(R.id.tab_rb_b);
		magazineButton=(RadioButton) findViewById(R.id.tab_rb_c);
		literatureButton.setOnCheckedChangeListener(onCheckChangeListener);
		pubmedButton.setOnCheckedChangeListener(onCheckChangeListener);
		magazineButton.setOnCheckedChangeListener(onCheckChangeListener);
		
		//view pager
		viewpager = (ViewPager) findViewById(R.id.search_tab_main_viewpager);
		// With a limit of 2, all three pages stay alive, so each fragment keeps its list across
		// tab switches.
		viewpager.setOffscreenPageLimit(2);// 设置缓存的页面数量
		searchPagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(),fragments);
		viewpager.setAdapter(searchPagerAdapter);
		// A swipe updates curSearchFragment and checks the matching radio button, which in turn
		// sets searchMethod.
		viewpager.setOnPageChangeListener(new TabBarOnPageChangeListener());
		
		//添加检索类型
		SearchSelector literSearchSelector = new SearchSelector();
		literSearchSelector.setSelectorId(0);
		literSearchSelector.setSelectorName(getString(R.string.searchactivity_0_item1));
		searchSelectorList.add(literSearchSelector);
		SearchSelector pubSearchSelector = new SearchSelector();
		pubSearchSelector.setSelectorId(2);
		pubSearchSelector.setSelectorName(getString(R.string.searchactivity_0_item3));
		searchSelectorList.add(pubSearchSelector);
		SearchSelector magaSearchSelector = new SearchSelector();
		magaSearchSelector.setSelectorId(4);
		magaSearchSelector.setSelectorName(getString(R.string.searchactivity_0_item2));
		searchSelectorList.add(magaSearchSelector);
		
		//右侧软件盘上的“搜索”按钮
		search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				boolean flag = false;
				// Only the keyboard's search action is handled and consumed; other actions return
				// false and keep their default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchMethod(v);
					flag = true;
				}
				return flag;
			}
		});
		

		search_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The button clears the correction labels before searching; the keyboard action
				// path leaves them to searchMethod(View), which hides the layout.
				autoComposeLayout.removeAllLable();
				searchMethod(v);
			}
		});
		
		autoComposeLayout.setOnLableItemClickListener(new AutoComposeLayout.OnLableItemClickListener() {
			@Override
			public void onClick(LableVO lable) {
				if(lable!=null){
					// Tapping a correction label puts its text into the box and searches with it
					// at once.
					search_edit.setText(lable.getLableName());
					autoComposeLayout.removeAllLable();
					searchMethod(autoComposeLayout);
				}
			}
		});

		edit_del.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				search_edit.setText("");
				openKeyboard(TabSearchActivity.this);
				autoComposeLayout.removeAllLable();
			}
		});
	}
	
	/**
	 * v supplies only the context and window token used to hide the keyboard. An empty keyword
	 * shows a reminder dialog. A keyword equal to the fragment's last search key on the same
	 * method does nothing: "cancer" searched twice on literature is skipped, but switching to
	 * journals searches again because listMethod 0 differs from 4.
	 */
	private void searchMethod(View v) {
		autoComposeLayout.setVisibility(View.GONE);
		// 关闭输入键盘
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		keyword = search_edit.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			//消息提示框关键字不能为空
			ConstantDialog.showInfoDialog(mcontext, getString(R.string.searchactivity_0_reminder),getString(R.string.searchactivity_0_reminder_content));
		} else if(!TextUtils.equals(curSearchFragment.getLastSearchKey(), keyword) || listMethod != searchMethod){// 没有重复搜索同一个关键字
			// A keyword is added to history only when it is absent, so repeats do not create
			// duplicate suggestions.
			if (!shs.isContain(keyword)) {
				shs.insert(keyword);
			}
			search_edit.clearFocus();
			//统计事件
            MJStaticEventUtility.onEvent(mcontext, R.string.searchactivity_0_search_module,R.string.searchactivity_0_search);
			if (CheckInternet.getInstance(mcontext).checkInternet()) {
				// The shared list and paging are reset before the first page. The fragment scrolls
				// to the top and gets an empty list with a count of 0 to set its footer.
				list.clear();
				listMethod = searchMethod;
				pageIndex = 0;
				numRows = 0;
				if(curSearchFragment!=null){
					curSearchFragment.setScrollTo(0, 0);//回到ListView顶端
					curSearchFragment.FooterViewDeal(list, numRows);
				}
				// A method-2 keyword with Chinese characters only shows a dialog and sends no
				// request, even though list has already been cleared and listMethod updated.
				if (searchMethod == 2) {
					boolean checkFlag=PatternUtil.getInstance().checkContainChinese(keyword);
					if (checkFlag) {
						ConstantDialog.showInfoDialog(mcontext, getString(R.string.searchactivity_0_reminder),getString(R.string.searchactivity_0_reminder_content1));
					} else {
						SearchLiteratureDataAsyncTask(keyword, true).execute();
					}
				} else {
					SearchLiteratureDataAsyncTask(keyword, true).execute();
				}
			} else {
				// When offline, only the fragment's refresh indicator is stopped and a toast
				// shown; list and paging are left unchanged.
				if(curSearchFragment!=null){
					curSearchFragment.onRefreshComplete();
				}
				Toast.makeText(mcontext, R.string.net_not_available, Toast.LENGTH_LONG).show();
			}
		}
	}

	
	
	@Override
	protected void onResume() {
		super.onStaticResume(this);
		// On return to this screen, the visible fragment's adapter is redrawn with the current
		// method when results are loaded.
		if (list != null && !list.isEmpty() && curSearchFragment.isVisible()) {
			if (curSearchFragment.getListDocAdapterInstance() != null) {
				curSearchFragment.getListDocAdapterInstance().notifyDataSetChanged(searchMethod);
			}			
		}
	};

	@Override
	protected void onPause() {
		super.onStaticPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the suggestion adapter's cursor when the screen is destroyed.
		if (searchCursorAdpter != null && searchCursorAdpter.getCursor() != null) {
			searchCursorAdpter.getCursor().close();
		}
		// 关闭数据库
		if (database != null) {
			database.close();
		}

	}

	/******************************************* 网络方法采用异步线程 ***************************************************/
	private SelfAsyncTask SearchLiteratureDataAsyncTask(final String keyWord,boolean isShowProgress) {
		// Method and fragment are fixed when the task is created. If the user switches tabs before
		// it ends, onSuccessPostExecuteDeal drops the result, but AfterFinishTask still stops the
		// original fragment's refresh.
		final int method = searchMethod;
		final SearchHasDataFragment fragment = curSearchFragment;
		SelfAsyncTask sat = SelfAsyncTask.getInstance(mcontext, isShowProgress);
		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {

			public void onPreExecuteDeal() {

			}

			// This runs off the main thread and reads pageIndex when it runs, not when the task
			// was created. The search method is the one current when the task was created.
			public BaseObject doInBackgroundDeal(String... params) {
				BaseObject baseObject = new BaseObject();
				String returnData = null;
				// The session key is read on each run. Without one, no request is made and the
				// empty BaseObject is returned.
				sessionkey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
				if (sessionkey != null) {
					GetDataFromService gdfs = GetDataFromService.getInstance(mcontext);
					// 如果sessionkey正常的话就进行数据的获取
					switch (method) {
					case 0:
						// Literature pages use ConstantData.PageSize, while the other two sources
						// ask for 10 rows per page.
						returnData = gdfs.SearchDataFromService(sessionkey, keyWord,String.valueOf(pageIndex), ConstantData.PageSize);
						break;
					case 2:
						returnData = gdfs.PubmedDataFromService(sessionkey,keyWord, String.valueOf(pageIndex), 10);
						break;
					case 4:
						returnData = gdfs.SearchMagazineDataFromService(sessionkey, keyWord, String.valueOf(pageIndex), 10);
						break;
					}

					if (returnData != null) {
						baseObject = LiteratureListDataUtil.getBaseObjectResult(returnData);
					}
				}
				return baseObject;
			}

			public void onSuccessPostExecuteDeal(BaseObject baseObj) {
				// Results for a tab the user has already left are ignored, so they never reach the
				// shared list.
				if (method != searchMethod) {
					return;
				}
				curSearchFragment.setSearchNoDataVis(true);
				List<Literature> literatureList = new ArrayList<Literature>();
				List<Magazine> magazineList = new ArrayList<Magazine>();
				String redressWords = baseObj.getRedressWords();
				onRedressWordLableShow(redressWords);
				// Stores the keyword field as the fragment's last search key, which
				// searchMethod(View) compares to skip repeated searches.
				curSearchFragment.setLastSearchKey(keyword);
				numRows = baseObj.getNumRows();
				String jsondata = baseObj.getObj();
				System.err.println("jsondata:"+jsondata);
				// Empty data or "[]" counts as no results. The list and pageIndex stay unchanged,
				// and feedBackInfo gets a message for methods 0 and 4 only.
				if (!TextUtils.isEmpty(jsondata)&& !"[]".equals(jsondata)) {
					switch (searchMethod) {
					case 0:
						literatureList = LiteratureListDataUtil.getLiteratureList(jsondata);
						list.addAll(literatureList);
						break;
					case 2:
						literatureList = LiteratureListDataUtil.getLiteratureList(jsondata);
						list.addAll(literatureList);
						break;
					case 4:
						magazineList = MagazineUtil.getInstance().getMagazineList(jsondata);
						list.addAll(magazineList);
						break;
					}
					// The fragment receives the whole accumulated list. pageIndex advances only
					// after a non-empty page, so page 0 with 10 items leads the next scroll load
					// to request page 1.
					curSearchFragment.setList(list, searchMethod, numRows);
					pageIndex++;
				} else {//没有结果
					if (!isFinishing()) {
						switch (searchMethod) {
						case 0:
							feedBackInfo = getString(R.string.searchactivity_0_dialog_feedbackinfo_pre)+keyWord+getString(R.string.searchactivity_0_dialog_feedbackinfo_literature_suffix);
							break;
						case 4:
							feedBackInfo = getString(R.string.searchactivity_0_dialog_feedbackinfo_pre)+keyWord+getString(R.string.searchactivity_0_dialog_feedbackinfo_magazine_suffix);
							break;
						}
					}
				}
			}

			@Override
			public void AfterFinishTask() {
				fragment.onRefreshComplete();
			}
		});
		return sat;
	}

	
	/**
	 * Splits the server's correction string on ";" into labels: "a;b" gives two labels and shows
	 * the layout, while an empty string hides it.
	 */
	private void onRedressWordLableShow(String redressWordStr) {
		if (TextUtils.isEmpty(redressWordStr)) {
			autoComposeLayout.setVisibility(View.GONE);
		} else {
			String[] redressWords = redressWordStr.split(";");
			List<LableVO> lableList = new ArrayList<LableVO>();
			for (String redressWord : redressWords) {
				LableVO lable = new LableVO();
				lable.setLableName(redressWord);
				lableList.add(lable);
			}
			autoComposeLayout.setLableList(lableList);
			autoComposeLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/****************************************** 帮助和反馈方法 ************************************************/
	//搜索反馈信息
	private String feedBackInfo = null;
	
	/**
	 * Opens the feedback screen with feedBackInfo, which stays null until a literature or journal
	 * search returns nothing.
	 */
	public void helpWelveZa(View view) {
		IntentActService.IntentToFeedBackAct(mcontext, feedBackInfo);
	}
	
	/******************************************* 键盘监听和切换Activity事件响应方法 *****************************************************/
	
	@Override
	protected void onFinishResult() {
		// Finishes with result code 1 and hands back the launching intent.
		setResult(1, intent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=false;
		// Back always finishes through onFinishResult and returns false; every other key goes to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 监控/拦截/屏蔽返回键
			onFinishResult();
		} else {
			flag=super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	/**
	 * 打开输入法键盘
	 */
	public void openKeyboard(final Context context) {
		// After 200 ms the box takes focus and the soft keyboard is requested for it.
		_handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				search_edit.requestFocus();
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(search_edit, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 200L);
	}
	
	//fragment页面切换监听事件
	public class TabBarOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// The adapter only indexes the fragments list, so this is the same fragment instance
			// shown on the page.
			curSearchFragment=(SearchHasDataFragment) searchPagerAdapter.getItem(position);
			// Checking the matching button runs onCheckChangeListener, which sets searchMethod and
			// may re-run the search with the current text.
			if (position==0){
				literatureButton.setChecked(true);
			}else if (position==1){
				pubmedButton.setChecked(true);
			}else if (position==2){
				magazineButton.setChecked(true);
			}
		}

	}
	
	//fragment适配器
	private class SearchPagerAdapter extends FragmentPagerAdapter{
		/**
		 * The same list that initView fills; the adapter neither copies it nor rebuilds its pages.
		 */
		List<Fragment> dataFragmentList = null;
		
		public SearchPagerAdapter(FragmentManager fm,List<Fragment> dataFragmentList) {
			super(fm);
			this.dataFragmentList = dataFragmentList;
		}

		@Override
		public Fragment getItem(int position) {
			return dataFragmentList.get(position);
		}

		@Override
		public int getCount() {
			return dataFragmentList.size();
		}
		
	}
	
	/**
	 * 内部检索来源选择类
	 *
	 */
	private class SearchSelector{
		/**
		 * Holds a searchMethod code (0, 2 or 4) with the display name set in initView.
		 */
		int selectorId;
		String selectorName;
		boolean isChecked;
		public int getSelectorId() {
			return selectorId;
		}
		public void setSelectorId(int selectorId){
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
