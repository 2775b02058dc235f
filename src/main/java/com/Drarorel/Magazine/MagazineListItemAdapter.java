/*
 * Binds Magazine objects into subscribe_magazine_item rows. Each row shows a cover image, a "new"
 * flag, the name, the impact factor, a subscription count and a subscribe button. Rows reuse a
 * view holder stored in the view's tag, and every bind resets the row so recycled views show only
 * the current item. Tapping the button on an unsubscribed magazine checks the user's role first.
 * If the check passes, it runs MagazineUtil's subscribe task with this adapter and a callback, and
 * the default callback just redraws the list. Tapping an already subscribed magazine shows a toast
 * instead.
 */
package com.Drarorel.Magazine;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Drarorel.MJUserRoleAuthority;
import com.Drarorel.OrmSqlite.DAO.NewColumnFlagDAO;
import com.Drarorel.R;
import com.Drarorel.SelfBaseAdapter;
import com.Drarorel.statistic.MJStaticEventUtility;
import com.AlvaTor.widgets.UpFreshListView;

import java.util.List;

/**
 * 期刊列表适配器类
 */
public class MagazineListItemAdapter extends SelfBaseAdapter {
	private List<Magazine> mChildData;
	private LayoutInflater mInflater;
	private Activity mActivity;
	private NewColumnFlagDAO newColumFlagDao = null;
	/**
	 * Default callback used when the caller passes none; it redraws the rows once a subscription
	 * finishes.
	 */
	private SubscribeMagazineCallBack subscribeMagazineCallBack = new SubscribeMagazineCallBack() {

		@Override
		public void afterSubScribeCallBack() {
			notifyDataSetChanged();
		}
	};
	/**
	 * Overwritten on every bindViewData call, so they hold the values of the last bound row.
	 */
	boolean isNew = false;
	String itemID = null;
	private SubscribeMagazineCallBack mCallBack;

	public MagazineListItemAdapter(Activity mcontext,
			UpFreshListView listview, List<Magazine> listData) {
		this(mcontext, listview, listData, null);
	}

	public MagazineListItemAdapter(Activity mcontext,
			UpFreshListView listview, List<Magazine> listData,
			SubscribeMagazineCallBack callback) {
		super(mcontext, listview);
		this.mActivity = mcontext;
		this.mChildData = listData;
		// A null callback falls back to the redraw-only default.
		mCallBack = callback == null ? subscribeMagazineCallBack : callback;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		newColumFlagDao = NewColumnFlagDAO.getInstance(mActivity);
		setPicNetLimit(mActivity);
	}

	@Override
	public int getCount() {
		return mChildData.size();
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return mChildData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mChildData.get(position).getItemID();
	}

	/**
	 * Swaps in the new list reference, not a copy, then redraws; getCount and getItem read from
	 * listNew from then on.
	 */
	public void notifyDataSetChanged(List<Magazine> listNew) {
		mChildData = listNew;
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MagazineViewHolder viewHolder = null;
		// A recycled row already carries its holder in the tag, so the lookups below run only when
		// a row is first inflated.
		if (convertView != null) {
			viewHolder = (MagazineViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.subscribe_magazine_item,
					parent, false);
			viewHolder = new MagazineViewHolder();
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.magazine_item_image);
			viewHolder.imageViewFlag = (ImageView) convertView
					.findViewById(R.id.magazine_item_image_flag);
			viewHolder.titleTextView = (TextView) convertView
					.findViewById(R.id.magazinelist_item_title_textview);
			viewHolder.factorsLayout = (LinearLayout) convertView
					.findViewById(R.id.subscribe_magazine_factors_layout);
			viewHolder.factorsView = (TextView) convertView
					.findViewById(R.id.subscribe_magazine_factors_textview);
			viewHolder.readCountView = (TextView) convertView
					.findViewById(R.id.subscribe_magazine_readcount_textview);
			viewHolder.button = (Button) convertView
					.findViewById(R.id.magazinelist_item_subscribe_btn);
			convertView.setTag(viewHolder);
		}
		bindViewData(viewHolder, mChildData.get(position), position);
		return convertView;
	}

	private void bindViewData(MagazineViewHolder viewHolder, Magazine data,
			int position) {
		if (viewHolder != null) {
			// Cleared first because the row may be recycled. Without this, a magazine with no
			// picture URL would keep the previous item's cover.
			viewHolder.imageView.setImageBitmap(null);
			String picUrl = data.getPicUrl();
			if (!TextUtils.isEmpty(picUrl)) {
				getBitmap(viewHolder.imageView, picUrl);
			}
			isNew = data.isNew();
			itemID = String.valueOf(data.getItemID());
			// The flag is decided by MagazineUtil from the DAO, the item id and the item's isNew
			// value; otherwise it is cleared, again for recycled rows.
			if (MagazineUtil.getInstance().JudgeIsNewState(newColumFlagDao,
					itemID, isNew)) {
				viewHolder.imageViewFlag
						.setImageResource(R.drawable.flag_new_logo);
			} else {
				viewHolder.imageViewFlag.setImageBitmap(null);
			}

			viewHolder.titleTextView.setText(data.getItemName());
			viewHolder.factorsView.setText(String.valueOf(data
					.getImpact_factor()));
			// A factor of exactly 0 hides the layout with INVISIBLE, which keeps its space in the
			// row; any non-zero value shows it.
			viewHolder.factorsLayout
					.setVisibility(data.getImpact_factor() != 0 ? View.VISIBLE
							: View.INVISIBLE);
			viewHolder.readCountView.setText(Integer.toString(data.getSubscibe()));
			boolean isSubscibe = data.isSubscibe();
			// Both the selected state and the label follow isSubscibe, so a redraw after
			// subscribing updates the button.
			viewHolder.button.setSelected(isSubscibe);
			viewHolder.button
					.setText(isSubscibe ? R.string.magazinelistitemadapter_0_text
							: R.string.magazinelistitemadapter_0_text1);
			// A new listener is set on every bind and captures this row's magazine, so a recycled
			// button never acts on an earlier item.
			viewHolder.button.setOnClickListener(onclickListener(data, position));
		}
	}

	private View.OnClickListener onclickListener(final Magazine magazine,
			int position) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MJStaticEventUtility.onEvent(mActivity,R.string.magazinelistitemadapter_0_periodical_module,R.string.magazinelistitemadapter_0_periodical_text);
				// Only unsubscribed magazines start a subscription, and only when JudgeUserRole
				// returns true; otherwise nothing happens.
				if (!magazine.isSubscibe()) {
					boolean userRole = MJUserRoleAuthority.getInstance()
							.JudgeUserRole(mActivity);
					if (userRole) {
						MagazineUtil
								.getInstance()
								.SubscribeMagazineAsyncTask(mActivity,
										MagazineListItemAdapter.this, magazine,
										mCallBack).execute();
					}

				} else {
					Toast.makeText(mActivity,
							R.string.magazinelistitemadapter_0_already_text,
							Toast.LENGTH_LONG).show();
				}
			}
		};

	}
}
