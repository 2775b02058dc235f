/*
 * Shows the logged-in user's favourite literature in a pull-to-refresh list, or a login prompt
 * when logged out. On each resume the list is filled from the local favourites store, and a server
 * fetch follows when the network is up and the session key differs from the one the last fetch
 * used. Every fetch, from resume or pull-to-refresh, runs through GetCollectAsyncTask, which
 * replaces the local store and shown list with the server's favourites, or empties both when the
 * server reports none. Tapping an item opens its detail screen.
 */
package com.Drarorel.myliterature;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.Drarorel.R;
import com.Drarorel.main.BaseObject;
import com.Drarorel.main.ListDocAdapter;
import com.Drarorel.main.Literature;
import com.Drarorel.main.LiteratureListDataUtil;
import com.Drarorel.netdata.GetDataFromService;
import com.Drarorel.netdata.MJSessionKeyUtility;
import com.Drarorel.netdata.SelfAsyncTask;
import com.AlvaTor.CheckInternet;
import com.AlvaTor.widgets.OnHeaderRefreshListener;
import com.AlvaTor.widgets.UpFreshListView;
import com.TeldeRex.Util.IntentToUserManageActUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.net.SessionKeyBuildInfoVO;

import java.util.ArrayList;
import java.util.List;

public class FavoriteListFragment extends Fragment {

	private static String TAG = FavoriteListFragment.class.getSimpleName();
	/**
	 * Backs the adapter directly, so it is changed in place and followed by notifyDataSetChanged.
	 */
	private ArrayList<Literature> list = new ArrayList<Literature>();
	private UpFreshListView collect_listview;
	private ListDocAdapter listItemAdapter;
	private Context mcontext;
	/**
	 * Session key used by the latest fetch; it starts null, so the first resume with a stored key
	 * and a network fetches.
	 */
	private String sessionkey = null;
	private FavoriteLoginView loginLayout;
	private TextView refer_textview;
	public static boolean isUpdate = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.favorite_list_main, container, false);
		mcontext = getActivity();
		initView(view);
		return view;
	}

	private void initView(View view) {
		refer_textview = (TextView) view.findViewById(R.id.favorite_list_main_refer_text);
		collect_listview = (UpFreshListView) view.findViewById(R.id.upfresh_listview);
		loginLayout = (FavoriteLoginView) view.findViewById(R.id.favorite_list_main_layout_login);
		
		listItemAdapter = new ListDocAdapter(mcontext, collect_listview, list);
		collect_listview.setAdapter(listItemAdapter);
		collect_listview.setOnItemClickListener(selectlistener);
		
		loginLayout.getBtnLogin().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SessionKeyBuildInfoVO sessionKeyInfo = MJSessionKeyUtility.getInstance(getActivity()).getSessionkeyBuildeInfo();
				// Opens the login screen with the session-key details from MJSessionKeyUtility.
				IntentToUserManageActUtil.IntentToLoginAct(getActivity(), sessionKeyInfo);
			}
		});
		
		collect_listview.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

			@Override
			public void onRefresh() {
				if (CheckInternet.getInstance(mcontext).checkInternet()) {

					if (UserInfoShareprefrence.getInstance(mcontext).getLoginState() == true) {
						GetCollectAsyncTask(true)
								.execute();
					} else {
						Toast.makeText(mcontext, R.string.unlogin,
								Toast.LENGTH_LONG).show();
						// No task runs on these paths, so the refresh header must be closed here.
						collect_listview.onRefreshComplete();
					}
				} else {
					Toast.makeText(mcontext, R.string.net_empty,
							Toast.LENGTH_LONG).show();
					collect_listview.onRefreshComplete();
				}
			}
		});
	}

	private AdapterView.OnItemClickListener selectlistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Literature literature = (Literature) parent.getItemAtPosition(position);
			if (literature != null) {
				LiteratureListDataUtil.ListToDetailAct(mcontext, literature, TAG, TAG);
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();

		boolean loginState = UserInfoShareprefrence.getInstance(mcontext).getLoginState();
		if (loginState) {
			loginLayout.setVisibility(View.GONE);
			refer_textview.setVisibility(View.VISIBLE);
			getDataFromCache();
			// Refetches only when the stored session key changed since the last fetch, e.g. after
			// logging in as another user, so ordinary resumes show the cached list without a
			// network call.
			if(!TextUtils.equals(sessionkey, UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey()) && CheckInternet.getInstance(mcontext).checkInternet()){
				GetCollectAsyncTask(true).execute();
			}
		} else {
			// Dropping the list keeps a previous user's favourites from showing behind the login
			// prompt.
			list.clear();
			refer_textview.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
			loginLayout.setTvMsg(R.string.favoritelistfragment_0_text1);
		}
		// Runs for both branches, so the adapter reflects the filled or emptied list.
		listItemAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	public void getDataFromCache() {
		
		List<Literature> favList = CollectDadaListUtil.getInstance()
				.getLiteratureList(mcontext);
		// The empty-list hint is hidden here; a fetch that finds no rows shows it again.
		refer_textview.setVisibility(View.GONE);
		list.clear();
		list.addAll(favList);
		
		listItemAdapter.notifyDataSetChanged();
	}

	private SelfAsyncTask GetCollectAsyncTask(final boolean ClearList) {
		SelfAsyncTask sat = SelfAsyncTask.CreateInstance(mcontext, false);
		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {

			@Override
			public void onPreExecuteDeal() {
				// Starts the header's refreshing state, which AfterFinishTask ends.
				collect_listview.onPreRefreshView();
			}

			@Override
			public BaseObject doInBackgroundDeal(String... params) {
				BaseObject baseObject = null;
				// Recording the key here is what onResume later compares against.
				sessionkey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
				if (sessionkey != null) {

					String collectData = GetDataFromService.getInstance(mcontext)
							.GetLiteratureListByUserFavFromService(sessionkey);
					if (collectData != null) {
						baseObject = LiteratureListDataUtil.getBaseObjectResult(collectData);
					}
					return baseObject;
				}
				return null;
			}

			@Override
			public void onSuccessPostExecuteDeal(BaseObject baseObject) {

				// Zero rows empties both the shown list and the local store and shows the hint.
				if (baseObject.getNumRows() == 0) {
					// With ClearList false an empty reply keeps the shown list and the store, and
					// only the hint and toast appear; both callers pass true.
					if (ClearList) {
						list.clear();
						CollectDadaListUtil.getInstance().saveFavLiteratureList(mcontext, new ArrayList<Literature>());
						listItemAdapter.notifyDataSetChanged();
					}
					refer_textview.setVisibility(View.VISIBLE);
					Toast.makeText(mcontext, R.string.favoritelistfragment_0_text, Toast.LENGTH_SHORT).show();
				} else if (baseObject.getObj() != null) {
					if (ClearList) {
						list.clear();
					}
					refer_textview.setVisibility(View.GONE);

					ArrayList<Literature> collectlist = new ArrayList<Literature>();
					collectlist.addAll(LiteratureListDataUtil.getLiteratureList(baseObject.getObj()));
					// The server list replaces the stored favourites but is appended to the shown
					// list, so with ClearList false the shown list can hold more than the store.
					CollectDadaListUtil.getInstance().saveFavLiteratureList(mcontext, collectlist);
					list.addAll(collectlist);

					listItemAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void AfterFinishTask() {
				collect_listview.onRefreshComplete();
			}
		});

		return sat;
	}
}
