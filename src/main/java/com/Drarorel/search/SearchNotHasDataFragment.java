/*
 * Builds a full-size grey TextView in code, without a layout file, to show the empty-search
 * message centred in the fragment.
 */
package com.Drarorel.search;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Drarorel.R;

/**
 * 搜索界面没有结果（或尚未搜索）时显示的提示页
 */
public class SearchNotHasDataFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView tips = new TextView(getActivity());
		tips.setGravity(Gravity.CENTER);
		tips.setTextColor(Color.GRAY);
		tips.setText(R.string.search_not_has_data);
		// MATCH_PARENT in both directions lets the CENTER gravity place the text in the middle of
		// the whole container.
		tips.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return tips;
	}
}
