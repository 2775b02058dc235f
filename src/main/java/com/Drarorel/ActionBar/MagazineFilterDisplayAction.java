/*
 * A two-level drop-down filter for magazine specialities. The left list shows groups loaded by
 * MagazineSpecialityUtilty. Picking a group that has children fills and reveals the right list;
 * picking a leaf group or any child dismisses the popup and hands that MagazineSpecialityVO to the
 * callback. Each list is an ArrayList shared by reference with its adapter, so the handlers change
 * the list and then call notifyDataSetChanged. During construction the first group is reported to
 * the callback as the starting choice.
 */
package com.Drarorel.ActionBar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Drarorel.Magazine.MagazineSpecialityUtilty;
import com.Drarorel.Magazine.MagazineSpecialityVO;
import com.Drarorel.R;
import com.AlvaTor.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class MagazineFilterDisplayAction extends PopupWindows {
	ListView groupListView;
	ListView childListView;
	/**
	 * Shared with groupFilterAdapter; filled once by setMagazineSpecialityData.
	 */
	List<MagazineSpecialityVO> groupList = new ArrayList<MagazineSpecialityVO>();
	MagazineFilterAdapter groupFilterAdapter;
	/**
	 * Shared with childFilterAdapter; cleared and refilled on each group click.
	 */
	List<MagazineSpecialityVO> childList = new ArrayList<MagazineSpecialityVO>();
	MagazineFilterChildAdapter childFilterAdapter;
	/**
	 * May be null; every call site checks before use.
	 */
	AfterOnListItemClickCallBack mcallback;
	

	public MagazineFilterDisplayAction(Context context,
			AfterOnListItemClickCallBack callBack) {
		super(context);
		mcallback = callBack;
		// Order matters: setMagazineSpecialityData calls groupFilterAdapter.notifyDataSetChanged,
		// so the adapter must already exist.
		setLayoutContentView();
		setMagazineSpecialityData();
		setAnimStyle(ANIM_DROP_DOWN);

	}

	/**
	 * Calling this again builds new views and adapters over the same groupList and childList.
	 */
	public void setLayoutContentView() {
		View layoutView = LayoutInflater.from(mContext).inflate(
				R.layout.magazinefilter_layout, null);
		// listview one
		groupListView = (ListView) layoutView
				.findViewById(R.id.magazinefilter_layout_listview1);
		groupFilterAdapter = new MagazineFilterAdapter(mContext, groupList,
				true);
		groupListView.setAdapter(groupFilterAdapter);
		groupFilterAdapter.notifyDataSetChanged();
		groupListView.setOnItemClickListener(groupItemClickListener);

		// listview two
		childListView = (ListView) layoutView
				.findViewById(R.id.magazinefilter_layout_listview2);
		childFilterAdapter = new MagazineFilterChildAdapter(mContext, childList);
		// INVISIBLE keeps the right list's space in the layout while it shows nothing, until a
		// group with children is picked.
		childListView.setVisibility(View.INVISIBLE);
		childListView.setAdapter(childFilterAdapter);
		childFilterAdapter.notifyDataSetChanged();
		childListView.setOnItemClickListener(childItemClickListener);
		setContentView(layoutView);
	}
/**
 * Field initializers run before the constructor body after super(), so this listener exists when
 * setLayoutContentView attaches it.
 */
AdapterView.OnItemClickListener groupItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			groupFilterAdapter.setSelectedPosition(position);
			groupFilterAdapter.notifyDataSetChanged();
			MagazineSpecialityVO magazineSpecialityVO = (MagazineSpecialityVO) parent
					.getItemAtPosition(position);
			// For a group with children, the right list is shown and filled with the group's
			// specialties, and its selection is reset to -1 so no old child stays marked. For a
			// leaf group, the child list is emptied, the popup closes and the group itself is
			// reported.
			if (magazineSpecialityVO.isHasChild()) {
				childListView.setVisibility(View.VISIBLE);
				childList.clear();
				childList.addAll(magazineSpecialityVO.getSpecialties());
				childFilterAdapter.setSelectedPosition(-1);
				childFilterAdapter.notifyDataSetChanged();
			} else {
				childList.clear();
				childFilterAdapter.setSelectedPosition(-1);
				childFilterAdapter.notifyDataSetChanged();
				// The popup is dismissed before the callback runs.
				MagazineFilterDisplayAction.this.dismiss();
				if (mcallback != null) {
					mcallback.afterOnItemClick(magazineSpecialityVO);
				}
			}

		}
	};

	AdapterView.OnItemClickListener childItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			MagazineSpecialityVO magazineSpecialityVO = (MagazineSpecialityVO) parent
					.getItemAtPosition(position);
			childFilterAdapter.setSelectedPosition(position);
			childFilterAdapter.notifyDataSetChanged();
			MagazineFilterDisplayAction.this.dismiss();
			if (mcallback != null) {
				mcallback.afterOnItemClick(magazineSpecialityVO);
			}

		}
	};

	private void setMagazineSpecialityData() {
		MagazineSpecialityUtilty magazineSpecialityUtilty = new MagazineSpecialityUtilty();
		List<MagazineSpecialityVO> magazineSpecialityList = magazineSpecialityUtilty
				.GetMagazineSpecialityData(mContext);
		// When the data source returns null, the group list stays empty and the callback is not
		// called.
		if (magazineSpecialityList != null) {
			groupList.addAll(magazineSpecialityList);
			groupFilterAdapter.notifyDataSetChanged();
			// The first group is reported to the callback while the constructor is still running,
			// before the popup is ever shown.
			if (mcallback != null && !groupList.isEmpty()) {
				mcallback.afterOnItemClick(groupList.get(0));
			}

		}

	}

	@Override
	protected void setWindowLayoutParam() {
		mWindow.setWidth(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
		// Height is fixed at 290 dp, converted by DensityUtil.dip2px; width fills the parent.
		mWindow.setHeight(DensityUtil.dip2px(mContext, 290));
		
	}
	@Override
	public void show(View anchor) {
		super.show(anchor);

	}

	/**
	 * Adapter for the group list over the caller's list, held by reference. selectedPosition -1
	 * means no row is marked.
	 */
	public class MagazineFilterAdapter extends BaseAdapter {
		private Context mcontext;
		private List<MagazineSpecialityVO> mList;
		private LayoutInflater mInflater;
		private boolean isItemShowLogo;
		private int selectedPosition = -1;

		public MagazineFilterAdapter(Context context,
				List<MagazineSpecialityVO> list, boolean isItemShowLogo) {
			mcontext = context;
			mList = list;
			this.isItemShowLogo = isItemShowLogo;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public MagazineFilterAdapter(Context context,
				List<MagazineSpecialityVO> list) {
			this(context, list, false);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MagzineFilterHolder viewHolder = null;
			// Recycled rows carry their holder in the view tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView != null) {
				viewHolder = (MagzineFilterHolder) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.magazinefilter_item,
						parent, false);
				viewHolder = new MagzineFilterHolder();
				viewHolder.titleTextView = (TextView) convertView
						.findViewById(R.id.magazinefilter_item_txt);
				viewHolder.rightView = (ImageView) convertView
						.findViewById(R.id.magazinefiter_item_img_right_view);
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.magazinefiter_item_img_logo_view);
				convertView.setTag(viewHolder);
			}
			// Both branches set a background because a recycled row may still carry the selected
			// white from another position.
			if (getSelectedPosition() == position) {
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			} else {
				convertView.setBackgroundResource(R.drawable.magazinefilter_item_group_bg);
			}
			MagazineSpecialityVO magazineSpeciality = mList.get(position);
			viewHolder.titleTextView.setText(magazineSpeciality.getMedialName());
			// The right-hand arrow appears only on groups that have children.
			viewHolder.rightView.setVisibility(magazineSpeciality.isHasChild() ? View.VISIBLE
					: View.GONE);
			return convertView;

		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return mList.get(position).getId();
		}

		private class MagzineFilterHolder {
			TextView titleTextView;
			ImageView rightView;
			ImageView imageView;

		}

	}

	/**
	 * Adapter for the child list, with the same list-by-reference and -1 selection rules as
	 * MagazineFilterAdapter but a simpler row layout.
	 */
	public class MagazineFilterChildAdapter extends BaseAdapter {
		private Context mcontext;
		private List<MagazineSpecialityVO> mList;
		private LayoutInflater mInflater;
		private boolean isItemShowLogo;
		private int selectedPosition = -1;

		public MagazineFilterChildAdapter(Context context,
				List<MagazineSpecialityVO> list, boolean isItemShowLogo) {
			mcontext = context;
			mList = list;
			this.isItemShowLogo = isItemShowLogo;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public MagazineFilterChildAdapter(Context context,
				List<MagazineSpecialityVO> list) {
			this(context, list, false);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MagzineFilterHolder viewHolder = null;
			// Same holder reuse through the view tag as the group adapter, with only the title
			// view.
			if (convertView != null) {
				viewHolder = (MagzineFilterHolder) convertView.getTag();
			} else {
				convertView = mInflater.inflate(
						R.layout.magazinefilter_child_item, parent, false);
				viewHolder = new MagzineFilterHolder();
				viewHolder.titleTextView = (TextView) convertView
						.findViewById(R.id.magazinefilter_child_item_txt);
				convertView.setTag(viewHolder);
			}

			MagazineSpecialityVO magazineSpeciality = mList.get(position);
			viewHolder.titleTextView.setText(magazineSpeciality.getMedialName());
			return convertView;

		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return mList.get(position).getId();
		}

		private class MagzineFilterHolder {
			TextView titleTextView;

		}

	}

	/**
	 * Receives the chosen speciality, whether it is a leaf group or a child.
	 */
	public interface AfterOnListItemClickCallBack {
		public void afterOnItemClick(MagazineSpecialityVO magazineSpecialityVO);
	}
}
