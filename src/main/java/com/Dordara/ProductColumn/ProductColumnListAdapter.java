/*
 * Adapter that turns a list of ProductColumnVO items into rows, each with a title and a second
 * line that appears only when a subtitle exists. Row views are reused through a ViewHolder stored
 * as the view tag. FooterViewDeal separately toggles the auto footer of an AlphabetListView from a
 * list's size.
 */
package com.Dordara.ProductColumn;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Drarorel.R;
import com.AlvaTor.widgets.AlphabetListView;

import java.util.List;

public class ProductColumnListAdapter extends BaseAdapter
{
	/**
	 * Held by reference, not copied, so count and rows follow the caller's list.
	 */
	private List<ProductColumnVO> mlist;
	private LayoutInflater        mInflater       = null;
	private int                   itemLayoutId    = 0;
	/**
	 * One holder field shared by every getView call and reassigned on each one.
	 */
	private ViewHolder            viewHolder;
	
	public ProductColumnListAdapter(Context context, List<ProductColumnVO> _list)
	{
		this.mlist = _list;
		itemLayoutId = R.layout.product_column_item;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount()
	{
		return mlist.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return mlist.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView != null)
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		else
		{
			convertView = mInflater.inflate(itemLayoutId, null);
			viewHolder = new ViewHolder();
			viewHolder.title_text = (TextView) convertView.findViewById(R.id.product_column_item_text);
			viewHolder.source_text = (TextView) convertView.findViewById(R.id.product_column_item_source);
			convertView.setTag(viewHolder);
		}
		// A position past the list end hides the reused row instead of binding it.
		if (position < mlist.size())
		{
			ProductColumnVO entity = mlist.get(position);
			viewHolder.title_text.setText(entity.getTitle());
			String source = entity.getSubTitle();
			// A null or empty subtitle hides the second line, so the row shows the title alone.
			if (!TextUtils.isEmpty(source))
			{
				viewHolder.source_text.setVisibility(View.VISIBLE);
				viewHolder.source_text.setText(source);
				
			} else
			{
				viewHolder.source_text.setVisibility(View.GONE);
			}
			
		}
		else
		{
			convertView.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	private class ViewHolder
	{
		TextView title_text;
		TextView source_text;
		
	}
	
	public void FooterViewDeal(View absListview, List<?> packagelist, int MaxRows)
	{
		// The footer appears only for a partly filled, non-empty page: 5 items with MaxRows 20 add
		// it, while 0 or 20 items remove it. absListview must be an AlphabetListView or the cast
		// throws.
		if (packagelist.size() < MaxRows && packagelist.size() != 0)
		{
			((AlphabetListView) absListview).getmListView().addAutoFooterView();
		}
		else
		{
			((AlphabetListView) absListview).getmListView().removeAutoFooterView();
		}
	}
	
}
