/*
 * Reads provinces, cities within a province, and hospitals within a city from a local SQLite
 * source into value-object lists. Each method opens its own InitDataDBSourse, iterates the cursor,
 * then closes the cursor and the source. The static instance holds no state.
 */
package com.TeldeRex.DialogWidget;

import android.content.Context;
import android.database.Cursor;

import com.TeldeRex.OrmSqlite.CityVO;
import com.TeldeRex.OrmSqlite.HospitalVO;
import com.TeldeRex.OrmSqlite.InitDataDBSourse;
import com.TeldeRex.OrmSqlite.ProvinceVO;

import java.util.ArrayList;
import java.util.List;

public class HospitalAndMedicineSchoolDAO {

	private static HospitalAndMedicineSchoolDAO hamsdao = null;

	/**
	 * The first call creates the shared instance and later calls return that same object. The
	 * context argument is not used.
	 */
	public static HospitalAndMedicineSchoolDAO getInstance(Context context) {
		if (hamsdao == null) {
			hamsdao = new HospitalAndMedicineSchoolDAO();
		}
		return hamsdao;
	}

	/**
	 * 获取省份列表
	 * 
	 * @param mcontext
	 * @return
	 */
	public List<ProvinceVO> getProvinceList(Context mcontext) {
		List<ProvinceVO> list = new ArrayList<ProvinceVO>();
		InitDataDBSourse dbsource = new InitDataDBSourse(mcontext);
		dbsource.open();
		Cursor cursor = dbsource.GetData("province", new String[] { "id",
				"provinceName" }, null, null, null, null, null);
		// Column indexes 0 and 1 follow the order of the projection array passed to GetData.
		while (cursor.moveToNext()) {
			int id = cursor.getInt(0);
			String provinceName = cursor.getString(1);

			ProvinceVO province = new ProvinceVO(id, provinceName);
			list.add(province);
		}
		cursor.close();
		dbsource.close();
		return list;
	}

	/**
	 * 获取地市
	 * 
	 * @param mcontext
	 * @param provinceId
	 * @return
	 */
	public List<CityVO> getCityList(Context mcontext, int provinceId) {
		List<CityVO> list = new ArrayList<CityVO>();

		InitDataDBSourse dbsource = new InitDataDBSourse(mcontext);
		dbsource.open();
		// The filter is built by concatenating the int, so provinceId 12 gives "provinceId=12".
		// Because the value is an int, no quoting is needed.
		Cursor cursor = dbsource.GetData("city", new String[] { "id",
				"cityName" }, "provinceId=" + provinceId, null, null, null,
				null);
		while (cursor.moveToNext()) {
			int id = cursor.getInt(0);
			String cityName = cursor.getString(1);

			CityVO city = new CityVO();
			city.setId(id);
			city.setCityName(cityName);
			list.add(city);
		}
		cursor.close();
		dbsource.close();
		return list;
	}

	/**
	 * 获取医院列表
	 * 
	 * @param mcontext
	 * @param cityId
	 * @return
	 */
	public List<HospitalVO> getHospitalList(Context mcontext, int cityId) {
		List<HospitalVO> list = new ArrayList<HospitalVO>();
		InitDataDBSourse dbsource = new InitDataDBSourse(mcontext);
		dbsource.open();
		// Hospital rows use the "_id" and "tagName" columns rather than id and a name column.
		Cursor cursor = dbsource.GetData("hospital", new String[] { "_id",
				"tagName" }, "cityId=" + cityId, null, null, null, null);
		while (cursor.moveToNext()) {
			int id = cursor.getInt(0);
			String hospitalName = cursor.getString(1);

			HospitalVO hospital = new HospitalVO(id, hospitalName);
			list.add(hospital);
		}
		cursor.close();
		dbsource.close();
		return list;
	}

	/**
	 * The constraint is not applied, so every province row is returned. The cursor is handed back
	 * open, and the caller must close it.
	 */
	public Cursor SelectByChar(Context context, CharSequence constraint) {
		InitDataDBSourse dbsource = new InitDataDBSourse(context);
		dbsource.open();
		Cursor cursor = dbsource.GetData("province", new String[] { "id",
				"provinceName" }, null, null, null, null, null);
		return cursor;
	}

}
