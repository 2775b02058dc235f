/*
 * Shows search results in an UpFreshListView backed by ListDocAdapter, with an empty view for the
 * no-result case. The host pushes results in through setList. It receives item clicks and
 * load-more scrolls through the SearchHasDataFragmentInterface it registers. Most methods touch
 * views created in onCreateView, so they must run after the view exists.
 */
package com.Drarorel.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.Drarorel.R;
import com.Drarorel.main.ListDocAdapter;
import com.AlvaTor.widgets.OnScrollLoadMoreListener;
import com.AlvaTor.widgets.UpFreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchHasDataFragment extends Fragment {
	private ListDocAdapter listItemAdapter;
	private List<Serializable> mlist = new ArrayList<Serializable>();
	private UpFreshListView upFreshListView;
	private String lastSearchKey;
	
	private Context mcontext;
	public String getLastSearchKey() {
		return lastSearchKey;
	}

	public void setLastSearchKey(String lastSearchKey) {
		this.lastSearchKey = lastSearchKey;
	}

	/**
	 * The same list object handed to the adapter in initView is refilled in place. Results set
	 * before the view exists therefore still appear once the adapter is built, but the footer
	 * update only runs when the adapter already exists. Any exception is printed and swallowed.
	 */
	public void setList(List<Serializable> list,
			int searchMethod,int numRows) {
		try {
			mlist.clear();
			mlist.addAll(list);
			if (listItemAdapter != null) {
				listItemAdapter.notifyDataSetChanged(searchMethod);
				FooterViewDeal(mlist,numRows);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.topfreshlistview, null);
		mcontext = getActivity();
		initView(view);
		return view;
	}

	private void initView(View view) {
		upFreshListView = (UpFreshListView) view
				.findViewById(R.id.upfresh_listview);
		emptyView = (View) view.findViewById(android.R.id.empty);
		emptyView.setVisibility(View.GONE);
		setSearchNoDataVis(false);
		// The list view shows or hides this empty view itself, according to whether the adapter is
		// empty.
		upFreshListView.setEmptyView(emptyView);
		listItemAdapter = new ListDocAdapter(mcontext,upFreshListView,
				mlist);
		upFreshListView.setAdapter(listItemAdapter);
		
		upFreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// searchHasDataFragmentInstance must be set through
						// setSearchHasDataFragmentInstance before the user taps or scrolls, or
						// this throws NullPointerException.
						searchHasDataFragmentInstance.onItemClick(parent, view,
								position, id);
					}
				});
		upFreshListView
				.setOnScrollLoadMoreListener(new OnScrollLoadMoreListener() {
					@Override
					public void OnScrollLoadMore(View view) {
						searchHasDataFragmentInstance
								.OnScrollLoadMore(view);
					}
				});
	}
	public void setSearchHasDataFragmentInstance(SearchHasDataFragmentInterface instance) {
		searchHasDataFragmentInstance = instance;
	}
	
	private SearchHasDataFragmentInterface searchHasDataFragmentInstance;
	private View emptyView;
	

	interface SearchHasDataFragmentInterface {
		public abstract void onItemClick(AdapterView<?> parent, View view,
				int position, long id);
		public abstract void OnScrollLoadMore(View view);
	}

	public void setSearchNoDataVis(boolean isVis) {
		// Toggles only the no-data layout inside the empty view, not the empty view itself.
		if(isVis){
			emptyView.findViewById(R.id.emptyviewlayout_searchnodata).setVisibility(View.VISIBLE);
		}else{
			emptyView.findViewById(R.id.emptyviewlayout_searchnodata).setVisibility(View.GONE);
		}
	}

	public void setScrollTo(int x, int y) {
		upFreshListView.scrollTo(x, y);
	}
	
	public ListDocAdapter getListDocAdapterInstance() {
		if (listItemAdapter != null) {
			return listItemAdapter;
		} else {
			return null;
		}
	}

	/**
	 * Needs upFreshListView, so it must be called after onCreateView; the list view is first
	 * printed to standard error.
	 */
	public void onRefreshComplete() {
		System.err.println("upFreshListView==null:"+upFreshListView);
		upFreshListView.onRefreshComplete();
	}

	public void FooterViewDeal(List<?> packagelist,int numRows) {
		// The adapter decides the footer from the list view, the current items and numRows.
		listItemAdapter.FooterViewDeal(upFreshListView,packagelist,numRows);
	}

	
	@Override
	public void onHiddenChanged(boolean hidden) {
		// When the fragment is shown again while old results are held, the list is cleared so they
		// don't reappear. The host has to call setList again to show new results.
		if(!hidden && !mlist.isEmpty()){
			mlist.clear();
			if (listItemAdapter != null) {
				listItemAdapter.notifyDataSetChanged();
			}
		}
		super.onHiddenChanged(hidden);
	}
	
}
