/*
 * BaseAdapter for the older specialty list that binds the name, a left marker colour and a right
 * radio icon by fixed view ids. The given layout must therefore contain those three ids. Selection
 * is read from each item's mystatus on every bind.
 */
package com.TeldeRex.SpecialClass;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.TeldeRex.R;

import java.util.ArrayList;

/**
 * 专科列表（旧版）：mystatus 为1的专科显示为已选中
 */
public class SpecialistAdapter extends BaseAdapter {

	private Context mcontext;
	private ArrayList<SpecialClassVO> list;
	private int layoutId;

	public SpecialistAdapter(Context context, ArrayList<SpecialClassVO> list, int layoutId) {
		this.mcontext = context;
		this.list = list;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public SpecialClassVO getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the specialty's own id rather than its position.
		return list.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(layoutId, parent, false);
		}
		SpecialClassVO vo = list.get(position);
		boolean selected = vo.getMystatus() == 1;
		((TextView) convertView.findViewById(R.id.afum_specialist_item_content)).setText(vo.getSpecialtyname());
		ImageView stateLogo = (ImageView) convertView.findViewById(R.id.afum_specialist_item_state_leftlogo);
		// Both states are set each time, so a recycled row shows the current item's state and not
		// a previous one.
		stateLogo.setBackgroundColor(selected ? 0xFF3FA9F5 : Color.TRANSPARENT);
		ImageView rightLogo = (ImageView) convertView.findViewById(R.id.afum_specialist_item_right_rightlogo);
		rightLogo.setImageResource(selected ? R.drawable.common_radiobox_selected_logo
				: R.drawable.common_radiobox_unselect_logo);
		return convertView;
	}
}
