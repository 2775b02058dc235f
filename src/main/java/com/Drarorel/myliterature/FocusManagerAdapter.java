/*
 * Draws each FocusKeyVO in a caller-owned list as one followed-keyword row. Each row shows a fixed
 * logo, the keyword as title, the content text with part of it colored red-orange, and a right
 * icon chosen by the item's state. Rows are recycled through a viewHolder stored as the view tag.
 * For a non-null item every bound field is set again, so recycled rows show no earlier values.
 */
package com.Drarorel.myliterature;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Drarorel.OrmSqlite.VO.FocusKeyVO;
import com.Drarorel.R;
import com.Drarorel.SelfBaseAdapter;

import java.util.ArrayList;

public class FocusManagerAdapter extends SelfBaseAdapter {
	private Context mContext;
	/**
	 * Held by reference, so removeItem edits the caller's list directly.
	 */
	private ArrayList<FocusKeyVO> mlist;
	private int mitem;
	private LayoutInflater mInflater;
	public int count = 0;
	private viewHolder holder;

	public FocusManagerAdapter(Context c, ArrayList<FocusKeyVO> list) {
		super(c);
		mContext = c;
		mlist = list;
		mitem = R.layout.focus_list_item;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setPicNetLimit(mContext);
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void removeItem(int pos) {
		// Does not notify the list view; the row disappears only after a later
		// notifyDataSetChanged call.
		mlist.remove(pos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			holder = (viewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(mitem, null);
			holder = new viewHolder();
			holder.left_image = (ImageView) convertView
					.findViewById(R.id.focus_list_item_leftlogo);
			holder.title_text = (TextView) convertView
					.findViewById(R.id.focus_list_item_key_textview);
			holder.content_text = (TextView) convertView
					.findViewById(R.id.focus_list_item_contentview);
			holder.right_image = (ImageView) convertView
					.findViewById(R.id.focus_list_item_rightlogo);
			convertView.setTag(holder);
		}
		FocusKeyVO focusKey = mlist.get(position);
		// A null entry returns the row as inflated or recycled, without binding anything to it.
		if (focusKey == null) {
			return convertView;
		}

		String title = focusKey.getKeyWord();
		String source = focusKey.getContent();
		boolean state = focusKey.getState();
		holder.left_image.setImageResource(R.drawable.focus_logo);
		holder.title_text.setText(title);
		holder.content_text.setText(getContent(source));

		// State true shows the delete icon; state false shows the unread icon.
		if (state) {
			holder.right_image.setImageResource(R.drawable.focus_delete_logo);
		} else {
			holder.right_image.setImageResource(R.drawable.unread_logo);
		}
		return convertView;
	}

	private class viewHolder {
		ImageView left_image;
		ImageView right_image;
		TextView title_text;
		TextView content_text;
	}

	/**
	 * 对下标2到倒数第3个字符之前的内容进行红色字体设置
	 * 
	 * @param content
	 */
	private SpannableString getContent(String content) {

		// Colors the characters from index 2 up to, but not including, the last three in
		// red-orange (255, 51, 0). For "ab-keyword-xyz", of length 14, the span covers indices 2
		// to 10, so "ab" and "xyz" keep the default color.
		SpannableString spannableStr = new SpannableString(content);
		spannableStr.setSpan(new ForegroundColorSpan(Color.rgb(255, 51, 0)),2,
					content.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableStr;
	}
}
