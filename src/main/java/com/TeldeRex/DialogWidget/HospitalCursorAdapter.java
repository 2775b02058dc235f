/*
 * Shows column 1 of the current cursor as black single-line text; convertToString returns the same
 * column for the adapter's string form. It remembers which kind of list the cursor holds, so a
 * dialog can step through the province, city, hospital and school levels. It keeps the database
 * handle only so that CloseDB can close it.
 */
package com.TeldeRex.DialogWidget;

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
 * 省 / 市 / 医院 / 院校 选择列表的适配器。每个游标的第0列是id，第1列是名称；
 * 游标类型：1 省，2 市，3 医院，4 院校。数据库由对话框打开，关闭对话框时通过 CloseDB 关闭。
 */
public class HospitalCursorAdapter extends CursorAdapter {

	private SQLiteDatabase database;
	/**
	 * Starts at 1 (province) until changeCursor(cursor, type) sets another type.
	 */
	private int currentCursorType = 1;

	public HospitalCursorAdapter(Context context, Cursor c, int flags, SQLiteDatabase database) {
		super(context, c, flags);
		this.database = database;
	}

	/**
	 * 换成新的游标（旧游标被关闭），并记下它的类型
	 */
	public void changeCursor(Cursor cursor, int cursorType) {
		this.currentCursorType = cursorType;
		// The type is set before the swap, so it already matches the new cursor when the base
		// class notifies observers.
		super.changeCursor(cursor);
	}

	public int getCurrentCursorType() {
		return currentCursorType;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		((TextView) view.findViewById(android.R.id.text1)).setTextColor(Color.BLACK);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view.findViewById(android.R.id.text1)).setText(cursor.getString(1));
	}

	@Override
	public CharSequence convertToString(Cursor cursor) {
		return cursor.getString(1);
	}

	public void CloseDB() {
		// Does nothing if the handle is null or already closed, so a second call has no effect.
		if (database != null && database.isOpen()) {
			database.close();
		}
	}
}
