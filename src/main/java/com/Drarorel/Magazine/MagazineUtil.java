/*
 * Helpers for the magazine screens: they parse server JSON into view objects, update local flag
 * tables, subscribe to a magazine through a background task, open the magazine list screen, and
 * keep a local DB4o store of subscribed magazines. The subscribe task calls the server off the
 * main thread. On success it saves the magazine through saveSubscribeMagazine and then fires the
 * caller's SubscribeMagazineCallBack. The class holds no state besides its lazily created
 * singleton.
 */
package com.Drarorel.Magazine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.Drarorel.ConstantData;
import com.Drarorel.OrmSqlite.DAO.NewColumnFlagDAO;
import com.Drarorel.OrmSqlite.DAO.UpdateNumColumnFlagDAO;
import com.Drarorel.R;
import com.Drarorel.db4o.MagazineDB4oHelper;
import com.Drarorel.main.BaseObject;
import com.Drarorel.main.LiteratureListDataUtil;
import com.Drarorel.netdata.GetDataFromService;
import com.Drarorel.netdata.SelfAsyncTask;
import com.Drarorel.statistic.MJStaticEventUtility;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MagazineUtil {

	/**
	 * Created on the first call to getInstance; the synchronized method keeps two threads from
	 * creating separate instances.
	 */
	private static MagazineUtil mu = null;

	public static synchronized MagazineUtil getInstance() {
		if (mu == null) {
			mu = new MagazineUtil();
		}
		return mu;
	}

	/**
	 * Parses each array element separately and skips elements that Gson turns into null. Any
	 * exception ends the loop and returns what was parsed so far, so a null array yields an empty
	 * list.
	 */
	public List<ListCategoryAdapterShowVO> getListCategoryAdapterShowVOList(JSONArray jsons) {
		List<ListCategoryAdapterShowVO> listdata = new ArrayList<ListCategoryAdapterShowVO>();

		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		try {
			final int len = jsons.length();
			for (int i = 0; i < len; i++) {
				ListCategoryAdapterShowVO listCategoryAdapterShow = gson.fromJson(jsons.get(i).toString(),
						ListCategoryAdapterShowVO.class);
				if (listCategoryAdapterShow != null) {
					listdata.add(listCategoryAdapterShow);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listdata;
	}

	public List<Magazine> getMagazineList(String json) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		// The anonymous TypeToken subclass keeps the generic element type, so Gson builds Magazine
		// objects rather than untyped maps.
		Type listType = new TypeToken<ArrayList<Magazine>>() {
		}.getType();
		return gson.fromJson(json, listType);
	}

	public void UpdateUpdateNumColumnFlagData(Context mcontext, int ItemId) {
		// An id of 0 is treated as no item and leaves the flag table untouched; other ids are
		// passed as strings, e.g. 42 becomes "42".
		if (ItemId != 0) {
			UpdateNumColumnFlagDAO updateNumColumFlagDao = UpdateNumColumnFlagDAO.getInstance(mcontext);
			updateNumColumFlagDao.UpdateMagazineClickState(ItemId + "");
		}
	}

	public void UpdateNewColumnFlagData(Context mcontext, int ItemId) {
		if (ItemId != 0) {
			NewColumnFlagDAO newColumFlagDao = NewColumnFlagDAO.getInstance(mcontext);
			newColumFlagDao.UpdateMagazineIDNewState(ItemId + "", false);
		}
	}

	/**
	 * Queries the DAO only when isNew is true, so a false hint returns false without reading the
	 * database.
	 */
	public boolean JudgeIsNewState(final NewColumnFlagDAO newColumFlagDao, final String itemID, boolean isNew) {
		boolean newState = false;
		if (isNew) {
			newState = newColumFlagDao.QueryThisMagazineIsNewState(itemID);
		}
		return newState;
	}

	/**
	 * 对某一个期刊进行订阅操作 执行异步任务
	 * 
	 */
	public SelfAsyncTask SubscribeMagazineAsyncTask(final Context context, final BaseAdapter adapter,
			final Magazine magazine, final SubscribeMagazineCallBack callBack) {
		// The returned task is only configured here; nothing in this method starts it.
		SelfAsyncTask sat = SelfAsyncTask.CreateInstance(context, true);

		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {
			@Override
			public BaseObject doInBackgroundDeal(String... params) {
				// Starts from an empty BaseObject so the post-execute step still gets a result
				// when there is no session key or the server returns nothing.
				BaseObject baseObj = new BaseObject();
				String sessionkey = UserInfoShareprefrence.getInstance(context).getLocalSessionKey();
				if (sessionkey != null) {
					GetDataFromService gdfs = GetDataFromService.getInstance(context);
					String subscibeJournalData = gdfs.subscibeJournalToService(sessionkey, false,
							magazine.getItemID() + "");
					if (subscibeJournalData != null) {
						baseObj = LiteratureListDataUtil.getBaseObjectResult(subscibeJournalData);
					}
				}
				return baseObj;
			}

			@Override
			public void AfterFinishTask() {
			}

			@Override
			public void onPreExecuteDeal() {

			}

			@Override
			public void onSuccessPostExecuteDeal(BaseObject baseObj) {
				// On success the magazine is marked subscribed and saved locally before the
				// optional callback runs, so listeners see the stored state; otherwise a short
				// failure toast is shown.
				boolean isSubscibe = baseObj.isResultObj();
				if (isSubscibe) {
					magazine.setSubscibe(isSubscibe);
					// The count is incremented, e.g. 0 becomes 1, before the record is saved.
					magazine.setSubscibe(magazine.getSubscibe() + 1);
					saveSubscribeMagazine(context, magazine);
					if (callBack != null) {
						callBack.afterSubScribeCallBack();
					}
				} else {
					Toast.makeText(context, R.string.magazineutil_0_operate_failed, Toast.LENGTH_SHORT).show();
				}
			}
		});

		return sat;
	}

	public void IntentMagazineListAct(Context mcontext, Magazine magazine) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The receiving activity must read the Magazine from the "MagazineVO" key inside the
		// "MagazineBundle" extra.
		bundle.putSerializable("MagazineVO", magazine);
		intent.putExtra("MagazineBundle", bundle);
		intent.setClass(mcontext, MagazineListActivity.class);
		// The click event is logged with the item id before launch. mcontext must be an Activity,
		// because the list is started for result with ConstantData.MagazineToList.
		MJStaticEventUtility.onEvent(mcontext, mcontext.getString(R.string.magazineutil_0_click), magazine.getItemID() + "");

		((Activity) mcontext).startActivityForResult(intent, ConstantData.MagazineToList);
	}

	/**
	 * 订阅期刊保存到数据库
	 * 
	 * @param context
	 * @param magazine
	 */
	public void saveSubscribeMagazine(Context context, Magazine magazine) {
		MagazineDB4oHelper magazineDbHelper = MagazineDB4oHelper.getInstance(context);
		// Saves only when no record with this item id exists, so repeated subscribes don't
		// duplicate rows; the helper is closed only on that path.
		if (!magazineDbHelper.isContainMagazine(magazine.getItemID())) {
			magazineDbHelper.saveMagazine(magazine);
			magazineDbHelper.close();
		}
	}

	/**
	 * 在本地删除期刊记录
	 * 
	 * @param context
	 * @param magazine
	 */
	public void deleteSubscribeMagazine(Context context, Magazine magazine) {
		MagazineDB4oHelper magazineDbHelper = MagazineDB4oHelper.getInstance(context);
		// Deletes only an existing record and, as when saving, closes the helper only when
		// something changed.
		if (magazineDbHelper.isContainMagazine(magazine.getItemID())) {
			magazineDbHelper.delMagazine(magazine.getItemID());
			magazineDbHelper.close();
		}
	}

	/**
	 * 判断本地是否存有该期刊记录
	 * 
	 * @param context
	 * @param magazine
	 * @return
	 */
	public boolean isContainMagazine(Context context,Magazine magazine){
		boolean isContain = false;
		// A null context or magazine returns false without opening the store.
		if (context != null && magazine != null) {
			MagazineDB4oHelper magazineDbHelper = MagazineDB4oHelper.getInstance(context);
			isContain = magazineDbHelper.isContainMagazine(magazine.getItemID());
		}
		return isContain;
	}
	/**
	 * 获取本地订阅期刊列表
	 * @param context
	 * @return
	 */
	public List<Magazine> getSubscribeMagazineList(Context context) {
		List<Magazine> magazineList = new ArrayList<Magazine>();
		MagazineDB4oHelper magazineDbHelper = MagazineDB4oHelper.getInstance(context);
		// Copied into a new list, so callers can change the result without touching the list the
		// helper returned.
		magazineList.addAll(magazineDbHelper.fetchAllRowsOrderDescending());
		return magazineList;
	}

	/**
	 * 刷新本地订阅期刊数据库
	 * 
	 * @param context
	 * @param magazineList
	 */
	public void refreshMagazineDatabase(Context context, List<Magazine> magazineList) {
		MagazineDB4oHelper magazineDbHelper = MagazineDB4oHelper.getInstance(context);
		// Clearing before saving leaves the store holding exactly the given list; swapping the two
		// steps would wipe the new entries.
		magazineDbHelper.clearDatabase();
		magazineDbHelper.saveMagazineList(magazineList);
	}
}
