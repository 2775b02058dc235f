/*
 * Adapts a search-history cursor into a suggestion list, showing one column as the text of each
 * row. Filtering runs SearchHistoryDAO.SelectByChar with the typed text. convertToString returns
 * that same column as the text put back into the input when a row is chosen.
 */
package com.Drarorel.search;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.Drarorel.OrmSqlite.DAO.SearchHistoryDAO;
import com.Drarorel.R;

public class SearchKeyCursorAdpter extends CursorAdapter {
	/**
	 * Must be a valid column both in the cursor given to the constructor and in every cursor that
	 * SelectByChar returns.
	 */
	private int columnIndex;
	private Context mcontext;
	private SearchHistoryDAO shd ;
	public SearchKeyCursorAdpter(Context context, Cursor c,
			int columnIndex,SearchHistoryDAO shd) {
		super(context, c);
		this.columnIndex = columnIndex;
		this.mcontext = context;
		this.shd = shd;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView tv = (TextView)view.findViewById(R.id.searchkey_history_item_text);
		tv.setText(cursor.getString(columnIndex));
	}

	@Override
	public String convertToString(Cursor cursor) {
		return cursor.getString(columnIndex);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
	    LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.searchkey_history_item, parent,
				false);
		TextView textview = (TextView) view.findViewById(R.id.searchkey_history_item_text);
		textview.setText(cursor.getString(columnIndex));
		return view;
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// CursorAdapter's filter calls this off the UI thread with the typed text and swaps the
		// returned cursor in as the adapter's data.
		return shd.SelectByChar(constraint);
	}
}
