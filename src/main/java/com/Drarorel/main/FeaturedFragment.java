/*
 * Builds a pull-to-refresh list screen with a rotating banner, a featured section and a category
 * title stacked as header views above a paged literature list. On creation it fills the featured
 * and paged lists from cached server responses. onResume shows cached banners while the banner
 * adapter holds zero or one entry, and calls onRefresh when the session key differs or the list is
 * empty. onRefresh starts three independent background loads (featured items, page 0 of the
 * category list, banners), and each one replaces its shared list on the UI thread and notifies its
 * adapter. Scrolling to the end appends further pages while numRows exceeds the loaded count.
 */
package com.Drarorel.main;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.Drarorel.ConstantData;
import com.Drarorel.IntentActService;
import com.Drarorel.LocalSave.SharedPrefer.AppUseStateShareService;
import com.Drarorel.Magazine.Magazine;
import com.Drarorel.Magazine.MagazineListActivity;
import com.Drarorel.Package.PackageListActivity;
import com.Drarorel.R;
import com.Drarorel.main.Banner.BannerService;
import com.Drarorel.main.Banner.BannerVO;
import com.Drarorel.netdata.GetDataFromService;
import com.Drarorel.netdata.MJSessionKeyUtility;
import com.Drarorel.netdata.SelfAsyncTask;
import com.Drarorel.statistic.MJStaticEventUtility;
import com.Drarorel.widgets.BannerGalleryView;
import com.AlvaTor.Authority.AppNetAuthority;
import com.AlvaTor.CheckInternet;
import com.AlvaTor.JSONDataUtils;
import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.netdata.ReturnDataUtil;
import com.AlvaTor.widgets.OnHeaderRefreshListener;
import com.AlvaTor.widgets.OnScrollLoadMoreListener;
import com.AlvaTor.widgets.UnScrollListView;
import com.AlvaTor.widgets.UpFreshListView;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.net.UserInfoDataFromService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FeaturedFragment extends Fragment implements AdapterView.OnItemClickListener,OnHeaderRefreshListener {
	private UpFreshListView boutiqueListview = null;// 期刊列表
	/**
	 * Backs listItemAdapter and accumulates every page loaded so far; pageIndex counts the pages
	 * appended.
	 */
	private List<Literature> list = new ArrayList<Literature>();// 数据list
	/**
	 * Holds the whole featured response, while featureShowList always holds a prefix of it, so
	 * subList(featureShowList.size(), …) continues exactly where the shown items end.
	 */
	private List<Literature> featureAllDataList = new ArrayList<Literature>();// 精选全部数据list
	private List<Literature> featureShowList = new ArrayList<Literature>();// 精选要显示数据list
	private ListDocAdapter listItemAdapter = null;// 期刊list适配器
	private ListDocAdapter featureListAdapter = null;// 精选list适配器
	private String sessionKey = null;
	private Context mcontext = null;
	private BannerGalleryView bannerGallery = null;// 广告滚动
	private BannerAdapter banneradapter = null;// 广告适配器
	private List<BannerVO> bannerDataList = new ArrayList<BannerVO>();// 广告数据
	private ImageButton featureMoreBtn;//精选的更多按钮
	private TextView categoryColumnView;//分类栏目标题
	private TextView featureColumnView;//精选栏目标题
	private View bannerTopView;//广告的topview
	private UnScrollListView featureHeadView;//精选的header
	private View viewLayout = null;
	/**
	 * Total row count reported by the last successful page load; load-more fires only while it is
	 * greater than list.size().
	 */
	private int numRows = 0;//获取翻页数据的总条数
	/**
	 * Staged reveal of featured items: 2 at first, up to 10 after one tap, then the rest. For
	 * example, with 15 items the list shows 2, then 10, then 15, and the button hides.
	 */
	private int divideNum = 2;//精选第一次显示的数据条数
	private int divideNum2 = 10;

	private int pageIndex;//期刊翻页的index

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must be set before initView, because every adapter there is built with this context.
		mcontext = getActivity();
		viewLayout = inflater.inflate(R.layout.literaturelist_fragment, container,false);
		initView(viewLayout);

		// Without a network connection only a dialog is shown; the cached data below still loads.
		if (!CheckInternet.getInstance(mcontext).checkInternet()) {
			CheckInternet.netDialog(mcontext);
		}
		// Both cache loads run after initView because they notify adapters created there.
		getFeatureCacheData();
		getCategoryCacheData();
		return viewLayout;
	}

	/**
	 * 进入页面，广告为空时先显示缓存广告；
	 * 有网络时，如果sessionKey为空或与上一次不相同，或者列表为空，则刷新数据。
	 */
	@Override
	public void onResume() {
		super.onResume();

		// A count of 0 means no banners, and a count of 1 covers the single placeholder banner, so
		// cached banners get a chance to replace it.
		if(banneradapter.getCount()==0||banneradapter.getCount()==1){
			getCacheBannerShow();
		}
		if (CheckInternet.getInstance(mcontext).checkInternet()) {
			String localSess = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
			// sessionKey is written by the background tasks, so a null or different stored key
			// means the data was fetched under another session and is reloaded.
			if (localSess == null || !localSess.equals(sessionKey) || list.isEmpty()) {
				onRefresh();
			}
		}

		// Both adapters are renotified on every resume, even when no refresh was started.
		listItemAdapter.notifyDataSetChanged(ConstantData.FEATUREDLISTSTATE);
		featureListAdapter.notifyDataSetChanged();
	
	}

	/**
	 * Header order follows the addHeaderView calls: banner, featured title, featured list,
	 * category title, then the paged rows.
	 */
	private void initView(View v) {
		// 精选分类列表
		boutiqueListview = (UpFreshListView) v.findViewById(R.id.upfresh_listview);
		listItemAdapter = new ListDocAdapter(mcontext,boutiqueListview, list);
		// 广告位
		bannerTopView = LayoutInflater.from(getActivity()).inflate(R.layout.featuredlistview_header,null);
		bannerGallery = (BannerGalleryView) bannerTopView.findViewById(R.id.featuredlistview_header_bannerview);
		banneradapter = new BannerAdapter(mcontext, bannerDataList);
		bannerGallery.setAdapter(banneradapter);
		boutiqueListview.addHeaderView(bannerTopView);

		//精选栏目
		View featureColumnLayout = LayoutInflater.from(getActivity()).inflate(R.layout.featuredcolumn_header, null);
		featureColumnView = (TextView) featureColumnLayout.findViewById(R.id.featuredcolumn_header_txt_view);
		featureColumnView.setText(R.string.featuredfragment_column_feature);
		boutiqueListview.addHeaderView(featureColumnLayout);

		// 精选分类推荐栏目
		View featureView = LayoutInflater.from(getActivity()).inflate(R.layout.featureliteraturelist_fragment,null);
		featureHeadView = (UnScrollListView) featureView.findViewById(R.id.featureliteraturelist_fragment_listview);
		featureMoreBtn= (ImageButton) featureView.findViewById(R.id.featureliteraturelist_fragment_more_btn);
		featureListAdapter = new ListDocAdapter(mcontext,featureHeadView, featureShowList);
		featureHeadView.setAdapter(featureListAdapter);
		featureListAdapter.notifyDataSetChanged();

		// Both lists share this fragment's onItemClick, which ignores any item that is not a
		// Literature, so header rows do nothing.
		featureHeadView.setOnItemClickListener(this);
		boutiqueListview.addHeaderView(featureView);
		
		//分类栏目
		View categoryColumnLayout = LayoutInflater.from(getActivity()).inflate(R.layout.featuredcolumn_header, null);
		categoryColumnView = (TextView) categoryColumnLayout.findViewById(R.id.featuredcolumn_header_txt_view);
		categoryColumnView.setText(R.string.featuredfragment_column_category);
		boutiqueListview.addHeaderView(categoryColumnLayout);

		// 下拉刷新与封装
		boutiqueListview.setAdapter(listItemAdapter);
		boutiqueListview.setOnItemClickListener(this);
		boutiqueListview.setOnHeaderRefreshListener(this);

		// 多张图片集点击
		bannerGallery.OnBannerItemClickListener(new BannerGalleryView.OnBannerItemClickListener() {
			@Override
			public void onBannerItemClick(AdapterView<?> parent, View view, int position, long id) {

				// position indexes bannerDataList directly, so the gallery's positions must match this
				// list.
				BannerVO banner = bannerDataList.get(position);
				
				String itemName= banner.getItemName();

				AppNetAuthority.NetAuthority netState = CheckInternet.getInstance(mcontext).JudgeCurrentNetState();
				// Click statistics and banner feedback are sent only when the network state is
				// known and is not 2G; navigation below happens regardless.
				if (netState != null && !netState.equals(AppNetAuthority.NetAuthority.Net2GComnect)) {
					//点击统计
					MJStaticEventUtility.onEvent(mcontext, R.string.featuredfragment_0_text, itemName);
					//广告条反馈
					new BannerFeedBackDataAsyncTask(mcontext).execute(new String[] { banner.getItemGroupName() });
				}

				String itemObject = banner.getItemObject();

				// itemObject selects the target. An archive group opens PackageListActivity,
				// "journal" opens MagazineListActivity with a Magazine built from the banner id
				// and name, and "URL" opens the system browser. The empty string opens the in-app
				// about page; the default banner uses it. "URL_INNER" opens the in-app browser
				// when a link exists. Any other value does nothing.
				if ("ArchiveListViewController".equals(itemObject)) {
					Intent intent=new Intent();
					intent.putExtra("groupId",String.valueOf(banner.getItemID()));
					intent.putExtra("groupName",banner.getItemName());
					intent.setClass(mcontext, PackageListActivity.class);
					startActivityForResult(intent,ConstantData.PackageToList);
				} else if ("journal".equals(itemObject)) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					Magazine magazine = new Magazine();
					magazine.setItemID(banner.getItemID());
					magazine.setItemName(banner.getItemName());
					bundle.putSerializable("MagazineVO",magazine);
					intent.putExtra("MagazineBundle", bundle);
					intent.setClass(mcontext, MagazineListActivity.class);
					startActivityForResult(intent,3);
				} else if ("URL".equals(itemObject)) {
					IntentActService.IntentToSysBrower(mcontext, banner.getFullLink());
				} else if ("".equals(itemObject)) {
					if (CheckInternet.getInstance(mcontext).checkInternet()) {
						IntentActService.IntentToURLBrowerByTitleAct(getActivity(),getString(R.string.featuredfragment_0_text),"http://wireless.example/static/public/ad/aboutUs.html?");
					}
				} else if ("URL_INNER".equals(itemObject)) {
					if (CheckInternet.getInstance(mcontext).checkInternet() && !TextUtils.isEmpty(banner.getFullLink())) {
						IntentActService.IntentToURLBrowerAct(getActivity(), null, banner.getFullLink(), 0);
					}
				}
			}
		});
		
		bannerGallery.OnBannerItemSelectedListener(new BannerGalleryView.OnBannerItemSelectedListener() {
			
			@Override
			public void onBannerNothingSelected(AdapterView<?> arg0) {
				
			}
			
			@Override
			public void onBannerItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				
			}
		});

		//下拉滚动的加载更多监听器
		boutiqueListview.setOnScrollLoadMoreListener(new OnScrollLoadMoreListener() {
			@Override
			public void OnScrollLoadMore(View arg0) {
				// Once every row is loaded, scrolling does nothing; when offline it ends the
				// refresh state and shows a toast instead.
				if (numRows > list.size()) {
					if (CheckInternet.getInstance(mcontext).checkInternet()) {
						// false keeps pageIndex and the current rows, so the next page is
						// appended.
						GetCategoryDataAsyncTask(false).execute();
					}else{
						boutiqueListview.onRefreshComplete();
						Toast.makeText(mcontext, R.string.net_not_available,Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		
		featureMoreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try{
				// Trace with 6 items and 2 shown: 6 > 10 fails, so the else branch adds items 2..5
				// and hides the button. With 15 items and 2 shown, items 2..9 are added first,
				// then 10..14 on the next tap.
				if(featureShowList.size()<divideNum2&&featureAllDataList.size()>divideNum2){
					if(divideNum<divideNum2){
						featureShowList.addAll(featureAllDataList.subList(featureShowList.size(), divideNum2));
					}
				}else{
					featureShowList.addAll(featureAllDataList.subList(featureShowList.size(), featureAllDataList.size()));
					featureMoreBtn.setVisibility(View.GONE);
				}
				featureListAdapter.notifyDataSetChanged(ConstantData.FEATUREDLISTSTATE);
				}catch(Exception e){
					
				}
			}
		});

	}

	private void getCacheBannerShow() {
		// The cache holds a raw response string. Without one, a placeholder banner with an empty
		// itemObject is shown, which opens the about page when clicked.
		String cacheData=GetDataFromService.getInstance(getActivity()).GetAdpicBannerListFromCacheData();
		if (cacheData != null) {
			BaseObjectVO baseObject = ReturnDataUtil.getBaseObjectResult(cacheData);
			// An empty obj leaves the current banners untouched.
			if (!TextUtils.isEmpty(baseObject.getObj())){
				JSONArray adPicArray = JSONDataUtils.StringToJSONArray(baseObject.getObj());
				List<BannerVO> bannerlist = new BannerService().getBannerList(adPicArray);
				bannerDataList.clear();
				bannerDataList.addAll(bannerlist);
				banneradapter.notifyDataSetChanged();
				// Auto-scroll starts only for real cached banners; the placeholder stays static.
				bannerGallery.startAutoScroll();
			}
		}else{//缺省广告，点击打开关于页面
			BannerVO banner=new BannerVO();
			banner.setItemID(0);
			banner.setItemName(this.getString(R.string.featuredfragment_0_itemname));
			banner.setItemObject("");
			banner.setPicUrl(null);
			
			bannerDataList.clear();
			bannerDataList.add(banner);
			banneradapter.notifyDataSetChanged();
		}
	}

	// 获取缓存中的精选信息
	private void getFeatureCacheData() {
		List<Literature> featureList = null;
		String cacheData = GetDataFromService.getInstance(mcontext).getMainCacheDataFromService();
		// Mirrors the network path of GetFeatureDataAsyncTask, but leaves featureMoreBtn
		// visibility as it is; only the network load sets it.
		if (cacheData != null) {
			BaseObject baseObj = LiteratureListDataUtil.getBaseObjectResult(cacheData);
			String jsondata = baseObj.getObj();
			if (jsondata != null) {
				featureList = LiteratureListDataUtil.getLiteratureList(jsondata);

				featureAllDataList.clear();
				featureShowList.clear();
				
				featureAllDataList.addAll(featureList);
				// For example, 5 cached items show 2 and 1 cached item shows 1; subList needs an
				// end no larger than the size.
				if (featureAllDataList.size() > divideNum) {
					featureShowList.addAll(featureAllDataList.subList(0, divideNum));
				} else {
					featureShowList.addAll(featureAllDataList.subList(0, featureAllDataList.size()));
				}

				featureListAdapter.notifyDataSetChanged(ConstantData.FEATUREDLISTSTATE);
			}
		}
	}

	// 获取缓存的文献列表
	public void getCategoryCacheData() {

		// Starts empty, so a missing or empty cache adds nothing.
		List<Literature> listFromSql = new ArrayList<Literature>();
		GetDataFromService gdfs = GetDataFromService.getInstance(mcontext);
		String cacheData = gdfs.getGetLiteratureByUserOrDeviceIDCacheData();

		if (cacheData != null) {
			BaseObject baseObj = LiteratureListDataUtil.getBaseObjectResult(cacheData);
			String jsondata = baseObj.getObj();
			if (jsondata != null) {
				listFromSql = LiteratureListDataUtil.getLiteratureList(jsondata);
			}

		}

		// The cached rows fill only an empty list, so a recreated view keeps the pages loaded.
		if (list.isEmpty()) {
			list.addAll(listFromSql);
		}
		listItemAdapter.notifyDataSetChanged();
	}

	// 获取期刊的栏目tabAndpage
	public SelfAsyncTask GetCategoryDataAsyncTask(final boolean cleanList) {
		// Returns an unstarted task that the caller must execute. cleanList true restarts at page
		// 0 and replaces the rows, while false appends the next page.
		SelfAsyncTask sat = SelfAsyncTask.CreateInstance(mcontext, false);
		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {
			@Override
			public BaseObject doInBackgroundDeal(String... params) {

				BaseObject baseObj = new BaseObject();
				// Runs off the UI thread and writes the sessionKey field that onResume compares.
				// The stored key is preferred, with the service as a fallback.
				sessionKey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
				if (sessionKey == null) {
					sessionKey = MJSessionKeyUtility.getInstance(mcontext).getSessionKeyFromService();
				}

				if (sessionKey != null) {
					// 上传专科信息
					AppUseStateShareService appUserStateService = AppUseStateShareService.getInstance(mcontext);
					
					String specialityInfo = appUserStateService.getSpecialityGuideInfo();
					// Specialty info is uploaded only when present and not yet flagged. The flag
					// is set only after a successful result, so a failed upload is retried on the
					// next load.
					if (!TextUtils.isEmpty(specialityInfo) && !appUserStateService.isUploadSpecialityGuideInfo()) {
						String returnData = UserInfoDataFromService.getInstance(mcontext).SaveSpecialtyByDeviceIDFromService(sessionKey, specialityInfo);
						if (returnData != null) {

							BaseObjectVO baseObject = ReturnDataUtil.getBaseObjectResult(returnData);
							if (baseObject.isResultObj()) {

								AppUseStateShareService appUseStateShareService = AppUseStateShareService.getInstance(mcontext);
								appUseStateShareService.setSpecialityGuideInfoUpLoaded();
							}
						}
					}

					// The reset happens before the request, so a refresh always fetches page 0.
					if (cleanList) {
						pageIndex = 0;
					}

					String literatureData = GetDataFromService.getInstance(mcontext).getGetLiteratureByUserOrDeviceIDFromService(
							sessionKey, pageIndex, ConstantData.PageSize);
					// A null response leaves the fresh BaseObject in place, and the success
					// handler treats a null obj as a network error.
					if (literatureData != null) {
						baseObj = LiteratureListDataUtil.getBaseObjectResult(literatureData);
					}

				}
				return baseObj;
			}

			@Override
			public void onSuccessPostExecuteDeal(BaseObject baseObj) {

				String jsondata = baseObj.getObj();
				if (jsondata != null) {
					// Rows are cleared only once new data arrived, so a failed refresh keeps the
					// old rows visible.
					if (cleanList) {
						list.clear();
					}
					list.addAll(LiteratureListDataUtil.getLiteratureList(jsondata));
					// pageIndex advances only on success, so a failed page is requested again on
					// the next scroll.
					pageIndex++;
					numRows = baseObj.getNumRows();
					listItemAdapter.FooterViewDeal(boutiqueListview, list, numRows);
					listItemAdapter.notifyDataSetChanged(ConstantData.FEATUREDLISTSTATE);

				} else {
					Toast.makeText(mcontext, R.string.net_exception, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void AfterFinishTask() {

				// Ends the refresh state begun in onPreExecuteDeal, whether the load succeeded or
				// not.
				boutiqueListview.onRefreshComplete();

			}

			@Override
			public void onPreExecuteDeal() {
				boutiqueListview.onPreRefreshView();
			}

		});
		return sat;
	}

	// 获取精选的文献信息
	public SelfAsyncTask GetFeatureDataAsyncTask() {
		// Always requests page 0 of the featured data; there is no paging. A null obj leaves the
		// featured lists unchanged without any message.
		SelfAsyncTask sat = SelfAsyncTask.CreateInstance(mcontext, false);
		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {
			@Override
			public BaseObject doInBackgroundDeal(String... params) {
				BaseObject baseObj = new BaseObject();
				sessionKey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
				if (sessionKey == null) {
					sessionKey = MJSessionKeyUtility.getInstance(mcontext).getSessionKeyFromService();
				}

				if (sessionKey != null) {
					String literatureData = GetDataFromService.getInstance(mcontext).getMainDataFromService(sessionKey, 0,
							ConstantData.PageSize);
					if (literatureData != null) {
						baseObj = LiteratureListDataUtil.getBaseObjectResult(literatureData);
					}
				}
				return baseObj;
			}

			@Override
			public void onSuccessPostExecuteDeal(BaseObject baseObj) {

				String jsondata = baseObj.getObj();
				if (jsondata != null) {
					List<Literature> featureList = LiteratureListDataUtil.getLiteratureList(jsondata);
					featureAllDataList.clear();
					featureShowList.clear();
					featureAllDataList.addAll(featureList);
					System.err.println(featureAllDataList.size()+"---"+featureShowList.size());
					if (featureAllDataList.size() > divideNum) {
						featureShowList.addAll(featureAllDataList.subList(0, divideNum));
					} else {
						featureShowList.addAll(featureAllDataList.subList(0, featureAllDataList.size()));
					}

					featureListAdapter.notifyDataSetChanged(ConstantData.FEATUREDLISTSTATE);
					// The button is visible only while hidden items remain; with 2 or fewer items
					// it is GONE.
					featureMoreBtn.setVisibility(featureAllDataList.size()>featureShowList.size()?View.VISIBLE:View.GONE);
					}
				}

				@Override
				public void AfterFinishTask() {

				}

				@Override
				public void onPreExecuteDeal() {
				}
		});
		return sat;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Positions include the header rows, and getItemAtPosition returns their non-Literature
		// items, which the type check skips.
		Object object = parent.getItemAtPosition(position);
		if (object != null && object instanceof Literature) {
			Literature itemData = (Literature) parent.getItemAtPosition(position);
			LiteratureListDataUtil.ListToDetailAct(getActivity(), itemData, MainActivity.TAG, "Featured");
		}
	}

	/**
	 * Called by pull-to-refresh and by onResume, so the statistics event is logged in both cases.
	 * Only the category task ends the refresh indicator when it finishes.
	 */
	@Override
	public void onRefresh() {
		//主页面下拉刷新点击统计
		MJStaticEventUtility.onEvent(mcontext, R.string.featuredfragment_0_text1, R.string.featuredfragment_0_pull);
		if (CheckInternet.getInstance(mcontext).checkInternet()) {
			GetFeatureDataAsyncTask().execute();
			GetCategoryDataAsyncTask(true).execute();
			new getBannerDataAsyncTask().execute();
		} else {
			Toast.makeText(mcontext, R.string.net_not_available, Toast.LENGTH_LONG).show();
			boutiqueListview.onRefreshComplete();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		
	}

	// 获取广告图集
	class getBannerDataAsyncTask extends AsyncTask<String, Integer, List<BannerVO>> {

		@Override
		protected List<BannerVO> doInBackground(String... params) {

			List<BannerVO> adlist = new ArrayList<BannerVO>();
			// Uses a local key and leaves the sessionKey field untouched.
			String sessionkey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
			if (sessionkey == null) {
				sessionkey = MJSessionKeyUtility.getInstance(mcontext).getSessionKeyFromService();
			}
			if (sessionkey != null) {
				String bannerData = null;
				GetDataFromService gdfs = GetDataFromService.getInstance(mcontext);
				String returnData = gdfs.GetAdpicBannerListFromService(sessionkey);
				if (returnData != null) {
					BaseObjectVO baseObject = ReturnDataUtil.getBaseObjectResult(returnData);
					bannerData = baseObject.getObj();
				}

				if (!TextUtils.isEmpty(bannerData)) {
					JSONArray adPicArray = JSONDataUtils.StringToJSONArray(bannerData);
					adlist = new BannerService().getBannerList(adPicArray);
				}
			}
			return adlist;
		}

		@Override
		protected void onPostExecute(List<BannerVO> result) {
			super.onPostExecute(result);
			if (result.size() != 0) {
				bannerDataList.clear();
				bannerDataList.addAll(result);
				banneradapter.notifyDataSetChanged();
				bannerGallery.notifyPagerControler();
				bannerGallery.startAutoScroll();
			}
		}
	}

}
