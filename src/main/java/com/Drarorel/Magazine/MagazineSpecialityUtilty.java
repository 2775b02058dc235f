/*
 * Loads the specialty index from the bundled asset "magazineSpeciality". It unwraps the
 * BaseObjectVO envelope with ReturnDataUtil, then parses its obj string with Gson as a JSON array
 * of MagazineSpecialityVO.
 */
package com.Drarorel.Magazine;

import android.content.Context;

import com.AlvaTor.Util.IOUtil.FileHelper;
import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.netdata.ReturnDataUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MagazineSpecialityUtilty {
	/**
	 * 获取期刊索引专科数据
	 * 
	 */
	public List<MagazineSpecialityVO> GetMagazineSpecialityData(Context mcontext) {
		// Any exception, such as a missing asset or a read or parse error, is printed and the
		// method returns null. Null read text also returns null.
		try {
			InputStream inputStream = mcontext.getAssets().open(
					"magazineSpeciality");
			String magazineSpecialityData = FileHelper.getInstance().read(
					inputStream, "UTF-8");
			if (magazineSpecialityData != null) {
				BaseObjectVO baseObject = ReturnDataUtil
						.getBaseObjectResult(magazineSpecialityData);
				magazineSpecialityData = baseObject.getObj();
				return getMagazineSpecialityList(magazineSpecialityData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 使用Gson解析json数据 将json Array数据转换成List<MagazineSpecialityVO>
	 */
	public List<MagazineSpecialityVO> getMagazineSpecialityList(String json) {
		List<MagazineSpecialityVO> listdata = new ArrayList<MagazineSpecialityVO>();
		// A null string returns an empty list; otherwise Gson's result is returned as is.
		if (json == null)
			return listdata;
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		Type listType = new TypeToken<ArrayList<MagazineSpecialityVO>>() {
		}.getType();
		return gson.fromJson(json, listType);
	}

}
