/*
 * Answers read-only lookups for profile forms from a singleton with no state of its own: matching
 * email suffixes against typed text, resolving provinces and cities between names and ids, and
 * fuzzy-searching hospitals and colleges by alias within a chosen area. The area searches resolve
 * the area name first with the ProvinceVO and CityVO lookups, then filter the main query by that
 * id. The tag tables (speciality, position, degree) all go through getParamNames, getParamIdByName
 * and getParamNameByID, and each call opens and closes its own database source. A regex helper
 * pulls distinct words that start with typed text out of a block of content.
 */
package com.TeldeRex.Util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.widget.CursorAdapter;

import com.AlvaTor.Util.IOUtil.FileHelper;
import com.AlvaTor.exception.WelvezaError;
import com.TeldeRex.OrmSqlite.CityVO;
import com.TeldeRex.OrmSqlite.InitDataDBSourse;
import com.TeldeRex.OrmSqlite.ProvinceVO;
import com.TeldeRex.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lookups over the bundled init data: email suffixes, provinces, cities, hospitals, colleges and
 * the tag tables. Methods that take a SQLiteDatabase leave its lifetime to the caller. The others
 * open and close their own InitDataDBSourse, except getCursorAdpter, which leaves its own open.
 */
public class UserManagerUtil {

	/**
	 * Single shared instance, built on the first getInstance call and reused afterwards; the
	 * object holds no fields beyond this one.
	 */
	private static UserManagerUtil umu = null;

	public static UserManagerUtil getInstance() {
		if (umu == null) {
			umu = new UserManagerUtil();
		
		}
		return umu;
	}
	/**
	 * The adapter starts with a null cursor and receives the open database and the type, so it has
	 * no rows until a cursor is swapped in.
	 */
	public SpinnerListCursorAdpter getCursorAdpter(Context mcontext,int type){
		InitDataDBSourse dbsource = new InitDataDBSourse(mcontext);
		SQLiteDatabase database = dbsource.open().getmDb();
		return new SpinnerListCursorAdpter(mcontext, null, CursorAdapter.FLAG_AUTO_REQUERY,database,type);
	}
	/**
	 * 根据输入的字符查询出的模糊查询的服务器列表
	 * 
	 * @param constraint
	 * @param database
	 * @return
	 */
	public Cursor SelectEmailSuffixByChar(CharSequence constraint,
			SQLiteDatabase database) {
		String[] columns = new String[] { "_id", "emailsuffix" };
		String selection = null;
		String[] selectionArgs = null;
		Cursor cursor = null;
		// A null or empty constraint skips the query and returns null, so callers must handle a
		// null cursor. Text without "@" leaves selection null and returns every suffix row.
		if (constraint != null && constraint.length() != 0) {
			if(constraint.toString().contains("@")){
				// Only the part from the first "@" on is matched. For example "tom@gm" becomes
				// "@gm" and the pattern "%@gm%". The caller owns and must close the cursor.
				String constr=constraint.toString().substring(constraint.toString().indexOf("@"));
				selection = "emailsuffix like ?";
				selectionArgs = new String[] { "%" + constr + "%" };
			}
			cursor = database.query("emailsuffix", columns, selection, selectionArgs,
					null, null, null);
		}
		return cursor;
	}
	/**
	 * Reads the whole asset file as text, then splits it into suffix strings.
	 */
	public  String[] getemailSuffixs(Context mcontext,String fileName){
		String emailSuffixContent = FileHelper.getInstance().getAssetFileContent(mcontext, fileName);
		return emailSuffix(emailSuffixContent);
	}

	private String[] emailSuffix(String emailSuffixContent) {
		String[] chars =emailSuffixContent.replaceAll("<.+?>|\\s*", "").split("@");
		// Split drops the "@" separators, so each piece gets it back: "a.com" becomes "@a.com",
		// and an empty piece becomes "@" alone.
		for(int i=0;i<chars.length;i++){
			chars[i]="@"+chars[i];
		}
		return chars;
	}

	@Deprecated
	public String getHospitalIdByHospitalName(Context mcontext,
			String hospitalName) {
		String hospitalId = null;
		String sql = "select hospitalId from hospital where hospitalName =?";
		InitDataDBSourse dbsource = new InitDataDBSourse(mcontext);
		dbsource.open();
		Cursor cursor = dbsource.getmDb().rawQuery(sql,
				new String[] { hospitalName });
		if (cursor != null) {
			// Every matching row overwrites the previous value, so with duplicate names the last
			// row's id is returned, and null when none match.
			while (cursor.moveToNext()) {
				hospitalId = cursor.getString(0);
			}
			cursor.close();
		}
		dbsource.close();
		return hospitalId;
	}

	@Deprecated
	public String getCollegeIdByCollegeName(Context mcontext, String collegeName) {
		String collegeId = null;
		String sql = "select collegeId from college where collegeName =?";
		InitDataDBSourse dbsource = new InitDataDBSourse(mcontext);
		dbsource.open();
		Cursor cursor = dbsource.getmDb().rawQuery(sql,
				new String[] { collegeName });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// As with hospitals, the last matching row wins, and the result is null when the
				// name is unknown.
				collegeId = cursor.getString(0);
			}
			cursor.close();
		}
		dbsource.close();
		return collegeId;
	}

	public Cursor SelectNewHospticalByChar(CharSequence constraint,
			int currentState, String paramName, SQLiteDatabase database)
			throws SQLiteException {
		Cursor cursor = null;
		// A null constraint returns a null cursor. An empty one becomes the pattern "%%" and
		// matches every hospital with a non-null alias.
		if (constraint != null) {
			String sql = null;
			// State 2 limits hospitals to cities of the named province, and state 3 to the named
			// city. Both throw WelvezaError when paramName is empty. Any other state applies no
			// area filter.
			switch (currentState) {
			case 2:
				ProvinceVO province;
				if (TextUtils.isEmpty(paramName)) {
					throw new WelvezaError("参数名不能为空");
				}
				// An unknown province name still yields a ProvinceVO with no row data, and its id
				// is used as the filter as is.
				province = SelectProvinceVOByProvinceName(paramName, database);
				// Matching is on OtherHospitalName, but the rows carry hospitalName. Grouping by
				// hospitalName collapses hospitals that share a name into one row, and "having
				// count >= 1" keeps every group.
				sql = "select _id,hospitalName,cityId from hospital where OtherHospitalName like ? and cityId in (select c._id from  city c where c.provinceId = ? ) group by hospitalName having  count(hospitalName)>="
						+ 1 + " order by  _id";
				cursor = database.rawQuery(
						sql,
						new String[] { "%" + constraint.toString() + "%",
								String.valueOf(province.getId()) });
				break;
			case 3:
				if (TextUtils.isEmpty(paramName)) {
					throw new WelvezaError("参数名不能为空");
				}
				// The city row comes from an exact cityName match. Its id then limits hospitals
				// directly by cityId.
				CityVO city = SelectCityVOByCityName(paramName, database);
				sql = "select _id,hospitalName,cityId from hospital where OtherHospitalName like ? and cityId =? group by hospitalName having  count(hospitalName)>="
						+ 1 + " order by  _id";
				cursor = database.rawQuery(
						sql,
						new String[] { "%" + constraint.toString() + "%",
								String.valueOf(city.getId()) });
				break;
			case 1:
			default:
				sql = "select _id,hospitalName,cityId from hospital where OtherHospitalName like ? group by hospitalName having  count(hospitalName)>="
						+ 1 + " order by  _id";
				cursor = database.rawQuery(sql, new String[] { "%"
						+ constraint.toString() + "%" });
				break;

			}

		}
		return cursor;
	}

	public Cursor SelectHospticalByCityId(int cityId, SQLiteDatabase database) {
		String sql = "select _id,hospitalName ,cityId from hospital where cityId =? group by hospitalName having  count(hospitalName)>="
				+ 1 + " order by  _id";
		// The caller owns the returned cursor. A hospital name repeated within the city appears
		// once because of the grouping.
		return database.rawQuery(sql, new String[] { String.valueOf(cityId) });
	}

	public Cursor SelectAllProvince(SQLiteDatabase database) {
		String[] columns = new String[] { "_id", "provinceName" };
		Cursor cursor = null;
		try {
			// A SQLiteException is swallowed and null is returned, so a missing table looks the
			// same to callers as a failed query.
			cursor = database.query("province", columns, null, null, null,
					null, null);
		} catch (SQLiteException e) {
		}
		return cursor;

	}

	// 通过cityName 找到provinceId
	public ProvinceVO SelectProvinceIdByCityName(String cityName,
			SQLiteDatabase database) {
		String[] columns = new String[] { "_id", "provinceName" };
		// The city name is bound as a LIKE pattern without wildcards, so it matches the whole name
		// (ASCII case-insensitive in SQLite). When several cities match, the scalar subquery uses
		// the first provinceId it returns.
		String selection = "_id = " + "(select provinceId from city where cityName  like ?)";
		Cursor cursor = database.query("province", columns, selection,
				new String[] { String.valueOf(cityName) }, null, null, null);
		ProvinceVO province = new ProvinceVO();
		if (cursor != null) {
			// Only the first row is read. When nothing matches, the ProvinceVO comes back with no
			// fields set.
			if (cursor.moveToNext()) {
				province.setId(cursor.getInt(0));
				province.setProvinceName(cursor.getString(1));
			}
			cursor.close();
		}
		return province;
	}

	public ProvinceVO SelectProvinceVOByProvinceName(String provinceName,
			SQLiteDatabase database) {
		String[] columns = new String[] { "_id", "provinceName" };
		// Exact, case-sensitive match on the province name. Only the first row is used.
		String selection = "provinceName = ?";
		Cursor cursor = database.query("province", columns, selection,
				new String[] { String.valueOf(provinceName) }, null, null, null);
		ProvinceVO province = new ProvinceVO();
		if (cursor != null) {
			if (cursor.moveToNext()) {
				province.setId(cursor.getInt(0));
				province.setProvinceName(cursor.getString(1));
			}
			cursor.close();
		}
		return province;
	}
	 
	
	 public Cursor SelectCityByProvinceId(int provinceId,SQLiteDatabase database){
		 
		 String[] columns= new String[]{"_id","cityName","provinceId"};
		 // The int id is concatenated straight into the clause, for example "provinceId = 12". The
		 // caller closes the cursor.
		 String selection = "provinceId = "+provinceId;
		 return database.query("city", columns, selection, null,null,null, null);
	 }


	public CityVO SelectCityVOByCityName(String cityName, SQLiteDatabase database) {
		
		String[] columns= new String[]{"_id","cityName","provinceId"};
		String selection = "cityName = ?";
		Cursor cursor = database.query("city", columns, selection,
				new String[] { String.valueOf(cityName) }, null, null, null);
		// Returned even when no row matches, with id, name and provinceId left unset, so callers
		// cannot tell "not found" from a real row by null.
		CityVO city = new CityVO();

		if (cursor != null) {
			if (cursor.moveToNext()) {

				city.setId(cursor.getInt(0));
				city.setCityName(cursor.getString(1));
				city.setProvinceId(cursor.getInt(2));
			}
			cursor.close();
		}

		return city;

	}

	public CityVO SelectCityByCityId(int cityId, SQLiteDatabase database) {
		String[] columns= new String[]{"_id","cityName","provinceId"};
		// Only the first row is read; an unknown id returns a CityVO with nothing set.
		String selection = "_id = "+cityId;
		Cursor cursor = database.query("city", columns, selection, null,
				null, null, null);
		CityVO city = new CityVO();
		if (cursor != null) {
			if (cursor.moveToNext()) {

				city.setId(cursor.getInt(0));
				city.setCityName(cursor.getString(1));
				city.setProvinceId(cursor.getInt(2));
			}
			cursor.close();
		}
		return city;
	}

	public Cursor SelectMedicalCollegeByChar(CharSequence constraint,
			int currentState, String paramName, SQLiteDatabase database)
			throws SQLiteException {
		Cursor cursor = null;
		// A null constraint returns null. State 4 filters by the named province's id through the
		// college table's own provinceId. Every other state, including 1, searches all colleges by
		// alias.
		if (constraint != null) {
			String sql = null;
			ProvinceVO province;
			switch (currentState) {
			case 4:
				// State 4 needs a province name, and an empty one throws before any query runs.
				if (TextUtils.isEmpty(paramName)) {
					throw new WelvezaError("参数名不能为空");
				}
				province = SelectProvinceVOByProvinceName(paramName, database);
				sql = "select _id,collegeName,provinceId from college where OtherCollegeName like ? and provinceId =? group by collegeName having  count(collegeName)>="
						+ 1 + " order by  _id";
				cursor = database.rawQuery(
						sql,
						new String[] { "%" + constraint.toString() + "%",
								String.valueOf(province.getId()) });
				break;
			case 1:
			default:
				sql = "select _id,collegeName,provinceId from college where OtherCollegeName like ? group by collegeName having  count(collegeName)>="
						+ 1 + " order by  _id";
				cursor = database.rawQuery(sql, new String[] { "%"
						+ constraint.toString() + "%" });
				break;
			}

		}
		return cursor;
	}

	public ProvinceVO SelectProvinceByProvinceId(int provinceId,
			SQLiteDatabase database) {
		String[] columns= new String[]{"_id","provinceName"};
		// The id is concatenated as a number. Only the first row fills the result.
		String selection = "_id = "+provinceId;
		Cursor cursor = database.query("province", columns, selection, null,
				null, null, null);
		ProvinceVO province = new ProvinceVO();
		if (cursor != null) {
			if (cursor.moveToNext()) {
				province.setId(cursor.getInt(0));
				province.setProvinceName(cursor.getString(1));
			}
			cursor.close();
		}
		return province;
	}

	
	
	public Cursor SelectCollegeByProvinceId(int provinceId,
			SQLiteDatabase database) {
		// Groups by collegeName, so colleges sharing a name within a province collapse into one
		// row.
		String sql = "select _id,collegeName ,provinceId from college where provinceId = ? group by collegeName having  count(collegeName)>="
				+ 1 + " order by  _id";
		return database
				.rawQuery(sql, new String[] { String.valueOf(provinceId) });
	}


	public Object[] getHospitalSpeciality(Context mcontext) {
		// Delegates with parentId 1532, the one value for which the overload uses the top-level
		// chooser prompt instead of the child prompt.
		return getHospitalSpeciality(mcontext, 1532);
	}
	
	public Object[] getHospitalSpeciality(Context mcontext, int parentId) {
		List<String> specialityList = new ArrayList<String>();
		// Element 0 is always a prompt string rather than a tag, so list index i maps to the
		// (i-1)th tag row in OrderNo order.
		if(parentId==1532){
			specialityList
					.add(mcontext.getString(R.string.UserManagerUtil_select_hospitalspeciality_chooser));
		}else{
			specialityList
			.add(mcontext.getString(R.string.UserManagerUtil_select_child_hospitalspeciality_chooser));
		}

		InitDataDBSourse dbsource = new InitDataDBSourse(mcontext);
		dbsource.open();
		// Rows are filtered by ParentID compared against the id quoted as text, and sorted by
		// OrderNo so the array order follows that column.
		Cursor cursor = dbsource.GetData("mediacalspeciality",
				new String[] { "TagName" }, "ParentID='" + parentId + "'",
				null, null, null, "OrderNo");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				specialityList.add(cursor.getString(0));
			}
			cursor.close();
		}
		dbsource.close();
		return specialityList.toArray();
	}

	public int getHospitalSpecialityIdByName(Context mcontext,
			String tagName) {
		return getParamIdByName(mcontext, "mediacalspeciality", tagName);
	}

	public String getHospitalSpecialityNameByID(Context mcontext, int id) {
		return getParamNameByID(mcontext, "mediacalspeciality", id);
	}

	/**
	 * 获得父类的名称
	 * 
	 * @param mcontext
	 * @param childID
	 * @return
	 */
	public String getParentHospitalName(Context mcontext, int childID) {
		// Stays 0 when childID has no row, and the name is then looked up for ID 0. With several
		// rows, the last ParentID read wins.
		int paramId = 0;
		InitDataDBSourse dbsource = new InitDataDBSourse(mcontext);
		dbsource.open();
		Cursor cursor = dbsource.GetData("mediacalspeciality",
				new String[] { "ParentID" }, "ID='" + childID + "'", null,
				null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paramId = cursor.getInt(0);
			}
			cursor.close();
		}
		dbsource.close();
		// Runs after this source is closed; the name lookup opens a second connection of its own.
		return getHospitalSpecialityNameByID(mcontext, paramId);

	}

	/**
	 * 获得父类ID
	 * 
	 * @param mcontext
	 * @param childId
	 * @return
	 */
	public int getParentItem(Context mcontext, int childId) {
		int parentId = 0;
		InitDataDBSourse dbsource = new InitDataDBSourse(mcontext);
		dbsource.open();
		Cursor cursor = dbsource.GetData("mediacalspeciality",
				new String[] { "ParentID" }, "ID='" + childId + "'", null,
				null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				parentId = cursor.getInt(0);
			}
			cursor.close();
		}
		dbsource.close();
		return parentId;
	}

	/**
	 * 判定是否为子项
	 * 
	 * @param mcontext
	 * @param id
	 * @return
	 */
	public boolean isChildItem(Context mcontext, int id) {

		boolean isChild = false;
		// getParentItem opens and closes its own source before this one is opened, so the two
		// connections never overlap.
		int parentId = getParentItem(mcontext, id);
		InitDataDBSourse dbsource = new InitDataDBSourse(mcontext);
		dbsource.open();
		Cursor cursor = dbsource.GetData("mediacalspeciality",
				new String[] { "Level" }, "ID='" + parentId + "'", null,
				null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// isChildItem is true exactly when the parent row's Level is -2, the same test
				// hasChildItem applies to the item's own row. An unknown id looks up ID 0.
				if (cursor.getInt(0) == -2) {
					isChild = true;
				}
				break; // 只读第一条
			}
			cursor.close();
		}
		dbsource.close();

		return isChild;

	}
	public boolean hasChildItem(Context mcontext, int id) {

		boolean hasChild = false;
		InitDataDBSourse dbsource = new InitDataDBSourse(mcontext);
		dbsource.open();
		Cursor cursor = dbsource.GetData("mediacalspeciality",
				new String[] { "Level" }, "ID='" + id + "'", null,
				null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// True only when this id's own row has Level -2. A missing row leaves the result
				// false.
				if (cursor.getInt(0) == -2) {
					hasChild = true;
				}
				break; // 只读第一条
			}
			cursor.close();
		}
		dbsource.close();

		return hasChild;

	}
	
	/**
	 * 获得用户的职位
	 * 
	 * @param mcontext
	 * @return
	 */
	public Object[] getUserPosition(Context mcontext) {
		// Passes a null order, so the positions come back in whatever order the database returns
		// them, after the prompt entry.
		return getParamNames(mcontext, mcontext
				.getString(R.string.UserManagerUtil_select_doctor_chooser),
				"Position",null);
	}

	public int getUserPositionId(Context mcontext, String tagName) {
		return getParamIdByName(mcontext, "Position", tagName);
	}

	public String getUserPositionByID(Context mcontext, int id) {
		return getParamNameByID(mcontext, "Position", id);
	}

	public Object[] getUniversitySpeciality(Context mcontext) {
		return getParamNames(mcontext, mcontext
				.getString(R.string.UserManagerUtil_select_universityspeciality_chooser),
				"universityspeciality",null);
	}

	public int getUniversitySpecialityIdByName(Context mcontext,
			String tagName) {
		return getParamIdByName(mcontext, "universityspeciality", tagName);
	}

	public String getUniversitySpecialityNameByID(Context mcontext, int id) {
		return getParamNameByID(mcontext, "universityspeciality", id);
	}

	public Object[] getDegree(Context mcontext) {
		// Degrees are ordered by the OrderNo column; the trailing space in the order string is
		// ignored by SQL.
		return getParamNames(mcontext, mcontext
				.getString(R.string.UserManagerUtil_select_degree_chooser),
				"degree", "OrderNo ");
	}

	public int getDegreeIdByName(Context mcontext, String tagName) {
		return getParamIdByName(mcontext, "degree", tagName);

	}

	public String getDegreeNameByID(Context mcontext, int id) {
		return getParamNameByID(mcontext, "degree", id);
	}

	public Object[] getParamNames(Context mcontext, String referName,
			String tableName, String OrderBy) {
		// The prompt goes first, so for tags "A" and "B" the result is [referName, "A", "B"], and
		// it is never empty.
		List<String> list = new ArrayList<String>();
		list.add(referName);

		InitDataDBSourse dbsource = new InitDataDBSourse(mcontext);
		dbsource.open();
		Cursor cursor = dbsource.GetData(tableName,
				new String[] { "TagName" }, null, null, null, null, OrderBy);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
			cursor.close();
		}
		dbsource.close();

		return list.toArray();
	}

	/**
	 * 通过id 获得参数名 唯一
	 * 
	 * @param mcontext
	 * @param tableName
	 * @param id
	 * @return
	 */
	public String getParamNameByID(Context mcontext, String tableName, int id) {
		String ParamName = null;
		InitDataDBSourse dbsource = new InitDataDBSourse(mcontext);
		dbsource.open();
		// The id is compared in quoted form. The last matching row wins, and null comes back when
		// no row has that ID.
		Cursor cursor = dbsource.GetData(tableName,
				new String[] { "TagName" }, "ID='" + id + "'", null, null,
				null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ParamName = cursor.getString(0);
			}
			cursor.close();
		}
		dbsource.close();

		return ParamName;
	}

	/**
	 * 取出对应table的ID
	 * 
	 * @param mcontext
	 * @param tableName
	 * @param tagName
	 * @return
	 */
	public int getParamIdByName(Context mcontext, String tableName,
			String tagName) {

		int paramId = 0;
		InitDataDBSourse dbsource = new InitDataDBSourse(mcontext);
		dbsource.open();
		// The name must match TagName exactly. Zero is returned when nothing matches, and with
		// duplicate names the last row's id wins.
		Cursor cursor = dbsource.GetData(tableName, new String[] { "id" },
				"TagName='" + tagName + "'", null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paramId = cursor.getInt(0);
			}
			cursor.close();
		}
		dbsource.close();

		return paramId;
	}

	/**
	 * Returns distinct matches sorted in natural String order. With input "ab" and content "abc
	 * abd abc" the result is ["abc", "abd"]. Input must not be null, because it is matched and
	 * compiled as literal text. For a non-null content the result comes from Arrays.asList and is
	 * fixed-size, so adding to it throws. A null content gives an empty, growable list.
	 */
	public List getContentFilterSuffixs(CharSequence content, String input) {
		// 输入文字匹配单词
		List list = new ArrayList();
		if (content != null) {
			Pattern pw;
			// Detects whether the input holds any CJK ideograph in the range U+4E00 to U+9FA5,
			// which decides which pattern is built.
			Pattern inputPw = Pattern.compile("[\u4e00-\u9fa5]+");
			if (!inputPw.matcher(input).find()) {
				// Without CJK, a match must start at a word boundary, then take word characters
				// (or a single ideograph) up to a boundary. So input "ab" in "xab abc" skips "xab"
				// and yields "abc".
				pw = Pattern.compile("(\\b" + Pattern.quote(input)
						+ "([\\w]*|[\u4e00-\u9fa5])(\\b))", Pattern.CASE_INSENSITIVE);
			} else {
				// With CJK input there is no leading boundary, so the input may match mid-text,
				// and a run of ideographs after it is taken into the match.
				pw = Pattern.compile(Pattern.quote(input) + "([\u4e00-\u9fa5]*)(\\b)",
						Pattern.CASE_INSENSITIVE);
			}
			Matcher m = pw.matcher(content);
			String mStr;
			while (m.find()) {
				mStr = m.group();
				// Duplicates are dropped by exact string, but matching ignores case, so "Abc" and
				// "abc" both stay and sort as "Abc" before "abc".
				if (!list.contains(mStr)) {
					list.add(mStr);
				}
			}
			Object[] objList = list.toArray();
			Arrays.sort(objList);
			list = Arrays.asList(objList);
		}
		return list;
	}
}
