/*
 * A lazily created single instance of helpers for package groups. It parses a JSON array into
 * Package objects with Gson, saves or clears each group's new-column flag through
 * NewColumnFlagDAO, and opens PackageListActivity for a chosen group.
 */
package com.Drarorel.Package;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.Drarorel.ConstantData;
import com.Drarorel.OrmSqlite.DAO.NewColumnFlagDAO;
import com.Drarorel.R;
import com.Drarorel.statistic.MJStaticEventUtility;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PackageUtil {
	private static PackageUtil pu = null;
	public static PackageUtil getInstance(){
		if(pu == null){
			pu = new PackageUtil();
		}
		return pu; 
	}
	/*
	 * 将专栏组json数据转化为list并返回
	 */
	public List<Package> getPackageList(String json){
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		// The anonymous TypeToken subclass captures ArrayList<Package> at runtime, so Gson builds
		// Package elements instead of generic maps.
		Type listType = new TypeToken<ArrayList<Package>>() {}.getType();	
		return gson.fromJson(json, listType);
	}
	/*
	 * 更新专栏组的新列标志数据
	 */
	public void UpdateNewColumnFlagData(Context mcontext, int ItemId) {
		// An item id of 0 is skipped, and no flag is changed.
		if (ItemId != 0) {
			NewColumnFlagDAO newColumFlagDao = NewColumnFlagDAO.getInstance(mcontext);
			newColumFlagDao.UpdatePackageIDNewState(String.valueOf(ItemId),false);
		}
	}
	/*
	 * 保存专栏组的新列信息标志数据
	 */
	public void SaveNewColumnFlagData(Context mcontext,List<Package> packageList){
		if(packageList != null){
			NewColumnFlagDAO newColumFlagDao = NewColumnFlagDAO.getInstance(mcontext);	
			newColumFlagDao.BatchInsertPackages(packageList);
		}
	}
	/*
	 * 跳转到专栏详情界面
	 */
	public void IntentToPackageListAct(Context mcontext,Package packages){
		// mcontext must be an Activity, because it is cast to one to call startActivityForResult.
		Intent intent = new Intent();
		String itemName = packages.getItemName();
		// These extra keys must match the ones PackageListActivity reads in onResume; the id is
		// sent as a String.
		intent.putExtra("groupName", itemName);
		intent.putExtra("groupId", String.valueOf(packages.getItemID()));
		intent.setClass(mcontext, PackageListActivity.class);
		// 统计专栏文献点击
		MJStaticEventUtility.onEvent(mcontext, R.string.packageutil_0_document_click,String.valueOf(packages.getItemID()));
		((Activity) mcontext).startActivityForResult(intent, ConstantData.PackageToList);
	}
}
