/*
 * Binds a list of Magazine items to grid cells, each showing a cover image, title, update count
 * badge, recommend mark and a flag that becomes a delete icon in delete mode. getView inflates or
 * reuses a cell through a view holder kept in the view's tag, then sets every visibility
 * explicitly because cells are recycled. Clicks and long clicks on a cell are forwarded with that
 * cell's Magazine to the listener set through setOnMagazineItemClickListener, which is looked up
 * at click time. removeItem changes the same list object the adapter was given and refreshes the
 * grid.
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

import java.util.List;

class ItemGridViewAdapter extends SelfBaseAdapter {
	private LayoutInflater mInflater;// 动态布局映射
	private Context mContext;
	private List<Magazine> mlist;// 查询的数据源
	/**
	 * Holds the views of the cell bound last; overwritten on every getView call.
	 */
	private viewHolder holder;
	private OnMagazineItemClickListener onItemClickListener;

	public int count = 0;
	Magazine magazine = null;

	private class viewHolder {
		LinearLayout item_layout;
		ImageView image_view;
		ImageView flag_view;
		TextView updateNum_text;
		TextView title_text;
		ImageView recommend_view;
	}

	public ItemGridViewAdapter(Context c, List<Magazine> list, int column) {
		super(c);
		mContext = c;
		mlist = list;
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

	/**
	 * Removes from the list passed to the constructor or setMlist, so the caller's list shrinks
	 * too.
	 */
	public void removeItem(int position) {
		mlist.remove(position);
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			holder = (viewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.magazine_item, null);
			holder = new viewHolder();
			holder.item_layout = (LinearLayout) convertView
					.findViewById(R.id.magazine_item_layout);
			holder.image_view = (ImageView) convertView
					.findViewById(R.id.magazine_item_image);
			holder.title_text = (TextView) convertView
					.findViewById(R.id.magazine_item_text);
			holder.flag_view = (ImageView) convertView
					.findViewById(R.id.magazine_item_image_flag);
			holder.recommend_view = (ImageView) convertView
					.findViewById(R.id.magazine_item_img_recommend);
			holder.updateNum_text = (TextView) convertView
					.findViewById(R.id.magazine_item_text_updateNum);
			convertView.setTag(holder);
		}
        magazine = mlist.get(position);

		if (magazine != null) {
			String picUrl = magazine.getPicUrl();
			int updateNum = magazine.getUpdateNum();
			boolean is_DeleteMode = magazine.isDeleteMode();
			String itemName = magazine.getItemName();

			holder.title_text.setText(itemName);
			// A null or empty URL shows the add logo instead of loading a picture; otherwise
			// getBitmap receives the view, the URL and journal_layer.
			if (!TextUtils.isEmpty(picUrl)) {
				getBitmap(holder.image_view, picUrl,
						R.drawable.journal_layer);
			} else {
				holder.image_view
						.setImageResource(R.drawable.journal_layer_add_logo);
			}

			// Reset to visible on each bind because a recycled cell may have been hidden for the
			// EmptyMessageId item.
			holder.item_layout.setVisibility(View.VISIBLE);
			// The EmptyMessageId item is hidden in delete mode and shown otherwise.
			if (is_DeleteMode) {// 如果你在管理模式
				holder.flag_view.setImageResource(R.drawable.delete_logo);
				holder.updateNum_text.setVisibility(View.GONE);// 更新数字不能显示
				if (magazine.getItemID() == SubscribeMagazineFragment.EmptyMessageId) {
					holder.item_layout.setVisibility(View.GONE);
				}
			} else {
				holder.flag_view.setImageBitmap(null);
				holder.updateNum_text.setVisibility(View.VISIBLE);
				if (magazine.getItemID() == SubscribeMagazineFragment.EmptyMessageId) {
					holder.item_layout.setVisibility(View.VISIBLE);
				}
			}

			if (magazine.getItemID() == SubscribeMagazineFragment.EmptyMessageId) {
				holder.flag_view.setVisibility(View.INVISIBLE);
				holder.updateNum_text.setVisibility(View.INVISIBLE);
			} else {
				holder.flag_view.setVisibility(View.VISIBLE);
			}

            // This step runs after the delete-mode and placeholder steps, so its setting is the
            // one that stays for the count text. Counts above 9 show "N": 12 gives "N", 7 gives
            // "7".
            if (updateNum == 0) {
                holder.updateNum_text.setVisibility(View.GONE);// 如果为零更新数目就不显示了
            } else {
                holder.updateNum_text.setVisibility(View.VISIBLE);
				if (updateNum > 9) {
					holder.updateNum_text.setText("N");
				} else {
					holder.updateNum_text.setText(updateNum + "");
				}
			}
			holder.recommend_view.setVisibility(magazine.isRecommend() ? View.VISIBLE : View.GONE);
			// New listeners capture this cell's magazine, replacing those left from the cell's
			// previous item.
			holder.item_layout.setOnClickListener(onItemClickListener(magazine));
			holder.item_layout.setOnLongClickListener(onItemLongClickListener(magazine));
		}
		return convertView;
	}

	private View.OnClickListener onItemClickListener(final Magazine magazine){
		return new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (onItemClickListener != null){
					onItemClickListener.onItemClick(magazine);
				}
			}
		};
	}

	private View.OnLongClickListener onItemLongClickListener(final Magazine magazine){
		return new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				if (onItemClickListener != null){
					onItemClickListener.onItemLongClick(magazine);
				}
				// Returns true even without a listener, so the long press is always consumed.
				return true;
			}
		};
	}

	public void setOnMagazineItemClickListener(OnMagazineItemClickListener listener){
		onItemClickListener = listener;
	}

	public List<Magazine> getMlist() {
		return mlist;
	}

	/**
	 * Does not notify; notifyDataSetChanged has to follow a list replacement for the grid to
	 * redraw.
	 */
	public void setMlist(List<Magazine> mlist) {
		this.mlist = mlist;
	}

	public interface OnMagazineItemClickListener{
		void onItemClick(Magazine magazine);
		void onItemLongClick(Magazine magazine);
	}
}
