/*
 * Shows magazines as list rows, where each row holds one group of magazines laid out side by side
 * in numColumn equal-width cells. getView inflates a row container with numColumn child cells and
 * records their holders in linearHashMap, keyed by the row's LinearLayout. Each bind hides every
 * cell, then fills and reveals the first itemlist.size() cells. notifyDataSetChanged(true) clears
 * that map and forces new rows to be inflated. Clicks and long clicks on a cell go to the one
 * listener set through setOnMagazineItemClickListener, along with that cell's magazine.
 */
package com.Drarorel.Magazine;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Drarorel.R;
import com.Drarorel.SelfBaseAdapter;
import com.AlvaTor.widgets.UnScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubscribeMagazineListAdapter extends SelfBaseAdapter{
	private Context mContext;
	private List<List<Magazine>> mgroupList;
	private ItemGridViewAdapter.OnMagazineItemClickListener onItemClickListener;
	private LayoutInflater mInflater;
	/**
	 * Shared across getView calls and overwritten on every call; it always refers to the row being
	 * bound at that moment.
	 */
	private viewHolder holder;
	public int count = 0;
	private String systemRequestTime = null;
	private int numColumn = 3;
	/**
	 * Stays set until notifyDataSetChanged(false) is called. While true, every getView inflates a
	 * fresh row, even when a recycled view is passed in.
	 */
	private boolean isClean;
	/**
	 * Maps each inflated row container to its cell holders. getView finds a recycled row's cells
	 * through holder.layout, so a recycled row's layout must still be a key here.
	 */
	HashMap<LinearLayout, List<ChildItemViewHolder>> linearHashMap = new HashMap<LinearLayout, List<ChildItemViewHolder>>();
	public SubscribeMagazineListAdapter(Context c, List<List<Magazine>> list, int numColumn){
		super(c);
		mContext=c;
		mgroupList=list;
		this.numColumn = numColumn;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setPicNetLimit(mContext);
	}
	@Override
	public int getCount() {
		return mgroupList.size();
	}
	@Override
	public Object getItem(int position) {
		return mgroupList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private void setSystemRequestTime(String time){
		systemRequestTime = time;
	}
	public void setOnMagazineItemClickListener(
			ItemGridViewAdapter.OnMagazineItemClickListener mListener) {
		this.onItemClickListener = mListener;
	}
	/**
	 * The time is stored before the refresh, so it is already set when rows are rebound.
	 */
	public void notifyDataSetChanged(String time) {
		setSystemRequestTime(time);
		super.notifyDataSetChanged();
	}
	/**
	 * Clearing the map only works together with isClean = true. That flag makes getView rebuild
	 * rows instead of looking up entries that no longer exist.
	 */
	public void notifyDataSetChanged(boolean flag) {
		isClean = flag;
		if (isClean){
			linearHashMap.clear();
		}
		super.notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		// A recycled view is reused only when cleaning is off; otherwise a new row and new cells
		// are built.
		if(view == null || isClean ){
			view = mInflater.inflate(R.layout.new_magazine_item, null);
			holder = new viewHolder();
			holder.layout = (LinearLayout) view.findViewById(R.id.new_magazine_item_layout);
			holder.layout.setGravity(numColumn);
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT,1);
			List<ChildItemViewHolder> childItemList = new ArrayList<ChildItemViewHolder>();
			// Each cell gets weight 1, so the numColumn cells split the row width equally.
			for (int i=0; i< numColumn; i++){
				View itemView = LayoutInflater.from(context).inflate(R.layout.magazine_item, null);
				ChildItemViewHolder childItemViewHolder = new ChildItemViewHolder();
				childItemViewHolder.item_layout = (LinearLayout) itemView.findViewById(R.id.magazine_item_layout);
				childItemViewHolder.image_view = (ImageView) itemView.findViewById(R.id.magazine_item_image);
				childItemViewHolder.title_text = (TextView) itemView.findViewById(R.id.magazine_item_text);
				childItemViewHolder.flag_view = (ImageView) itemView.findViewById(R.id.magazine_item_image_flag);
				childItemViewHolder.recommend_view = (ImageView) itemView.findViewById(R.id.magazine_item_img_recommend);
				childItemViewHolder.updateNum_text = (TextView) itemView.findViewById(R.id.magazine_item_text_updateNum);
				childItemList.add(childItemViewHolder);
				holder.layout.addView(itemView, layoutParam);
			}
			linearHashMap.put(holder.layout, childItemList);
			view.setTag(holder);
		}else{
			holder = (viewHolder) view.getTag();
		}
		List<Magazine> itemlist = mgroupList.get(position);
		// A freshly built row was put into the map just above, and a reused row was added when it
		// was built, so this lookup finds an entry as long as no clear happened without isClean.
		List<ChildItemViewHolder> childItemList = linearHashMap.get(holder.layout);
		// All cells are hidden first so cells past the group's size stay hidden. INVISIBLE keeps
		// their space, which keeps the widths stable. Example: with numColumn 3 and a group of 2,
		// the third cell stays invisible and the first two keep a third of the width each.
		initChildItemView(childItemList);
		// A group must not hold more than numColumn magazines, or childItemList.get(i) throws
		// IndexOutOfBoundsException.
		for (int i=0; i<itemlist.size(); i++){
			getChildItemViewLayout(itemlist.get(i),childItemList.get(i));
		}
		return view;
	}
	private void initChildItemView(List<ChildItemViewHolder> childItemList){
		for (ChildItemViewHolder childItemViewHolder : childItemList){
				childItemViewHolder.item_layout.setVisibility(View.INVISIBLE);
			}
	}
	private void getChildItemViewLayout(Magazine magazine,
			ChildItemViewHolder childItemViewHolder) {
		// A null entry leaves its cell hidden by initChildItemView.
		if(magazine != null){   
			String picUrl = magazine.getPicUrl();
            int updateNum = magazine.getUpdateNum();
            boolean isDeleteMode = magazine.isDeleteMode();
            String magazineName = magazine.getItemName();
			childItemViewHolder.item_layout.setVisibility(View.VISIBLE);
			childItemViewHolder.title_text.setText(magazineName);
			// With a URL, the image is loaded with journal_layer as the fallback; without one, the
			// add logo is shown.
			if(!TextUtils.isEmpty(picUrl)){
				getBitmap(childItemViewHolder.image_view, picUrl, R.drawable.journal_layer);
			}else{
				childItemViewHolder.image_view.setImageResource(R.drawable.journal_layer_add_logo);
			}
			// Delete mode shows the delete mark and hides the update count. The EmptyMessageId
			// placeholder is hidden completely in delete mode.
			if (isDeleteMode){
				childItemViewHolder.flag_view.setImageResource(R.drawable.delete_logo);
				childItemViewHolder.updateNum_text.setVisibility(View.GONE);
				if(magazine.getItemID() == SubscribeMagazineFragment.EmptyMessageId){
					childItemViewHolder.item_layout.setVisibility(View.INVISIBLE);
				}
	        }else{
	        	childItemViewHolder.flag_view.setImageBitmap(null);
				childItemViewHolder.updateNum_text.setVisibility(View.VISIBLE);
				if(magazine.getItemID() == SubscribeMagazineFragment.EmptyMessageId){
					childItemViewHolder.item_layout.setVisibility(View.VISIBLE);
				}
			}
			// The EmptyMessageId placeholder never shows the flag or the count, whatever the mode.
			if(magazine.getItemID() == SubscribeMagazineFragment.EmptyMessageId){
				childItemViewHolder.flag_view.setVisibility(View.INVISIBLE);
				childItemViewHolder.updateNum_text.setVisibility(View.INVISIBLE);
			}else{
				childItemViewHolder.flag_view.setVisibility(View.VISIBLE);
			}
			childItemViewHolder.recommend_view.setVisibility(magazine.isRecommend()?View.VISIBLE: View.GONE);

			// The count shows only when it is nonzero, the recommend mark is hidden, delete mode
			// is off and the item is not the placeholder. Values above 9 become "N": 12 shows "N",
			// 5 shows "5".
			if (updateNum !=0 && childItemViewHolder.recommend_view.getVisibility()!=View.VISIBLE
					&& !isDeleteMode && magazine.getItemID() != SubscribeMagazineFragment.EmptyMessageId){
				childItemViewHolder.updateNum_text.setVisibility(View.VISIBLE);
				childItemViewHolder.updateNum_text.setText(updateNum>9?"N": updateNum+"");
			}else{
				childItemViewHolder.updateNum_text.setVisibility(View.GONE);
			}
			// New listeners are made on every bind so each one captures the magazine now in this
			// cell, not the one it held before recycling.
			childItemViewHolder.item_layout.setOnClickListener(onItemClickListener(magazine));
			childItemViewHolder.item_layout.setOnLongClickListener(onItemLongClickListener(magazine));
		}
	}

	/**
	 * The outer listener field is read at click time, so a listener set after binding still
	 * receives clicks.
	 */
	private View.OnClickListener onItemClickListener(final Magazine magazine){
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(onItemClickListener!=null){
					onItemClickListener.onItemClick(magazine);
				}
			}
		};
	}
	private View.OnLongClickListener onItemLongClickListener(final Magazine magazine){
		
		return new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				if(onItemClickListener!=null){
					onItemClickListener.onItemLongClick(magazine);
				}
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		};
	}
	/**
	 * Holds only the row container; the cells are reached through linearHashMap.
	 */
	private class viewHolder{
		LinearLayout layout;
	}
	/**
	 * References to one cell's views, found once when the cell is inflated.
	 */
	private class ChildItemViewHolder{
		LinearLayout item_layout;
		ImageView image_view;
		TextView title_text;
		ImageView flag_view;
		ImageView recommend_view;
        TextView updateNum_text;
	}
	private void buildItemView(UnScrollGridView parentLayout, boolean isClean, List<Magazine> list, int numColumn){
		if (list != null){
			ItemGridViewAdapter adapter = (ItemGridViewAdapter) parentLayout.getAdapter();
			parentLayout.setNumColumns(numColumn);
			adapter = new ItemGridViewAdapter(mContext, list, numColumn);
			adapter.setOnMagazineItemClickListener(onItemClickListener);
			parentLayout.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			
		}
	
	}
}
