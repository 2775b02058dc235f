/*
 * Supplies autocomplete suggestions from an SQLite database, with type choosing one of three
 * lookups. The filter passes the typed text to runQueryOnBackgroundThread, which remembers it in
 * inputText and returns the matching cursor. convertToString turns each row into the text that is
 * shown and inserted, and bindView reuses it so the list and the field agree. The caller owns the
 * database and must keep it open until CloseDB.
 */
package com.TeldeRex.Util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * 自动完成输入框的下拉提示。type 0：邮箱后缀（输入"abc@q"时提示"abc@qq.com"等），
 * 1：医院名称，2：院校名称。数据库由创建者打开，用完通过 CloseDB 关闭。
 */
public class SpinnerListCursorAdpter extends CursorAdapter {

	private SQLiteDatabase database;
	private int type;
	/** 最近一次查询时输入的文字，邮箱提示要拼上其中"@"之前的部分 */
	private String inputText = "";

	public SpinnerListCursorAdpter(Context context, Cursor c, int flags, SQLiteDatabase database, int type) {
		super(context, c, flags);
		this.database = database;
		this.type = type;
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// Stored before the lookup so convertToString can rebuild email suggestions; a null
		// constraint becomes "" so indexOf below never meets null.
		inputText = constraint == null ? "" : constraint.toString();
		// A missing or closed database returns no cursor, so no suggestions appear and nothing is
		// queried.
		if (database == null || !database.isOpen()) {
			return null;
		}
		switch (type) {
		case 1:
			return UserManagerUtil.getInstance().SelectNewHospticalByChar(constraint, 1, null, database);
		case 2:
			return UserManagerUtil.getInstance().SelectMedicalCollegeByChar(constraint, 1, null, database);
		case 0:
		default:
			return UserManagerUtil.getInstance().SelectEmailSuffixByChar(constraint, database);
		}
	}

	@Override
	public CharSequence convertToString(Cursor cursor) {
		String value = cursor.getString(1);
		if (type == 0) {
			int at = inputText.indexOf('@');
			String name = at >= 0 ? inputText.substring(0, at) : inputText;
			if (value != null && !value.startsWith("@")) {
				value = "@" + value;
			}
			return name + value;
		}
		return value;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
		((TextView) view.findViewById(android.R.id.text1)).setTextColor(Color.BLACK);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view.findViewById(android.R.id.text1)).setText(convertToString(cursor));
	}

	public void CloseDB() {
		if (database != null && database.isOpen()) {
			database.close();
		}
	}
}
