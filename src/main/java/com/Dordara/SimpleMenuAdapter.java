/*
 * Adapts a list of MenuItemVO to menu rows in one of two layouts, chosen by an Orientation flag
 * fixed at construction. getView sends value 1 to the vertical row and value 0 to the horizontal
 * row. The vertical row shows the item's own icon and hides empty text. The horizontal row shows a
 * radio icon that reflects the checked state. MenuItemVO identity depends on ItemId alone.
 */
package com.Dordara;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Drarorel.R;

import java.util.List;

/**
 * 简单的菜单Adapter
 *
 */
public class SimpleMenuAdapter extends BaseAdapter {
	private List<MenuItemVO> menuItemList;
	private LayoutInflater mInflater;
	
	/**
	 * 1 selects vertical rows and 0 selects horizontal rows. The two-argument constructor always
	 * uses 1.
	 */
	private int Orientation =1;

	public SimpleMenuAdapter(Context context, List<MenuItemVO> menuItemList) {
		this.menuItemList = menuItemList;
		Orientation=1;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	public SimpleMenuAdapter(Context context, List<MenuItemVO> menuItemList,int Orientation) {
		this.menuItemList = menuItemList;
		this.Orientation=Orientation;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// The list is held by reference and not copied, so it must be non-null. Changes made to it
		// elsewhere show up here.
		return menuItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return menuItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(Orientation ==1){
			return getVerticalView(position, convertView, parent);
		}else if(Orientation ==0){
			return getHorizintalView(position, convertView, parent);
		}else{
			return null;
		}
	}
	
	private View getVerticalView(int position, View convertView, ViewGroup parent){
		// Inflates a fresh row on every call and does not reuse convertView.
		convertView = mInflater.inflate(R.layout.menu_bar_vertical_item, null);

		ImageView itemImage = (ImageView) convertView.findViewById(R.id.menu_bar_item_image);
		TextView itemText = (TextView) convertView.findViewById(R.id.menu_bar_item_text);
		
		MenuItemVO menuItem = (MenuItemVO) getItem(position);
		
		itemImage.setImageResource(menuItem.getItemImage());
		
		// TextUtils.isEmpty treats null and "" alike, so icon-only items have their label hidden.
		if(TextUtils.isEmpty(menuItem.getItemText())){
			itemText.setVisibility(View.GONE);
		}else{
			itemText.setVisibility(View.VISIBLE);
			itemText.setText(menuItem.getItemText());
		}
		return convertView;
	}
	
	private View getHorizintalView(int position, View convertView, ViewGroup parent){
		
		convertView = mInflater.inflate(R.layout.menu_bar_horizonal_item, null);

		ImageView itemImage = (ImageView) convertView.findViewById(R.id.menu_bar_item_image);
		TextView itemText = (TextView) convertView.findViewById(R.id.menu_bar_item_text);
		
		MenuItemVO menuItem = (MenuItemVO) getItem(position);
		
		// Horizontal rows ignore ItemImage. The checked flag chooses between the selected and
		// unselected radio drawables.
		itemImage.setImageResource(menuItem.isChecked()?R.drawable.common_radiobox_selected_logo:R.drawable.common_radiobox_unselect_logo);
		itemText.setText(menuItem.getItemText());
		return convertView;
	}

	/**
	 * Value object for one menu entry. Constructors that skip a field leave it at 0, null or
	 * false.
	 */
	public static class MenuItemVO {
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

		public MenuItemVO(String itemText, int ItemId, int ItemImage, boolean isChecked) {
			super();
			this.itemText = itemText;
			this.ItemId = ItemId;
			this.ItemImage = ItemImage;
			this.isChecked = isChecked;
		}
		/**
		 * 只有图标，无文字的按钮item
		 * @param ItemId
		 * @param ItemImage
		 */
		public MenuItemVO(int ItemId, int ItemImage) {
			super();
			this.ItemId = ItemId;
			this.ItemImage = ItemImage;
		}

		public MenuItemVO(String itemText, int ItemId, int ItemImage) {
			super();
			this.itemText = itemText;
			this.ItemId = ItemId;
			this.ItemImage = ItemImage;
		}

		public MenuItemVO(int itemId) {
			this.ItemId = itemId;
		}

		public MenuItemVO() {

		}

		/**
		 * Hashes only ItemId, matching equals. For id 5 the result is 31 * 1 + 5 = 36.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ItemId;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			MenuItemVO other = (MenuItemVO) obj;
			// Items with the same ItemId count as equal even when their text, image or checked
			// state differ.
			if (ItemId != other.ItemId)
				return false;
			return true;
		}
	}

}
