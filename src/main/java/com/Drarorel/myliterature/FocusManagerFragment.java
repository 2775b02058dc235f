/*
 * Shows the signed-in user's followed keywords in a pull-to-refresh list and lets them add or
 * remove keywords. There are two modes: list mode, where tapping an item opens FocusListActivity
 * for that keyword, and manager mode, where the add bar is shown and tapping an item offers
 * deletion. The shared list is filled from the local KeyWordDB4oHelper store on resume, then
 * replaced by server data. Fetch and add replace that store with the server's list, and delete
 * removes one row from it. The sessionkey field records the key used by the last fetch or add, so
 * onResume can tell when a reload is needed.
 */
package com.Drarorel.myliterature;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Drarorel.MJUserRoleAuthority;
import com.Drarorel.OrmSqlite.VO.FocusKeyVO;
import com.Drarorel.R;
import com.Drarorel.db4o.KeyWordDB4oHelper;
import com.Drarorel.main.BaseObject;
import com.Drarorel.main.LiteratureListDataUtil;
import com.Drarorel.netdata.GetDataFromService;
import com.Drarorel.netdata.MJSessionKeyUtility;
import com.Drarorel.netdata.SelfAsyncTask;
import com.Drarorel.statistic.MJStaticEventUtility;
import com.AlvaTor.CheckInternet;
import com.AlvaTor.Dialog.AbsBaseDialog;
import com.AlvaTor.Dialog.BaseDialog;
import com.AlvaTor.JSONDataUtils;
import com.AlvaTor.widgets.OnHeaderRefreshListener;
import com.AlvaTor.widgets.UpFreshListView;
import com.TeldeRex.Util.IntentToUserManageActUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.net.SessionKeyBuildInfoVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FocusManagerFragment extends Fragment {

	private ImageView search_button;

	private UpFreshListView focus_listview;
	private EditText search_editview;
	private RelativeLayout search_layout;

	private TextView refer_textview;

	/**
	 * Set in onCreateView before initView runs, because the adapter, toasts and helpers built in
	 * initView and later all use it.
	 */
	private Context mcontext;
	private FavoriteLoginView loginLayout;
	private FocusManagerAdapter listItemAdapter;

	/**
	 * Backing data for the list view; every add, delete or reload changes it and then calls
	 * listItemAdapter.notifyDataSetChanged.
	 */
	ArrayList<FocusKeyVO> list = new ArrayList<FocusKeyVO>();

	/**
	 * Null until a fetch or add task runs in the background; onResume compares it with the stored
	 * key to decide whether to reload.
	 */
	private String sessionkey = null;


	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.focus_main, container, false);
		// Assigned before initView, since initView passes it to the adapter constructor.
		mcontext = getActivity();
		initView(view);
		return view;
	}

	private void initView(View view){
		refer_textview = (TextView) view.findViewById(R.id.focus_main_refer_text);
		search_editview = (EditText) view.findViewById(R.id.focus_main_search_edit);
		search_button = (ImageView) view.findViewById(R.id.focus_main_search_button);
		// The button next to the text field gets the add icon: its click adds the typed keyword
		// rather than searching.
		search_button.setImageResource(R.drawable.focus_add_btn);
		search_layout = (RelativeLayout) view.findViewById(R.id.focus_main_search_layout);
		loginLayout = (FavoriteLoginView) view.findViewById(R.id.focus_main_layout_login);
		focus_listview = (UpFreshListView) view.findViewById(R.id.upfresh_listview);
		listItemAdapter = new FocusManagerAdapter(mcontext, list);
		focus_listview.setAdapter(listItemAdapter);
		focus_listview.setOnItemClickListener(ListListener);
		focus_listview.setOnHeaderRefreshListener(onHeaderRefreshlistener);

		// Opens the login screen with the current session-key build info; when the user comes
		// back, onResume reads the new login state.
		loginLayout.getBtnLogin().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				SessionKeyBuildInfoVO sessionKeyInfo = MJSessionKeyUtility.getInstance(getActivity()).getSessionkeyBuildeInfo();
				IntentToUserManageActUtil.IntentToLoginAct(getActivity(), sessionKeyInfo);

			}
		});



		search_editview.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returns true only for the IME search action, so other editor actions keep their
				// default handling.
				boolean flag = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					flag = true;
					searchMethod(v);
				}
				return flag;
			}
		});

		search_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchMethod(v);
			}
		});

	}



	private void searchMethod(View v) {
		// The statistics event is logged on every attempt, before the keyword is checked.
		MJStaticEventUtility.onEvent(mcontext, R.string.focusmanagerfragment_0_attention_module, R.string.focusmanagerfragment_0_search);

		String keyword = search_editview.getText().toString().trim();
		// Input of only spaces trims to empty and gets the toast, so no request is sent.
		if (TextUtils.isEmpty(keyword)) {
			Toast.makeText(mcontext, R.string.editview_null_data, Toast.LENGTH_LONG).show();
		} else {
			// The add task runs only when this role check passes; otherwise nothing happens here.
			boolean result = MJUserRoleAuthority.getInstance().JudgeUserRole(mcontext);
			if (result) {
				// The list is emptied only after a successful add, so it then holds only
				// the entries the server returned.
				AddFocusAsyncTask(keyword).execute();
			}
		}
	}

	/**
	 * Leaves manager mode: hides the add bar, marks every item as not in manage state and restores
	 * the item click that opens FocusListActivity.
	 */
	public void FocusListState() {
		search_layout.setVisibility(View.GONE);
		search_editview.clearFocus();

		for (FocusKeyVO focuskey : list) {
			focuskey.setState(false);
		}
		focus_listview.setOnItemClickListener(ListListener);
	}

	/**
	 * Enters manager mode: clears the text, forces the soft keyboard up and switches item clicks
	 * to the delete dialog.
	 */
	public void FocusManagerState() {
		refer_textview.setVisibility(View.GONE);
		search_layout.setVisibility(View.VISIBLE);
		search_editview.setText("");

			InputMethodManager inputManager = (InputMethodManager) (search_editview).getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(search_editview, InputMethodManager.SHOW_FORCED);

		// The hint text shows only when there is nothing to manage, for example after every
		// keyword has been deleted.
		refer_textview.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
		for (FocusKeyVO focuskey : list) {
			focuskey.setState(true);
		}

		focus_listview.setOnItemClickListener(ManagerListener);

		search_editview.setFocusable(true);
		search_editview.requestFocus();
		search_editview.findFocus();
	}

	/**
	 * Manager mode is defined by the add bar's visibility; it returns false before initView has
	 * set search_layout.
	 */
	public boolean isEditMode() {
		return (search_layout != null && search_layout.getVisibility() == View.VISIBLE) ? true : false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// When logged out, the list is cleared and the login panel replaces it, so a previous
		// user's keywords are not shown.
		boolean isLogin = UserInfoShareprefrence.getInstance(mcontext).getLoginState();
		if (isLogin) {
			loginLayout.setVisibility(View.GONE);
			refer_textview.setVisibility(View.VISIBLE);
			if (list.isEmpty()) {
				// The local store is read only into an empty list, so a resume with data already
				// loaded does not add duplicate rows.
				getDataFromSqlLite();
			}
			refer_textview.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
			if (CheckInternet.getInstance(mcontext).checkInternet()) {
				// reload from the server when the session key differs from the one last used
				if (!TextUtils.equals(sessionkey, UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey())) {
					GetFocusDataAsyncTask(true).execute();
				}
			}
		} else {
			list.clear();
			refer_textview.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
			loginLayout.setTvMsg(R.string.focus_main_0_refer_text1);
		}
		listItemAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void getDataFromSqlLite() {
		KeyWordDB4oHelper keyWordDB4oHelper = KeyWordDB4oHelper.getInstance(mcontext);
		List<FocusKeyVO> listFromSql = keyWordDB4oHelper.fetchAllRows();
		if (!listFromSql.isEmpty()) {
			refer_textview.setVisibility(View.GONE);
			list.addAll(listFromSql);
			listItemAdapter.notifyDataSetChanged();
		}
	}

	private OnHeaderRefreshListener onHeaderRefreshlistener = new OnHeaderRefreshListener() {
		@Override
		public void onRefresh() {
			// In manager mode, a pull ends at once with no reload, so the rows being managed are
			// not replaced underneath the user.
			if (isEditMode()) {
				focus_listview.onRefreshComplete();
			} else {
				if (CheckInternet.getInstance(mcontext).checkInternet()) {
					if (search_layout.getVisibility() != View.VISIBLE) {
						GetFocusDataAsyncTask(true).execute();
					}
				} else {
					// Offline pulls only show a toast and do not end the refresh state here.
					Toast.makeText(mcontext, R.string.net_empty, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Builds the reload task; with isClean true the server's list replaces the in-memory list
	 * instead of being appended.
	 */
	private SelfAsyncTask GetFocusDataAsyncTask(final boolean isClean) {
		SelfAsyncTask sat = SelfAsyncTask.getInstance(mcontext, false);
		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {

			@Override
			public BaseObject doInBackgroundDeal(String... params) {
				String focusData = null;
				BaseObject baseObject = null;
				// The field is updated before the request, so onResume treats this key as used
				// even if the request later fails.
				sessionkey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
				if (sessionkey != null) {
					focusData = GetDataFromService.getInstance(mcontext).GetUserKeywordListDataFromService(sessionkey);
					if (focusData != null) {
						baseObject = LiteratureListDataUtil.getBaseObjectResult(focusData);
					}
				}
				return baseObject;
			}

			@Override
			public void onSuccessPostExecuteDeal(BaseObject baseObject) {
				// A missing or failed response leaves both the list and the local store as they
				// were.
				if (baseObject == null || !baseObject.isResultObj()) {
					return;
				}
				List<FocusKeyVO> focuslist = getFocusDataList(baseObject.getObj());
				if (focuslist == null) {
					return;
				}
				// Example: a server reply of [] shows the hint and, with isClean, empties the list
				// and the local store.
				refer_textview.setVisibility(focuslist.isEmpty() ? View.VISIBLE : View.GONE);
				if (isClean) {
					list.clear();
				}
				list.addAll(focuslist);
				listItemAdapter.notifyDataSetChanged();

				KeyWordDB4oHelper keyWordDB4oHelper = KeyWordDB4oHelper.getInstance(mcontext);
				// The store is wiped and rewritten so it mirrors exactly the last server list that
				// was read next onResume.
				keyWordDB4oHelper.clearDatabase();
				keyWordDB4oHelper.saveObjectList(focuslist);
			}

			@Override
			public void AfterFinishTask() {
				// Ends the header animation whatever the outcome, pairing with onPreRefreshView in
				// onPreExecuteDeal.
				focus_listview.onRefreshComplete();
			}

			@Override
			public void onPreExecuteDeal() {
				focus_listview.onPreRefreshView();
			}
		});
		return sat;
	}

	private SelfAsyncTask AddFocusAsyncTask(final String keyWord) {
		SelfAsyncTask sat = SelfAsyncTask.CreateInstance(mcontext, true);
		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {

			@Override
			public void AfterFinishTask() {

			}

			@Override
			public BaseObject doInBackgroundDeal(String... params) {
				String searchData = null;
				BaseObject baseObject = null;
				// The add request uses the current stored key and records it in the field, like a
				// reload does.
				sessionkey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
				if (sessionkey != null) {
					searchData = GetDataFromService.getInstance(mcontext).AddKeyWordFromService(sessionkey, keyWord);
					if (searchData != null) {
						baseObject = LiteratureListDataUtil.getBaseObjectResult(searchData);
					}
				}
				return baseObject;
			}

			@Override
			public void onPreExecuteDeal() {
			}

			@Override
			public void onSuccessPostExecuteDeal(BaseObject baseObj) {
				List<FocusKeyVO> focuslist = new ArrayList<FocusKeyVO>();
				focuslist = getFocusDataList(baseObj.getObj());
				// An empty or unparsable reply leaves the list, the mode and the store unchanged.
				if (focuslist != null && focuslist.size() != 0) {
					list.clear();
					list.addAll(focuslist);
					// Called before notifyDataSetChanged so the rows are redrawn with their manage
					// state already set to true; it also clears the typed keyword.
					FocusManagerState();
					listItemAdapter.notifyDataSetChanged();

					KeyWordDB4oHelper keyWordDB4oHelper = KeyWordDB4oHelper.getInstance(mcontext);
					keyWordDB4oHelper.clearDatabase();
					keyWordDB4oHelper.saveObjectList(focuslist);

				}
			}
		});
		return sat;

	}

	/**
	 * Active only in manager mode; a tap asks before deleting the tapped keyword.
	 */
	private AdapterView.OnItemClickListener ManagerListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			final FocusKeyVO itemData = (FocusKeyVO) parent.getItemAtPosition(position);
			JudgeDeleteDialog(itemData);
		}

	};

	private void JudgeDeleteDialog(final FocusKeyVO itemData) {
		BaseDialog dialog = new BaseDialog(mcontext);
		dialog.show();
		dialog.setTitle(getString(R.string.focusmanagerfragment_0_dialog_title));
		dialog.setContent(getString(R.string.focusmanagerfragment_0_dialog_content));
		dialog.setDialogRightBtnOnClickListener(new AbsBaseDialog.DialogRightBtnOnClickListener() {
			@Override
			public void onButtonClick(View view) {
				// The role is checked again when deletion is confirmed, not when the dialog opens.
				boolean result = MJUserRoleAuthority.getInstance().JudgeUserRole(mcontext);
				if (result) {
					DeleteFocusDataAsyncTask(itemData).execute();
				}
			}
		});

	}

	private SelfAsyncTask DeleteFocusDataAsyncTask(final FocusKeyVO itemData) {
		SelfAsyncTask sat = SelfAsyncTask.CreateInstance(mcontext, true);
		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {

			@Override
			public BaseObject doInBackgroundDeal(String... params) {
				String focusData = null;
				// Starts as a new BaseObject, so post-execute still gets an object when there is
				// no session key or no response, and that object's isResultObj picks the toast.
				BaseObject baseObject = new BaseObject();
				// This local key shadows the field, so a delete does not change the key that
				// onResume compares.
				String sessionkey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
				if (sessionkey != null) {
					focusData = GetDataFromService.getInstance(mcontext).RemoveKeyWordFromService(sessionkey, itemData.getKeyWord());

					if (focusData != null) {
						baseObject = LiteratureListDataUtil.getBaseObjectResult(focusData);
					}
				}
				return baseObject;
			}

			@Override
			public void onSuccessPostExecuteDeal(BaseObject baseObject) {
				if (baseObject.isResultObj()) {
					KeyWordDB4oHelper keyWordDB4oHelper = KeyWordDB4oHelper.getInstance(mcontext);
					// The row is removed from both the local store and the in-memory list, and the
					// store is not rewritten from the server.
					keyWordDB4oHelper.deleteObject(itemData);

					// List.remove matches with equals, so itemData must match an element of list
					// for the row to disappear.
					list.remove(itemData);
					listItemAdapter.notifyDataSetChanged();
					refer_textview.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
					Toast.makeText(mcontext, R.string.focusmanagerfragment_0_delete_success, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mcontext, R.string.focusmanagerfragment_0_delete_failed, Toast.LENGTH_SHORT).show();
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

	private AdapterView.OnItemClickListener ListListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			FocusKeyVO itemContent = (FocusKeyVO) parent.getItemAtPosition(position);

			// FocusListActivity must read the "focusBundle" extra and its "keyword" string, as
			// these are the only data passed.
			Bundle bundle = new Bundle();

			bundle.putString("keyword", itemContent.getKeyWord());

			Intent intent = new Intent();
			intent.putExtra("focusBundle", bundle);
			intent.setClass(mcontext, FocusListActivity.class);
			startActivity(intent);

		}

	};

	/**
	 * Turns the server's JSON array into view objects; each element needs "keyword",
	 * "numrelationfiles" and "id".
	 */
	private List<FocusKeyVO> getFocusDataList(final String jsonData) {
		List<FocusKeyVO> focuslist = new ArrayList<FocusKeyVO>();
		try {
			JSONArray jsons = JSONDataUtils.StringToJSONArray(jsonData);
			int numRows = jsons.length();
			for (int i = 0; i < numRows; i++) {
				JSONObject json = (JSONObject) jsons.get(i);
				FocusKeyVO content = new FocusKeyVO();
				content.setKeyWord((String) json.get("keyword"));
				// Example: numrelationfiles 12 gives the first string resource, then "12", then
				// the second resource.
				content.setContent(getString(R.string.focusmanagerfragment_0_text) + json.get("numrelationfiles") + getString(R.string.focusmanagerfragment_0_text1));

				// An id that the JSON parser yields as another type fails this cast. The catch
				// below then discards the whole list.
				content.setId((Integer) json.get("id"));
				// New items start in list-mode state; FocusManagerState sets them to true when
				// needed.
				content.setState(false);

				focuslist.add(content);
			}

		} catch (Exception e) {
			// on a parse error no list is returned
			return null;
		}
		// An empty array yields an empty list, not null, so callers can tell "no keywords" apart
		// from a parse failure.
		return focuslist;
	}

}
