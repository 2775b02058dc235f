/*
 * Turns a list of ListCategoryAdapterShowVO groups into the categories of the flattened magazine
 * list, giving each group its own MagazineListItemAdapter over the group's child magazines. Group
 * headers show the title, and tapping the header row or its link logs a statistics event and opens
 * MagazineAllShowActivity for that group. notifyDataSetChanged rebuilds every category from the
 * list held since construction, while the subscribe callback only refreshes the existing children
 * and the outer list.
 */
package com.Drarorel.Magazine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Drarorel.R;
import com.Drarorel.statistic.MJStaticEventUtility;
import com.AlvaTor.widgets.UpFreshListView;

import java.util.List;

public class ListCategoryAdapter extends AbstractListCategoryAdapter {
    private List<ListCategoryAdapterShowVO> mList;
    private LayoutInflater mInflater;
    private Activity mactivity;
	private UpFreshListView mlistView;
	/**
	 * Passed to every child adapter; after a subscription it refreshes the children and this list
	 * without rebuilding the categories.
	 */
	private SubscribeMagazineCallBack subscribeMagazineCallBack = new SubscribeMagazineCallBack() {
		public void afterSubScribeCallBack() {
			ListCategoryAdapter.this.notifyChildAdapterDataSetChanged();
		}
	};

	public ListCategoryAdapter(Activity activity, UpFreshListView listView, List<ListCategoryAdapterShowVO> list) {
		super(activity, listView);
		this.mactivity = activity;
		this.mlistView = listView;
		this.mList = list;
		// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
		this.mInflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
		bulidListCategory(mList);
	}

	/**
	 * Empties categories first, then creates a category and a fresh child adapter for each group
	 * in order, using the group's id and text.
	 */
	private void bulidListCategory(List<ListCategoryAdapterShowVO> newList) {
		categories.clear();
		for (int i = 0; i < newList.size(); i++) {
			ListCategoryAdapterShowVO listcategoryVo = newList.get(i);
			if (categories.size() <= i) {		
				List<Magazine> magazinelist = newList.get(i).getChildList();
				MagazineListItemAdapter magazineListItemAdapter = new MagazineListItemAdapter(mactivity, mlistView, magazinelist ,subscribeMagazineCallBack);
				ListCategoryVO listCategory = new ListCategoryVO(listcategoryVo.getGroupId(), listcategoryVo.getGroupText(),magazineListItemAdapter); 
				categories.add(listCategory);
			} else {
				ListCategoryVO listCategory = categories.get(i);
				listCategory.getAdapter().notifyDataSetChanged(newList.get(i).getChildList());
			}
		}
	}

	/**
	 * Rebuilds from mList, the same list object given to the constructor, so changes must be made
	 * to that list before calling this.
	 */
	@Override
	public void notifyDataSetChanged() {
		bulidListCategory(mList);
		notifyChildAdapterDataSetChanged();
	}
	
	/**
	 * Notifies each child adapter, then the flattened list itself.
	 */
	private void notifyChildAdapterDataSetChanged() {
		for (ListCategoryVO listCategory : categories)
			listCategory.getAdapter().notifyDataSetChanged();
		super.notifyDataSetChanged();
	}

	@Override
	public View getTitleView(String title, int id, int categoryIndex, View convertView, ViewGroup parent) {
		GroupTitleViewHolder groupViewHolder = null;
		if (convertView == null) {
			convertView = this.mInflater.inflate(R.layout.allmagazine_list_group_item, null);
			groupViewHolder = new GroupTitleViewHolder();
			groupViewHolder.groupText = (TextView) convertView.findViewById(R.id.allmagazine_list_group_title);
			groupViewHolder.linkBtn = (TextView) convertView.findViewById(R.id.allmagazine_list_group_link);
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupTitleViewHolder) convertView.getTag();
		}

		if (groupViewHolder != null) {
			groupViewHolder.groupText.setText(title);
			// The link text and the whole header row get the same action.
			groupViewHolder.linkBtn.setOnClickListener(onclickListener(title, id));
			convertView.setOnClickListener(onclickListener(title, id));
		}

		return convertView;
	}
	
	private View.OnClickListener onclickListener(final String title, final int id) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				// 杂志子项目点击加上统计
				MJStaticEventUtility.onEvent(mactivity, context.getString(R.string.listcategoryadapter_0_periodical_module),
						title + context.getString(R.string.listcategoryadapter_0_show_all));
				// The bundle carries groupName and the group id as a string under
				// MagazineGroupBundle.
				Intent localIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("groupName", title);
				bundle.putString("groupId", String.valueOf(id));
				localIntent.putExtra("MagazineGroupBundle", bundle);
				localIntent.setClass(mactivity, MagazineAllShowActivity.class);
				mactivity.startActivity(localIntent);
			}
		};
	}
	
	private class GroupTitleViewHolder{
		TextView groupText = null;
		TextView linkBtn = null;
	}
}
