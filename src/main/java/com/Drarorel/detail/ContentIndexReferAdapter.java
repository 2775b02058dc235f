/*
 * Backs a dropdown with the strings in mList, one platform single-line row each. Its filter
 * ignores the typed text: it counts a copy of mList and then notifies the view, which redraws from
 * mList itself.
 */
package com.Drarorel.detail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 翻译搜索框的自动补全列表：显示文献内容中与输入匹配的词。mList 由调用者按输入填好，
 * 过滤器不再筛选，直接显示 mList 的内容。
 */
public class ContentIndexReferAdapter extends BaseAdapter implements Filterable {

	/** 当前显示的匹配词 */
	public List<String> mList = new ArrayList<String>();
	private LayoutInflater inflater;
	private Filter filter;

	public ContentIndexReferAdapter(Activity activity) {
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when mList changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
		}
		((TextView) convertView).setText(mList.get(position));
		return convertView;
	}

	@Override
	public Filter getFilter() {
		// Built once and reused.
		if (filter == null) {
			filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults results = new FilterResults();
					// Runs on the filter's worker thread, and the copy keeps later edits of mList
					// out of the count.
					List<String> values = new ArrayList<String>(mList);
					results.values = values;
					results.count = values.size();
					return results;
				}

				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// An empty list invalidates the data, and any other count refreshes it.
					if (results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}
			};
		}
		return filter;
	}
}
