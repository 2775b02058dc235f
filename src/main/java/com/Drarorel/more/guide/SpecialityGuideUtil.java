/*
 * Helpers for the speciality guide: they turn the checked flags of speciality items into a
 * comma-separated ID string and back, upload that string to the server, and parse the guide's
 * nested JSON lists. The string built by getAllSelectedItemData is the format the rebuild and
 * upload methods take. A successful upload records in app-state preferences that the guide was
 * uploaded, then calls the caller's callback.
 */
package com.Drarorel.more.guide;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.Drarorel.LocalSave.SharedPrefer.AppUseStateShareService;
import com.Drarorel.netdata.MJSessionKeyUtility;
import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.netdata.ReturnDataUtil;
import com.AlvaTor.netdata.SelfAsyncTask;
import com.TeldeRex.SpecialClass.NewSpecialClassItemVO;
import com.TeldeRex.SpecialClass.NewSpecialClassVO;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.net.UserInfoDataFromService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class SpecialityGuideUtil {

	/**
	 * 获取到用户选择的所有ID列表（逗号分隔开）
	 */
	public static String getAllSelectedItemData(List<NewSpecialClassItemVO> specialClassItemList) {
		// A null list gives null, while a list with nothing checked gives an empty string.
		if (specialClassItemList == null)
			return null;
		
		List<Integer> selectedItemIdList = new ArrayList<Integer>();

		for (NewSpecialClassItemVO vo : specialClassItemList) {
			if (vo.isChecked()) {
				selectedItemIdList.add(vo.getId());
			}
		}
		
		// For checked ids 3, 7 and 12, Arrays.toString yields "[3, 7, 12]", whitespace removal
		// gives "[3,7,12]", and the substring below cuts the brackets to "3,7,12".
		String itemIdArr = Arrays.toString(selectedItemIdList.toArray()).replaceAll("\\s", "");
		return itemIdArr.substring(1, itemIdArr.length() - 1);// 除去首,尾的[],逗号分隔符仅保留一个
	}

	/**
	 * 根据保存的特长项目ID，重新构造特长列表
	 * @param selectedItemIds 保存的特长项目ID，逗号分隔开
	 */
	public void reBuildSpecialClassItemList(List<NewSpecialClassItemVO> specialClassItemList, String selectedItemIds) {
		// An empty or null ID string leaves every checked flag as it was; otherwise each item is
		// set checked exactly when its ID is listed, overwriting earlier selections.
		if (!TextUtils.isEmpty(selectedItemIds)) {
			String[] selectedItemArr = selectedItemIds.split(",");
			List<Integer> selectedItemList = StringArrToList(selectedItemArr);

			for (NewSpecialClassItemVO vo : specialClassItemList) {
				if (selectedItemList.contains(vo.getId())) {
					vo.setChecked(true);
				} else {
					vo.setChecked(false);
				}
			}
		}
	}

	private List<Integer> StringArrToList(String[] selectedItemArr) {

		if (selectedItemArr == null)
			return null;

		Integer[] selectedItemIdArr = new Integer[selectedItemArr.length];
		for (int i = 0; i < selectedItemArr.length; ++i) {
			// Trimming lets "3, 7" parse like "3,7"; a piece that is not an integer makes parseInt
			// throw NumberFormatException.
			selectedItemIdArr[i] = Integer.parseInt(selectedItemArr[i].trim());
		}
		return new ArrayList<Integer>(Arrays.asList(selectedItemIdArr));
	}

	/**
	 * 上传用户选择的医学专业的项目ID
	 * @param idArr 保存的特长项目ID，逗号分隔开
	 */
	public SelfAsyncTask UpLoadSpecialistAsyncTask(final Context mcontext, final String idArr, final AfterUploadSpecialistDataCallBack callBack) {

		// The task is only built here; the caller has to execute it.
		SelfAsyncTask sat = new SelfAsyncTask(mcontext, true);
		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {

			@Override
			public BaseObjectVO doInBackgroundDeal(String... params) {
				String sessionkey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
				// Without a locally stored session key one is fetched from the server; if that
				// also yields null, nothing is uploaded and the result is null.
				if (sessionkey == null) {
					sessionkey = MJSessionKeyUtility.getInstance(mcontext)
							.getSessionKeyFromService();
				}
				if (sessionkey != null) {

					String returnData = UserInfoDataFromService
							.getInstance(mcontext)
							.SaveSpecialtyByDeviceIDFromService(sessionkey, idArr);
					if (returnData != null) {
						return ReturnDataUtil.getBaseObjectResult(returnData);
					}
				}
				return null;
			}

			@Override
			public void onFinishedExecute() {
			}

			@Override
			public void onPostExecuteDeal(BaseObjectVO result) {
				// A null result, from no session key or no server reply, ends with no toast and no
				// callback.
				if (result != null) {
					if (result.isResultObj()) {
						// The uploaded flag is saved before the callback runs, so the callback
						// already sees it.
						AppUseStateShareService appUseStateShareService = AppUseStateShareService.getInstance(mcontext);
						appUseStateShareService.setSpecialityGuideInfoUpLoaded(); // 保存状态
						if(callBack != null){
							callBack.afterUpLoadDataCallBack();
						}
						
					} else {
						Toast.makeText(mcontext, result.getReason(),
								Toast.LENGTH_SHORT).show();
					}
				}
				
			}
		});
		return sat;
	}
	
	public static List<LinkedList<NewSpecialClassVO>> getSpecialityGuideList(String json) {
		
		List<LinkedList<NewSpecialClassVO>> listdata = new ArrayList<LinkedList<NewSpecialClassVO>>();
		
		// A null string gives an empty list rather than null.
		if (json == null)
			return listdata;

		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		// The JSON is read as an outer array of inner arrays of NewSpecialClassVO; the TypeToken
		// keeps these generic types for Gson.
		Type listType = new TypeToken<LinkedList<LinkedList<NewSpecialClassVO>>>() {
		}.getType();

		listdata = gson.fromJson(json, listType);
		return listdata;
	}
	
	/**
	 * 特长上传接口的回调
	 */
	public interface AfterUploadSpecialistDataCallBack{

		/**
		 * Called only after the server reports success and the uploaded flag is saved.
		 */
		void afterUpLoadDataCallBack();

	}
}
