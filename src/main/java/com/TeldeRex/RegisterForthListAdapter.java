/*
 * BaseAdapter that binds each HashMap row through the caller's key array from and view-id array
 * to. It tints a marker and switches a radio icon according to a Boolean selection flag. Rows are
 * read from the caller's list on each bind, so editing a map and then calling notifyDataSetChanged
 * shows the change.
 */
package com.TeldeRex;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * 注册第四步的专科列表。每行数据的键依次为 from：内容、是否选中（Boolean）、id；
 * to 依次为：左侧选中标记、内容文字、右侧选择框。
 */
public class RegisterForthListAdapter extends BaseAdapter {

	private Context mcontext;
	private List<HashMap<String, Object>> list;
	private int layoutId;
	private String[] from;
	private int[] to;

	public RegisterForthListAdapter(Context context, List<HashMap<String, Object>> list, int layoutId,
			String[] from, int[] to) {
		this.mcontext = context;
		this.list = list;
		this.layoutId = layoutId;
		this.from = from;
		this.to = to;
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(layoutId, parent, false);
		}
		HashMap<String, Object> item = list.get(position);
		// from[0] supplies the text, shown as an empty string when the value is null; to must hold
		// at least three view ids.
		Object content = item.get(from[0]);
		// Only Boolean.TRUE counts as selected; a missing key, null or a non-Boolean value shows
		// as unselected.
		boolean selected = Boolean.TRUE.equals(item.get(from[1]));
		((TextView) convertView.findViewById(to[1])).setText(content == null ? "" : content.toString());
		// Both states are set on every bind, so a recycled view never keeps the previous row's
		// colour or icon.
		convertView.findViewById(to[0]).setBackgroundColor(selected ? 0xFF3FA9F5 : Color.TRANSPARENT);
		((ImageView) convertView.findViewById(to[2])).setImageResource(selected ? R.drawable.common_radiobox_selected_logo
				: R.drawable.common_radiobox_unselect_logo);
		return convertView;
	}
}
