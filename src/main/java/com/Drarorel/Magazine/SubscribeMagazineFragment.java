/*
 * Shows the user's subscribed magazines when logged in, or cached and fetched recommendations when
 * logged out, as a grid held in list as rows of Column_Num items, with a placeholder cell whose ID
 * is EmptyMessageId. onResume shows local data first, then runs GetMagazineDataAsyncTask if the
 * stored session key differs from the one the last fetch used. Pull-to-refresh and load-more run
 * the same task. Each change flattens the rows with groupList, edits the flat list and splits it
 * again with subListByColumns before the adapter is notified. A long click toggles delete mode,
 * where a tap runs CancelSubscribeMagazineAsyncTask, and the host activity must implement
 * SubscribeManagedListener.
 */
package com.Drarorel.Magazine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.Drarorel.MJUserRoleAuthority;
import com.Drarorel.OrmSqlite.DAO.UpdateNumColumnFlagDAO;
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

public class SubscribeMagazineFragment extends Fragment
		implements ItemGridViewAdapter.OnMagazineItemClickListener {
	/**
	 * Flag passed to the service with every logged-in page request, alongside the page index and a
	 * page size of 500.
	 */
	protected static final int MAGAZINE_SUBSCRIBE_FLAG = 3;
	/**
	 * Item ID of the placeholder cell; onItemClick and onItemLongClick compare against it to
	 * handle that cell apart from real magazines.
	 */
	public static  int EmptyMessageId = -1 ;
	public static final int Column_Num = 3;

	/**
	 * Host activity, cast in onAttach; every call site checks it for null first.
	 */
	private SubscribeManagedListener mListener;
	private Context mcontext;
	private TextView emptyView;
	private UpFreshListView magazine_listview;
	private SubscribeMagazineListAdapter megazineAdapter;
	/**
	 * Rows handed to the adapter, each holding at most Column_Num magazines. The adapter keeps
	 * this same instance, so every update uses clear and addAll instead of assigning a new list.
	 */
	private List<List<Magazine>> list = new ArrayList<List<Magazine>>();

	/**
	 * Next page to request; the background step resets it to 0 on refresh, and each successful
	 * load increments it.
	 */
	private int pageIndex = 0;
	private boolean isDeleteMode = false;
	/**
	 * Date string from the last successful server response, used when reloading update flags and
	 * when redrawing in AfterFinishTask.
	 */
	private String RequestTime = null;
	private View viewLayout = null ;
	/**
	 * Session key used by the last fetch. While it is null and a key is stored, the first onResume
	 * starts a fetch; a later login or logout changes the stored key and triggers another.
	 */
	private String sessionkey = null ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		viewLayout = inflater.inflate(R.layout.new_subscribe_magazine_fragment, container, false);
		 // Must be set before initView, which builds the adapter with this context.
		 mcontext = getActivity() ;
		 initView(viewLayout);
		 return viewLayout;
	}

	private void initView(View v) {
		this.emptyView = (TextView)v.findViewById(R.id.subscribe_magazine_empty_view);
		emptyView.setVisibility(View.INVISIBLE);

		this.magazine_listview = (UpFreshListView)v.findViewById(R.id.subscribe_megazine_listview);
		this.magazine_listview.setSelector(getResources().getDrawable(R.color.common_layout_bg));
		this.megazineAdapter = new SubscribeMagazineListAdapter(mcontext, list, Column_Num);
		this.megazineAdapter.setOnMagazineItemClickListener(this);
		this.magazine_listview.setAdapter(megazineAdapter);
		megazineAdapter.notifyDataSetChanged();
		magazine_listview.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

			@Override
			public void onRefresh() {
				MJStaticEventUtility.onEvent(mcontext, R.string.subscribemagazinefragment_0_periodical_module,
						R.string.subscribemagazinefragment_0_pull_refresh);
				SubscribeMagazineFragment.this.onRefresh();
			}

		});

		magazine_listview.setOnScrollLoadMoreListener(new OnScrollLoadMoreListener() {

			@Override
			public void OnScrollLoadMore(View view) {
				MJStaticEventUtility.onEvent(mcontext, R.string.subscribemagazinefragment_0_periodical_module,
						R.string.subscribemagazinefragment_0_load_more);
				// Load-more needs a connection; without one the footer state is ended at once and
				// a toast explains why.
				if(CheckInternet.getInstance(mcontext).checkInternet()){
					GetMagazineDataAsyncTask(false).execute();
				}else{
					magazine_listview.onRefreshComplete();
					Toast.makeText(mcontext ,R.string.net_not_available,  Toast.LENGTH_LONG).show();
				}

			}
		});
	}

	@Override
	public void onItemClick(Magazine magazine) {
		// The placeholder opens MagazineAllShowActivity; real items either open their list or, in
		// delete mode, cancel their subscription.
		if (magazine.getItemID() == EmptyMessageId) {
			Intent intent = new Intent();
			intent.setClass(mcontext, MagazineAllShowActivity.class);
			startActivity(intent);
		} else {
			if (!magazine.isDeleteMode()) {
				// Both column flags for this ID are updated before the magazine list is opened.
				MagazineUtil.getInstance().UpdateNewColumnFlagData(mcontext,
						magazine.getItemID());
				MagazineUtil.getInstance().UpdateUpdateNumColumnFlagData(
						mcontext, magazine.getItemID());
				MagazineUtil.getInstance().IntentMagazineListAct(mcontext,
						magazine);
			} else {
				CancelSubscribeMagazineAsyncTask(magazine.getItemID()).execute();
			}
		}
	}

	@Override
	public void onItemLongClick(Magazine magazine) {
		// Ignored for the placeholder and when JudgeUserRole is false. Delete mode is read from
		// the pressed item, which matches every item because updateDeleteMode sets all of them
		// together.
		if (magazine.getItemID() != EmptyMessageId) {
			boolean userRole = MJUserRoleAuthority.getInstance()
					.JudgeUserRole(mcontext);
			if (userRole) {
				if (!magazine.isDeleteMode()) {
					if (updateDeleteMode(true)) {
						Toast.makeText(mcontext, R.string.subscribemagazinefragment_0_click_back, Toast.LENGTH_LONG)
								.show();
					}
				} else {
					updateDeleteMode(false);
					Toast.makeText(mcontext, R.string.subscribemagazinefragment_0_close_edit, Toast.LENGTH_LONG)
							.show();
				}
			}
		}
	}

	/**
	 * Callbacks to the host: PreManageMode tells whether managing is possible, AfterManagedMode
	 * reports entry into delete mode, and CancelMagazineSubscribeState passes a magazine whose
	 * subscription was cancelled.
	 */
	public interface SubscribeManagedListener {
		public void PreManageMode(boolean isSubscribe);

		public void AfterManagedMode();

		public void CancelMagazineSubscribeState(Magazine magazine);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Fails fast if the host cannot receive the callbacks.
			mListener = (SubscribeManagedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement SubscribeManagedListener");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Local data is shown before any network request, so the grid is filled even offline.
		if(UserInfoShareprefrence.getInstance(mcontext).getLoginState()){
			loadUserStateLocalData();
		}else{
			loadUnUserStateRecommendCacheData();
		}
		if(!TextUtils.equals(sessionkey, UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey())){
			if( CheckInternet.getInstance(mcontext).checkInternet()){
				GetMagazineDataAsyncTask(true).execute();
			}
		}
	}

	/**
	 * Does nothing before the view exists, since magazine_listview is only set in initView.
	 */
	public void onRefresh(){
		if (magazine_listview != null) {
			if( CheckInternet.getInstance(mcontext).checkInternet()){
					GetMagazineDataAsyncTask(true).execute();
			}else{
				Toast.makeText(getActivity() ,R.string.net_not_available,  Toast.LENGTH_LONG).show();
				magazine_listview.onRefreshComplete();
			}
		}
	}

	/**
	 * Returns false when the view has not been created. The grid is re-split after the mode change
	 * because the placeholder is added or removed. For example, 5 magazines plus the placeholder
	 * make two rows of 3; entering delete mode drops the placeholder, leaving rows of 3 and 2.
	 */
	public boolean updateDeleteMode(boolean deleteMode) {
		boolean isupdate = true;
		if (magazine_listview != null && megazineAdapter != null) {
			List<Magazine> magazineAllList = groupList(list);
			updateListDeleteMode(magazineAllList, deleteMode);
			list.clear();
			list.addAll(subListByColumns(magazineAllList, Column_Num));
			megazineAdapter.notifyDataSetChanged(true);
		} else {
			isupdate = false;
		}
		return isupdate;
	}

	public void updateListDeleteMode(List<Magazine> magazineAllList,
			boolean deleteMode) {
		// Every item gets the flag. Entering delete mode removes the placeholder and reports
		// AfterManagedMode; leaving it restores the placeholder and reports PreManageMode.
		if (magazineAllList != null) {
			for (Magazine magazine : magazineAllList) {
				magazine.setDeleteMode(deleteMode);
			}
			setDeleteMode(deleteMode);
			if (deleteMode) {
				removeEnptyMagazineFromList(magazineAllList);
				System.err.println();
				if (mListener != null) {
					mListener.AfterManagedMode();
				}
			} else {
				appendEnptyMagazineList(magazineAllList);
				if (mListener != null) {
					mListener.PreManageMode(magazineAllList.size() != 0);
				}
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the view reference and empties the shared rows so the next onCreateView starts
		// from an empty grid.
		this.viewLayout = null ;
		if (list != null) {
			list.clear();
		}
	}

	public void loadUserStateLocalData(){
		List<Magazine> localList = MagazineUtil.getInstance().getSubscribeMagazineList(mcontext);
		 // The stored list is passed through the update-flag reload using the last server date,
		 // which is null before any fetch.
		 localList = ReloadUpdateNumColumnFlagData(localList, RequestTime);

		if(localList != null){
				// A null list leaves the grid untouched. PreManageMode(true) is sent only when
				// real magazines exist, checked before the placeholder is appended.
				if(!localList.isEmpty() &&  mListener != null){
					mListener.PreManageMode(true);
				}
			     appendEnptyMagazineList(localList);
				list.clear();
				list.addAll(subListByColumns(localList, Column_Num));
				megazineAdapter.notifyDataSetChanged();
				megazineAdapter.FooterViewDeal(magazine_listview, list , 0);
			}
		}

	private void loadUnUserStateRecommendCacheData() {
		if (this.mListener != null) {
			// Logged-out users can never manage subscriptions, so the host is told so first.
			mListener.PreManageMode(false);
		}

		List<Magazine> localList = new ArrayList<Magazine>();
		String cacheData = GetDataFromService.getInstance(this.mcontext)
				.getRemmendJournalByUserDeviceIDFromCacheData();
		// If the cache, its parse or its payload is missing, localList stays empty and the grid
		// shows only the placeholder.
		if (cacheData != null) {
			BaseObject baseObj = LiteratureListDataUtil.getBaseObjectResult(cacheData);
			if (baseObj != null) {
				String jsondata = baseObj.getObj();

				if (jsondata != null) {
					localList = MagazineUtil.getInstance().getMagazineList(jsondata);
				}
				localList = ReloadUpdateNumColumnFlagData(localList,
						baseObj.getDatestr());
			}
		}
		appendEnptyMagazineList(localList);
		list.clear();
		list.addAll(subListByColumns(localList, Column_Num));
		megazineAdapter.notifyDataSetChanged();
		megazineAdapter.FooterViewDeal(magazine_listview, list, 0);
	}

	/**
	 * Only builds the task; callers must call execute(). isRefresh decides whether results replace
	 * the grid or extend it.
	 */
	public SelfAsyncTask GetMagazineDataAsyncTask(final boolean isRefresh) {
		SelfAsyncTask sat = SelfAsyncTask.CreateInstance(mcontext, false);
		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {

			@Override
			public void onPreExecuteDeal() {
				magazine_listview.onPreRefreshView();
			}

			@Override
			public void onSuccessPostExecuteDeal(BaseObject baseObj) {
				List<Magazine> magazinelist = new ArrayList<Magazine>();
				String jsondata = baseObj.getObj();
				if(jsondata != null){
					magazinelist = MagazineUtil.getInstance().getMagazineList(jsondata);
				}
				// Only logged-in results are written back through refreshMagazineDatabase;
				// recommendations are not stored.
				if(UserInfoShareprefrence.getInstance(mcontext).getLoginState()){
					MagazineUtil.getInstance().refreshMagazineDatabase(mcontext,magazinelist);
				}
				if (mListener != null) {
					// Managing is offered only when this page returned magazines and the user is
					// logged in.
					mListener.PreManageMode(magazinelist.size() != 0 && UserInfoShareprefrence.getInstance(mcontext).getLoginState());
				}
				appendEnptyMagazineList(magazinelist);
				// Saved before the reload so the flags and the later redraw use the same server
				// date.
				RequestTime = baseObj.getDatestr();
				magazinelist = ReloadUpdateNumColumnFlagData(magazinelist, RequestTime);
				// A refresh replaces all rows, while load-more puts the new page after the
				// existing magazines, keeping a single placeholder at the end.
				if(isRefresh){
					list.clear();
				} else {
					// For example, rows [A,B,C],[D,P], where P is the placeholder, flatten to
					// A,B,C,D,P; P is dropped, the new page E,F,P is added, and A..F,P is re-split
					// into rows of 3.
					List<Magazine> allList = groupList(list);
					removeEnptyMagazineFromList(allList);
					allList.addAll(magazinelist);
					magazinelist = allList;
					list.clear();
				}
				list.addAll(subListByColumns(magazinelist, Column_Num));
				pageIndex++;
				megazineAdapter.FooterViewDeal(magazine_listview, list, 0);
			}

			@Override
			public void AfterFinishTask() {
				// Redraws with the server date and closes the refresh header or footer.
				megazineAdapter.notifyDataSetChanged(RequestTime);
				magazine_listview.onRefreshComplete();
			}

			@Override
			public BaseObject doInBackgroundDeal(String... params) {
				BaseObject baseObj = null;
				// Stored in the field so onResume can later tell whether the session changed; with
				// no key no request is made and null is returned.
				sessionkey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey() ;
				if(sessionkey != null){
					GetDataFromService gdfs = GetDataFromService
							.getInstance(mcontext);
					String magazineData = null;
					if(isRefresh){
						// The refresh reset happens here, before the request, so a refresh always
						// asks for page 0.
						pageIndex = 0 ;
					}
					// The login state picks the service call: subscribed journals for users,
					// device-based recommendations otherwise.
					if(UserInfoShareprefrence.getInstance(mcontext).getLoginState()){
						magazineData = gdfs
						.GetJournalByDefineSpecialtyDataFromService(sessionkey ,pageIndex, 500 , MAGAZINE_SUBSCRIBE_FLAG);
					}else{
						magazineData = gdfs.getRemmendJournalByUserDeviceIDFromService(sessionkey , pageIndex , 500);
					}
					if (magazineData != null) {
						baseObj = LiteratureListDataUtil
								.getBaseObjectResult(magazineData);
					}
				}
				return baseObj;
			}

		});

		return sat;
	}

	// Splits the flat list into rows of the given column count; the last row may be shorter
	private List<List<Magazine>> subListByColumns(List<Magazine> list, int columns) {
		List<List<Magazine>> groupList = new ArrayList<List<Magazine>>();
		// For example, 7 items in 3 columns give 2 full rows, [0,3) and [3,6), plus the remainder
		// row [6,7). The rows are subList views backed by the passed list, so that list must not
		// be changed structurally while the rows are in use.
		int count = list.size();
		int rows = count / columns;
		for (int i = 0; i < rows; i++) {
			groupList.add(list.subList(i * columns, (i + 1) * columns));
		}
		if (count % columns > 0) {
			groupList.add(list.subList(rows * columns, list.size()));
		}

		return groupList;
	}

	private List<Magazine> groupList(List<List<Magazine>> grouplist) {
		// Copies into a new ArrayList, so editing the result leaves the current rows and their
		// backing list alone.
		List<Magazine> list = new ArrayList<Magazine>();
		for (List<Magazine> magaList : grouplist) {
			list.addAll(magaList);
		}
		return list;
	}

	private List<Magazine> ReloadUpdateNumColumnFlagData(List<Magazine> magazineList, String systemDateStr) {
		// Null passes straight through; otherwise the DAO's returned list replaces the input.
		if(magazineList == null){
			return null;
		}
		UpdateNumColumnFlagDAO updateNumColumFlagDao = UpdateNumColumnFlagDAO.getInstance(this.mcontext) ;
		magazineList = updateNumColumFlagDao.BatchReLoadMagazines(magazineList, systemDateStr);
		return magazineList ;
	}

	public SelfAsyncTask CancelSubscribeMagazineAsyncTask(final int j_id) {
		final int itemId = j_id;
		SelfAsyncTask sat = SelfAsyncTask.CreateInstance(mcontext, true);
		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {

			@Override
			public void onPreExecuteDeal() {

			}

			@Override
			public void onSuccessPostExecuteDeal(BaseObject baseObj) {
				// On success, the matching magazine is removed from a flattened copy of the grid,
				// deleted from local storage and reported to the host.
				boolean cancelSubscribe = baseObj.isResultObj();
				if (cancelSubscribe) {
					List<Magazine> magazineList = groupList(list);
					for (Magazine magazine : magazineList) {
						if (magazine.getItemID() == itemId) {
							magazineList.remove(magazine);
							MagazineUtil.getInstance().deleteSubscribeMagazine(mcontext,
									magazine);
							// Lowers the subscriber count without going below zero: 1 becomes 0,
							// and 0 stays 0.
							magazine.setSubscibe(magazine.getSubscibe() == 0 ? 0 : magazine.getSubscibe() - 1);
							if (mListener != null) {
								mListener.CancelMagazineSubscribeState(magazine);
							}
							// Leaving the for-each loop right after remove means its iterator
							// never advances past the structural change, which would throw
							// ConcurrentModificationException.
							break;
						}
					}
					Toast.makeText(mcontext, R.string.subscribemagazinefragment_0_cancle, Toast.LENGTH_SHORT).show();
					list.clear();
					list.addAll(subListByColumns(magazineList, Column_Num));
				} else {
					Toast.makeText(mcontext, R.string.subscribemagazinefragment_0_operate_failed, Toast.LENGTH_SHORT).show();
				}
				// In delete mode the placeholder is already gone, so cancelling the last
				// subscription leaves no rows; a single placeholder row is restored and managing
				// is switched off.
				if (list.size() == 0) {
					List<Magazine> appendList = new ArrayList<Magazine>();
					appendEnptyMagazineList(appendList);
					list.add(appendList);
					if(mListener != null){
						mListener.PreManageMode(false);
					}
				}
				megazineAdapter.notifyDataSetChanged(true);
			}

			@Override
			public void AfterFinishTask() {
			}

			@Override
			public BaseObject doInBackgroundDeal(String... params) {
				// Starts as a new BaseObject, so the success handler never receives null, even
				// without a session key or a response.
				BaseObject baseObj = new BaseObject();
				String sessionkey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
				if(sessionkey != null){
	                 GetDataFromService gdfs = GetDataFromService.getInstance(mcontext);
					 String MagazineData = gdfs.subscibeJournalToService(
							sessionkey, true, String.valueOf(itemId));
					 if (MagazineData != null) {
						baseObj = LiteratureListDataUtil.getBaseObjectResult(MagazineData);
					}
				}
				return baseObj;
			}

		});
		return sat;
	}

	/**
	 * Appends the "subscribe" placeholder cell to the end of the list if it is not already there.
	 *
	 * @param magazineList list to append to
	 */
	private void appendEnptyMagazineList(List<Magazine> magazineList) {
		Magazine magazine = appendEnptyMagazine();
		// contains compares a freshly built instance through Magazine.equals, so whether a
		// duplicate is avoided depends on that method.
		if(!magazineList.contains(magazine)){
			magazineList.add(magazine);
		}

	}

	/**
	 * Removes the "subscribe" placeholder cell from the list if present.
	 *
	 * @param magazineList list to remove from
	 */
	private void removeEnptyMagazineFromList(List<Magazine> magazineList) {
		Magazine magazine =  appendEnptyMagazine();
		if(magazineList.contains(magazine)){
			magazineList.remove(magazine);
		}
	}

	/**
	 * Builds the placeholder with EmptyMessageId and the localized subscribe label; it needs
	 * mcontext to be set.
	 */
	private Magazine appendEnptyMagazine() {
		Magazine magazine = new Magazine();
		try {
		    magazine.setItemID(EmptyMessageId);
			magazine.setItemName(mcontext.getString(R.string.subscribemagazinefragment_0_subscribe));
		} catch (Exception e) {
			magazine.setItemID(EmptyMessageId);
			magazine.setItemName(mcontext.getString(R.string.subscribemagazinefragment_0_subscribe));
		}
	   return magazine;
	}

	public boolean isDeleteMode() {
		return isDeleteMode;
	}

	public void setDeleteMode(boolean isDeleteMode) {
		// In this class it is written only by updateListDeleteMode, together with the per-item
		// flags.
		this.isDeleteMode = isDeleteMode;
	}
}
