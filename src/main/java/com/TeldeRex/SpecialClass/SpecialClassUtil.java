/*
 * Converts JSON arrays and strings into lists of the special-class value objects with Gson. It
 * also sends a user's locally stored speciality info to the server and deletes the local copy once
 * the server reports success. The lazily created singleton holds no state.
 */
package com.TeldeRex.SpecialClass;

import android.content.Context;
import android.text.TextUtils;

import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.netdata.ReturnDataUtil;
import com.TeldeRex.Util.SpecialityInfoShare;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.net.UserInfoDataFromService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SpecialClassUtil {
	private static SpecialClassUtil scu = null;
	public static SpecialClassUtil getInstance(){
		if(scu==null){
			scu = new SpecialClassUtil();
		}
		return scu;
	}
	
	/**
	 * Unlike the two methods below, there is no null check here, so a null array throws a
	 * NullPointerException at toString.
	 */
	public List<SpecialClassVO> getSpecialClassList(JSONArray jsons){
		List<SpecialClassVO> listdata = new ArrayList<SpecialClassVO>();
		GsonBuilder gsonBuilder = new GsonBuilder();  
		Gson gson = gsonBuilder.create();
		Type listType = new TypeToken<ArrayList<SpecialClassVO>>() { }.getType();  
		listdata=gson.fromJson(jsons.toString(), listType); 

		return listdata;
	}
	
	public List<NewSpecialClassVO> getNewSpecialClassList(JSONArray jsons){
		List<NewSpecialClassVO> listdata = new ArrayList<NewSpecialClassVO>();
		// A null array gives an empty list, and so does an empty JSON array after parsing.
		if(jsons==null) return listdata;
		GsonBuilder gsonBuilder = new GsonBuilder();  
		Gson gson = gsonBuilder.create();
		Type listType = new TypeToken<ArrayList<NewSpecialClassVO>>() { }.getType();  
		listdata=gson.fromJson(jsons.toString(), listType); 
		return listdata;
	}
	
	public List<NewSpecialClassItemVO> getNewSpecialClassItemList(String json){
		List<NewSpecialClassItemVO> listdata = new ArrayList<NewSpecialClassItemVO>();
		if(json==null) return listdata;
		GsonBuilder gsonBuilder = new GsonBuilder();  
		Gson gson = gsonBuilder.create();
		Type listType = new TypeToken<ArrayList<NewSpecialClassItemVO>>() { }.getType();  
		listdata=gson.fromJson(json, listType); 
		return listdata;
	}
	
	/**
	 * Returns quietly for a null context, user id 0, empty stored info or a null session key. The
	 * local info is kept unless the server's parsed result reports success, so it can be sent
	 * again later.
	 */
	public void SynchroSpecialistInfo(Context mcontext,int userid)
	{
		if(mcontext ==null ||  userid ==0)
		{
			return;
		}
		String mSpeciallityInfo = SpecialityInfoShare.getInstance(mcontext).getLocalSpecialityInfo(userid);

		if(TextUtils.isEmpty(mSpeciallityInfo))
		{ 
			return;
		}
		String sessionkey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
		// Only null is checked, so an empty session key is still sent to the service.
		if(sessionkey !=null)
		{
			String returndata = UserInfoDataFromService.getInstance(mcontext).UpdateSpecialistDataFromService(sessionkey, mSpeciallityInfo);
			if(null!= returndata)
			{
				BaseObjectVO result = ReturnDataUtil.getBaseObjectResult(returndata);
				if(result != null && result.isResultObj())
				{
					// Deletion happens only after a successful result, so a failed or unreadable
					// reply never drops unsent data.
					SpecialityInfoShare.getInstance(mcontext).removeSpecialityInfo(userid);
				}
			}
		}
	
	}
}
