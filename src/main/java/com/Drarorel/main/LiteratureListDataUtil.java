/*
 * Turns server JSON into model objects and opens the detail screen for a list item. Each
 * getLiteratureList overload builds a Gson with the Literature and MediaAttach deserializers and
 * parses a JSON array into an ArrayList, returning an empty list for null input.
 * getBaseObjectResult reads the response envelope through JSONDataUtils, using JudgeReturnData for
 * the success flag and calling errorReason only when that flag is false.
 */
package com.Drarorel.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.Drarorel.ConstantData;
import com.Drarorel.R;
import com.Drarorel.detail.DetailActivity;
import com.Drarorel.statistic.MJStaticEventUtility;
import com.AlvaTor.JSONDataUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class LiteratureListDataUtil {
	public static List<Literature> getLiteratureList(JSONArray jsons) {
		List<Literature> list = new ArrayList<Literature>();
		if(jsons == null) {
			return list;
		}
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.registerTypeAdapter(MediaAttach.class, new MediaAttachDeserializer());
		gsonBuilder.registerTypeAdapter(Literature.class, new LiteratureDeserializer());
		Gson gson = gsonBuilder.create();
		// The TypeToken subclass keeps the element type, so Gson builds Literature objects instead
		// of generic maps.
		Type listType = new TypeToken<ArrayList<Literature>>(){}.getType();
		return gson.fromJson(jsons.toString(), listType);
	}
	public static List<Literature> getLiteratureList(String json) {
		List<Literature> list = new ArrayList<Literature>();
		if(json == null) {
			return list;
		}
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.registerTypeAdapter(MediaAttach.class, new MediaAttachDeserializer());
		gsonBuilder.registerTypeAdapter(Literature.class, new LiteratureDeserializer());
		Gson gson = gsonBuilder.create();
		Type listType = new TypeToken<ArrayList<Literature>>(){}.getType();
		// Text that is not valid JSON makes Gson throw a JsonSyntaxException to the caller.
		return gson.fromJson(json, listType);
	}
	public static List<Literature> getLiteratureList(JSONArray jsons,String Source) {
		List<Literature> list = new ArrayList<Literature>();
		if(jsons == null) {
			return list;
		}
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.registerTypeAdapter(MediaAttach.class, new MediaAttachDeserializer());
		gsonBuilder.registerTypeAdapter(Literature.class, new LiteratureDeserializer());
		Gson gson = gsonBuilder.create();
		Type listType = new TypeToken<ArrayList<Literature>>(){}.getType();
		return gson.fromJson(jsons.toString(), listType);
}
	/**
	 * Maps method name to result for each method declared directly on obj's class whose name
	 * starts with "get". Inherited getters and "is" accessors are skipped, so a MediaAttach yields
	 * getId and getAttachtype but not isExist.
	 */
	public static HashMap<String,Object> testReflect(Object obj)
	{
		HashMap<String,Object> hashMap = new HashMap<String,Object>();
		try
		{
			Class<? extends Object> c = obj.getClass();
			Method[] m = c.getDeclaredMethods();
			for (int i = 0; i < m.length; i++)
			{
				if (m[i].getName().indexOf("get") == 0)
				{
					// invoke passes no arguments. A match that needs parameters or is not
					// accessible throws, which ends the loop with only the entries gathered so
					// far.
					hashMap.put(m[i].getName(), m[i].invoke(obj));
				}
			}
		}
		catch (Throwable e)
		{
			System.err.println(e);
		}
		return hashMap;
	}
	
		/**
		 * Logs a click event with the item ID, then opens DetailActivity carrying the item, source
		 * and package ID. mcontext must be an Activity for the cast below, and the result comes
		 * back under request code ConstantData.ListToDetail.
		 */
		public static void ListToDetailAct(Context mcontext,Literature itemData,String Source,String PackageID)
		{
			
			MJStaticEventUtility.onEvent(mcontext,R.string.literaturelistdatautil_0_click,itemData.getItemID());
			Intent toDetailIntent = new Intent();
			toDetailIntent.putExtra("mainBundle", itemData);
			toDetailIntent.putExtra("Source",Source);
			toDetailIntent.putExtra("PackageID", PackageID);
			toDetailIntent.setClass(mcontext, DetailActivity.class);
			((Activity)mcontext).startActivityForResult(toDetailIntent,ConstantData.ListToDetail);
		}
		/*
		 * 判断返回数据
		 */
		public static boolean JudgeReturnData(String returnData){
			boolean result = false;
			try {
				String tempData = JSONDataUtils.JSONDataToString(returnData, "resultObj");
				// Boolean.valueOf is true only for the text "true" in any letter case. A missing
				// value, or for example "1", gives false, and so does any exception above.
				result = Boolean.valueOf(JSONDataUtils.JSONDataToString(tempData, "result"));
			} catch (Exception e) {
				e.getStackTrace();
			}
			return result;
		}	
		/**
		 * @Title: getBaseObjectResult
		 * @Description: 获取Json格式数据
		 * @param jsonData 返回的Json数据
		 * @return BaseObject 返回类型
		 */
		public static BaseObject getBaseObjectResult(String jsonData){
			BaseObject baseObject = new BaseObject();
			String numRows = JSONDataUtils.JSONDataToString(jsonData, "numRows");
			String objdata = JSONDataUtils.JSONDataToString(jsonData, "obj");
			String datestr = JSONDataUtils.JSONDataToString(jsonData, "datestr");
			String redressWords = JSONDataUtils.JSONDataToString(jsonData, "word");
			boolean resultObj = JudgeReturnData(jsonData);
			// A successful response therefore always carries a null reason.
			String reason = resultObj ==true ? null:errorReason(jsonData);
			// Parsed only when non-empty and not the literal "null". For example, "25" sets 25,
			// while a non-numeric value throws NumberFormatException out of this method.
			if(!TextUtils.isEmpty(numRows)&&!"null".equals(numRows)){
				baseObject.setNumRows(Integer.valueOf(numRows));
			}
			baseObject.setRedressWords(redressWords);//语句纠错
			baseObject.setObj(objdata);
			baseObject.setResultObj(resultObj);
			baseObject.setReason(reason);//错误信息
			baseObject.setDatestr(datestr);//获取日期
			return baseObject;
		}
		/*
		 * 获取错误消息
		 */
		public static String errorReason(String returnData){
			String resultObj = null;
			try {
				resultObj = JSONDataUtils.JSONDataToString(returnData, "resultObj");
				resultObj = JSONDataUtils.JSONDataToString(resultObj, "reason");
			} catch (Exception e) {
				e.getStackTrace();
			}
			return resultObj;
		}
		
		
}
