package com.Dordara.DBUtil.Bean;

import android.database.Cursor;

/**
 * 数据库表的数据结构,Drug_Local_Items表内容(药品分类下的条目)。
 * 列与 Test_Local_Items 相同,另有 Type。
 */
public class DrugLocalBean extends TestLocalBean {
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Fills the fields from the row; columns the query did not select keep their defaults.
	 */
	@Override
	public void initData(Cursor cursor) {
		super.initData(cursor);
		int index = cursor.getColumnIndex("Type");
		this.setType(index < 0 || cursor.isNull(index) ? 0 : cursor.getInt(index));
	}
}
