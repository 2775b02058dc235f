/*
 * Adapts a list of MenuItemVO entries to menu views, choosing a vertical or a horizontal item
 * layout by an orientation flag set at construction. The list is held by reference, so later
 * changes to it show once the caller calls notifyDataSetChanged. The vertical layout shows only
 * each item's image, and the horizontal layout shows both image and text.
 */
package com.Drarorel.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Drarorel.R;

import java.util.List;

public class SimpleMenuAdapter extends BaseAdapter{

	/**
	 * getView checks only the values 0 and 1.
	 */
	private int Orientation = 1;//0横 1 竖
	private Context mcontext;
	private List<MenuItemVO >  menuItemList;
	private LayoutInflater mInflater;

	public SimpleMenuAdapter(Context ctx, List<MenuItemVO> menuList) {
		mcontext = ctx;
		this.menuItemList = menuList;
		Orientation = 1;
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public SimpleMenuAdapter(Context ctx, List<MenuItemVO> menuList,int Orientation) {
		mcontext = ctx;
		this.menuItemList = menuList;
		this.Orientation  = Orientation;
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The list given to a constructor must not be null, since the count and the items are read
		// from it directly.
		return menuItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return menuItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0, so ids do not tell rows apart, and MenuItemVO's ItemId is
		// not used by the adapter.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View menuView =null;
		if(Orientation==1)
		{
			menuView= getVerticalView(position, convertView, parent);
		}
		else if(Orientation==0)
		{
			menuView= getHorizintalView(position, convertView, parent);
		}
		return menuView;
	}
	private View getVerticalView(int position, View convertView, ViewGroup parent)
	{
		View menuView = mInflater.inflate(R.layout.menu_bar_vertical_item, null);
		ImageView imgView = (ImageView)menuView.findViewById(R.id.menu_bar_item_image);
		TextView textView = (TextView)menuView.findViewById(R.id.menu_bar_item_text);
		// The text is still set below but stays hidden, so vertical rows show only the image.
		textView.setVisibility(View.GONE);
		MenuItemVO item = menuItemList.get(position);
		imgView.setImageResource(item.getItemImage());
		textView.setText(item.getItemText());
		return menuView;
	}
	private View getHorizintalView(int position, View convertView, ViewGroup parent)
	{
		View menuView = mInflater.inflate(R.layout.menu_bar_horizonal_item, null);
		ImageView imgView = (ImageView)menuView.findViewById(R.id.menu_bar_item_image);
		TextView textView = (TextView)menuView.findViewById(R.id.menu_bar_item_text);
		MenuItemVO item = menuItemList.get(position);
		imgView.setImageResource(item.getItemImage());
		textView.setText(item.getItemText());
		return menuView;
	}

	/**
	 * Plain holder for one menu entry. ItemImage is passed to setImageResource, so it must be a
	 * drawable resource id. isChecked is not read by this adapter.
	 */
	public static class MenuItemVO
	{
		int ItemId;
		String itemText;
		int ItemImage;
		boolean isChecked;

		public int getItemId() {
			return ItemId;
		}
		public void setItemId(int itemId) {
			ItemId = itemId;
		}
		public String getItemText() {
			return itemText;
		}
		public void setItemText(String itemText) {
			this.itemText = itemText;
		}
		public int getItemImage() {
			return ItemImage;
		}
		public void setItemImage(int itemImage) {
			ItemImage = itemImage;
		}
		public boolean isChecked() {
			return isChecked;
		}
		public void setChecked(boolean isChecked) {
			this.isChecked = isChecked;
		}

	}

}
