/*
 * Renders a flat list of catalog entries as an indented tree. Each row is indented by its level,
 * shows a flag when the entry is new, and gets one background and text size when its parent id
 * matches the tab's parent catalog and another otherwise. Entries with children get an expanded or
 * collapsed arrow. The adapter keeps the caller's list by reference, so the owner changes that
 * list and then calls notifyDataSetChanged. Rows are recycled through a ViewHolder stored in each
 * view's tag.
 */
package com.Dordara.ProductTabBarCatalog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Drarorel.R;
import com.Dordara.util.TabBarVO;

import java.util.List;

public class ProductCatalogListAdapter extends ArrayAdapter<ProductCatalogVO> 
{
	/**
	 * The same list object passed to super and shared with the caller; getCount and getItem read
	 * it directly, so the caller's inserts and removals show after notifyDataSetChanged.
	 */
	private List<ProductCatalogVO> mfilelist;
	
	private LayoutInflater mInflater;
	/**
	 * Stays -1 unless the tab carries a parent catalog; getView compares each row's parent id with
	 * it to choose the row style.
	 */
	private int parentId = -1;
		
	public ProductCatalogListAdapter(
			Context context,
			int textViewResourceId,
			List<ProductCatalogVO> mfilelist)
	{
		super(context, textViewResourceId, mfilelist);
		this.mfilelist = mfilelist;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public ProductCatalogListAdapter(
			Context context, 
			int textViewResourceId, 
			List<ProductCatalogVO> mfilelist,
			TabBarVO tabBarVO) 
	{
		super(context, textViewResourceId, mfilelist);
		this.mfilelist = mfilelist;
		if(tabBarVO != null){
			// The cast requires the tab's object to be a ProductCatalogVO; any other non-null type
			// throws ClassCastException.
			ProductCatalogVO mParentProductCatalog = (ProductCatalogVO) tabBarVO.getObject();
			if(mParentProductCatalog != null){
				parentId = mParentProductCatalog.getId();
			}
		}
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount()
	{		
		return mfilelist.size();
	}

	@Override
	public ProductCatalogVO getItem(int position)
	{
		return mfilelist.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position is used as the id, so ids shift whenever rows are inserted or removed
		// above.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		//convertView为null的时候初始化convertView。
		if(convertView == null)
		{
			convertView = mInflater.inflate(R.layout.product_catalog_item, null); 
			holder = new ViewHolder();
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.product_catalog_item_layout); 
			holder.text =(TextView) convertView.findViewById(R.id.product_catalog_item_text); 
			holder.icon =(ImageView) convertView.findViewById(R.id.product_catalog_item_image);	
			holder.flag =(ImageView) convertView.findViewById(R.id.product_catalog_item_flag);
			// Keeping the holder in the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		}else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		ProductCatalogVO catalog = mfilelist.get(position);
		
		int level = catalog.getCataloglevel();
		
		// Indents by 20 pixels per level: level 2 gives 40 px of left padding. Top, right and
		// bottom padding are reset to 0.
		holder.text.setPadding(level * 20, 0, 0, 0);
		
		holder.text.setText(catalog.getCatalogName());
		//新数据红点标识
		if(catalog.isNew()){
			holder.flag.setVisibility(View.VISIBLE);
		}else {
			holder.flag.setVisibility(View.GONE);
		}
		//当数据为当前目录查找的数据时进行区分显示
		if(catalog.getParentid() == parentId){
			holder.layout.setBackgroundResource(R.drawable.listitem_basebg);
			holder.text.setTextSize(16);
		} else {
			holder.layout.setBackgroundResource(R.drawable.list_item_child_selector);
			holder.text.setTextSize(14);
		}
		if(catalog.isHasChild()){		
			if(catalog.isExpanded()){
				holder.icon.setImageResource(R.drawable.unfold_grey_p);
			}else{
				holder.icon.setImageResource(R.drawable.unfold_grey_n);
			}
		}
		else{
			// Clears the arrow on leaf rows so a recycled view does not keep the previous row's
			// icon.
			holder.icon.setImageBitmap(null);
		}
		
		return convertView;
	}
	/**
	 * Caches the four child views of one inflated row.
	 */
	class ViewHolder
	{
		RelativeLayout layout;	
		TextView text;
		ImageView icon;	
		ImageView flag;
	}
	
}
