/*
 * Builds a vertical stack from a list of groups: one grey header checkbox per group, followed by
 * rows of up to three item checkboxes. Clicks write straight into the passed data objects, keep
 * the group and its items in step, and then tell the optional listener. Views are not refreshed
 * when the data changes elsewhere; initData rebuilds everything from scratch.
 */
package com.TeldeRex.SpecialClass;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 按大类分组显示专科的布局：每组一行大类选择框，下面是该组的专科选择框（每行三个）。
 * 勾选大类即勾选/取消该组全部专科；组内专科全部勾选时大类也显示为勾选。
 */
public class SpecialClassLayout extends ScrollView {

	/**
	 * 大类或专科被点击后通知界面（传回已改变选中状态的数据对象）
	 */
	public interface SpecialClassItemClickListener {
		void onParentLayoutClick(NewSpecialClassVO newSpecialClass);

		void onItemLayoutClick(NewSpecialClassVO newSpecialClass, NewSpecialClassItemVO newSpecialItemClass);
	}

	/**
	 * Each box has weight 1 of a sum of 3 and zero width. A last row with one or two boxes
	 * therefore leaves the rest of the row empty rather than stretching them.
	 */
	private static final int ITEMS_PER_ROW = 3;

	private LinearLayout baseLayout;
	private SpecialClassItemClickListener mClickListener;

	public SpecialClassLayout(Context context) {
		this(context, null);
	}

	public SpecialClassLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// One vertical child holds all groups, since a ScrollView takes a single direct child.
		baseLayout = new LinearLayout(context);
		baseLayout.setOrientation(LinearLayout.VERTICAL);
		addView(baseLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setSpecialClassItemClickListener(SpecialClassItemClickListener listener) {
		this.mClickListener = listener;
	}

	public void clearAllView() {
		baseLayout.removeAllViews();
	}

	/**
	 * 按数据重新建立全部视图
	 */
	public void initData(List<NewSpecialClassVO> list) {
		// Views are cleared first, so a null list leaves the layout empty.
		baseLayout.removeAllViews();
		if (list == null) {
			return;
		}
		for (NewSpecialClassVO specialClass : list) {
			addGroup(specialClass);
		}
	}

	private void addGroup(final NewSpecialClassVO specialClass) {
		// A null list becomes an empty local list that is not stored back, so the group shows a
		// header and no rows.
		final List<NewSpecialClassItemVO> items = specialClass.getSpecialties() == null
				? new ArrayList<NewSpecialClassItemVO>() : specialClass.getSpecialties();
		final CheckBox groupBox = newCheckBox(specialClass.getMedialName(), 17);
		groupBox.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
		// Example: with items [true, true] and checked false, the header shows checked. With no
		// items, only the group's own flag decides.
		groupBox.setChecked(specialClass.isChecked() || allChecked(items));
		baseLayout.addView(groupBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		final List<CheckBox> itemBoxes = new ArrayList<CheckBox>();
		LinearLayout row = null;
		for (int i = 0; i < items.size(); i++) {
			// A new row starts at every third item. Example: 7 items give rows at i = 0, 3 and 6,
			// holding 3, 3 and 1 boxes.
			if (i % ITEMS_PER_ROW == 0) {
				row = new LinearLayout(getContext());
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setWeightSum(ITEMS_PER_ROW);
				baseLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			final NewSpecialClassItemVO item = items.get(i);
			final CheckBox itemBox = newCheckBox(item.getSpecialtyName(), 14);
			itemBox.setChecked(item.isChecked());
			itemBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The CheckBox toggles itself before this listener runs, so isChecked already
					// holds the new state.
					item.setChecked(itemBox.isChecked());
					// The group flag is recomputed. Unticking one item clears the header, and
					// ticking the last unticked one sets it.
					specialClass.setChecked(allChecked(items));
					groupBox.setChecked(specialClass.isChecked());
					if (mClickListener != null) {
						mClickListener.onItemLayoutClick(specialClass, item);
					}
				}
			});
			itemBoxes.add(itemBox);
			row.addView(itemBox, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}

		groupBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Items and itemBoxes were filled in the same order, so index i pairs each flag
				// with its box.
				boolean checked = groupBox.isChecked();
				specialClass.setChecked(checked);
				for (int i = 0; i < items.size(); i++) {
					items.get(i).setChecked(checked);
					itemBoxes.get(i).setChecked(checked);
				}
				if (mClickListener != null) {
					mClickListener.onParentLayoutClick(specialClass);
				}
			}
		});
	}

	private boolean allChecked(List<NewSpecialClassItemVO> items) {
		// An empty group never counts as all checked, so its header depends only on the group's
		// own flag.
		if (items.isEmpty()) {
			return false;
		}
		for (NewSpecialClassItemVO item : items) {
			if (!item.isChecked()) {
				return false;
			}
		}
		return true;
	}

	private CheckBox newCheckBox(String text, int textSizeSp) {
		CheckBox box = new CheckBox(getContext());
		box.setText(text);
		box.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		box.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
		// 6dp converted to pixels for this display is used for top, right and bottom. The left
		// padding keeps the CheckBox's own value.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
		box.setPadding(box.getPaddingLeft(), pad, pad, pad);
		return box;
	}
}
