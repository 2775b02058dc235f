/*
 * Adapter for a settings-style list of TypeBean rows that keeps one inflated row view per position
 * instead of recycling convertView. Each row shows the bean's name, state, reference text and left
 * icon. Its right side is either an arrow image or a toggle whose initial state comes from
 * AppUseStateShareService. Toggle changes are forwarded, tagged with the bean id, to the single
 * listener set through setTogBtnCheckedChangeListener.
 */
package com.Drarorel.more;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.Drarorel.LocalSave.SharedPrefer.AppUseStateShareService;
import com.Drarorel.R;
import com.Drarorel.more.TypeBean.ItemShowType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryListAdapter extends ArrayAdapter<TypeBean> {
	private Context _context;
	/**
	 * Row cache for listType 0; viewMap2 serves listType 1. Any other listType caches nothing, so
	 * every getView call inflates a fresh row.
	 */
	private HashMap<Integer, View> viewMap = new HashMap<Integer, View>();
	private HashMap<Integer, View> viewMap2 = new HashMap<Integer, View>();
	/**
	 * Shared across calls and reassigned on each getView, so it only holds the holder of the row
	 * currently being bound.
	 */
	private ViewHolder viewHolder;
	private LayoutInflater inflater = null;
	private List<TypeBean> mlist;
	private OnTogBtnCheckedChangeListener ontogBtncclistener = null;
	private int listType = 0;

	public CategoryListAdapter(Context context, ArrayList<TypeBean> _list,
			int listType) {
		super(context, 0, _list);
		_context = context;
		mlist = _list;
		this.listType = listType;
		// The context must be an Activity, or this cast throws ClassCastException.
		inflater = ((Activity) _context).getLayoutInflater();

	}

	/* 列表显示项目数 */
	public int getCount() {
		return mlist.size();
	}

	/* 按位置获取项目 */
	public TypeBean getItem(int position) {
		return mlist.get(position);
	}

	/* 获取项目id */
	public long getItemId(int position) {
		// Returns the bean's own id rather than the position.
		return mlist.get(position).getId();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	// 获取position位置的view，每个位置的view按列表类型缓存
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = null;
		if (listType == 0) {
			rowView = viewMap.get(position);
		} else if (listType == 1) {
			rowView = viewMap2.get(position);
		}
		if (rowView == null) {
			// convertView is never used; a cached row is reused only for the same position and
			// list type, and its data is rebound below on every call.
			rowView = inflater.inflate(R.layout.more_category_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) rowView
					.findViewById(R.id.more_category_item_title);
			viewHolder.loginState = (TextView) rowView
					.findViewById(R.id.more_category_item_loginstate);
			viewHolder.refer_view = (TextView) rowView
					.findViewById(R.id.more_category_item_refer);
			viewHolder.left_view = (ImageView) rowView
					.findViewById(R.id.more_category_item_left_view);
			viewHolder.right_view = (ImageView) rowView
					.findViewById(R.id.more_category_item_right_view);
			viewHolder.picShowLayout = (RelativeLayout) rowView
					.findViewById(R.id.more_category_item_right_pic_layout);
			viewHolder.toggleButton = (ToggleButton) rowView
					.findViewById(R.id.more_category_item_slipbutton);

			rowView.setTag(viewHolder);

			if (listType == 0) {
				viewMap.put(position, rowView);
			} else if (listType == 1) {
				viewMap2.put(position, rowView);
			}
		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}
		TypeBean bean = getItem(position);

		viewHolder.title.setText(bean.getName());
		viewHolder.loginState.setText(bean.getState());
		viewHolder.refer_view.setText(bean.getReferInfo());
		viewHolder.left_view.setImageResource(bean.getImageResource());
		// 如果右边的显示为图片的话
		if (bean.getShowType() == null || bean.getShowType().equals(ItemShowType.pic)) {
			viewHolder.right_view.setImageResource(R.drawable.more_right_logo);
		}
		else if (bean.getShowType().equals(ItemShowType.slipButton)) {
			// 如果右边显示为toggleButton类型的话
			viewHolder.picShowLayout.setVisibility(View.GONE);
			viewHolder.toggleButton.setVisibility(View.VISIBLE);
			// 设置滑动按钮的选择模式
			//轻阅读wifi
			if (bean.getId() == 2) {
				boolean state = AppUseStateShareService.getInstance(_context)
						.getPhoneTrafficSettingState();
				viewHolder.toggleButton.setChecked(state);
			}
			//推送消息设置
			if (bean.getId() == 3) {
				boolean state = AppUseStateShareService.getInstance(_context)
						.getPushMessageState();
				// The push setting is shown inverted: a stored true leaves the toggle unchecked.
				viewHolder.toggleButton.setChecked(!state);
			}
			// A new listener is installed on every bind, replacing the row's previous one, and it
			// carries this row's bean id.
			viewHolder.toggleButton
					.setOnCheckedChangeListener(onCheckedChangeListener(bean.getId()));
		}
		return rowView;
	}

	/**
	 * toggleButton改变事件监听器
	 */
	private OnCheckedChangeListener onCheckedChangeListener(final int beanId) {
		// Looks up ontogBtncclistener at event time, so setting it after rows exist still takes
		// effect; with none set, changes are dropped.
		return new OnCheckedChangeListener() {
			// isChecked 表status的状态;
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (ontogBtncclistener != null) {
					ontogBtncclistener.onCheckedChanged(beanId, buttonView,
							isChecked);
				}
			}
		};
	}

	public void setTogBtnCheckedChangeListener(
			OnTogBtnCheckedChangeListener onTogBtnCCListener) {
		this.ontogBtncclistener = onTogBtnCCListener;
	}

	public interface OnTogBtnCheckedChangeListener {
		void onCheckedChanged(int beanId, CompoundButton buttonView,
				boolean isChecked);
	}

	private class ViewHolder {
		TextView title;
		TextView loginState;
		TextView refer_view;
		ImageView left_view;
		ImageView right_view;
		RelativeLayout picShowLayout;
		ToggleButton toggleButton;
	}

}
