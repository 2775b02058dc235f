/*
 * Flattens a list of titled categories into one scrolling list in which each category contributes
 * a header row followed by the rows of its own MagazineListItemAdapter. Every positional method
 * walks the categories in order, subtracting each category's size (child count plus one header)
 * until the position falls inside one. Position 0 of a category is its header, and the rest are
 * passed to the child adapter shifted down by one. Subclasses supply the header view through
 * getTitleView.
 */
package com.Drarorel.Magazine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.Drarorel.SelfBaseAdapter;
import com.AlvaTor.widgets.UpFreshListView;

import java.util.ArrayList;
import java.util.List;

abstract class AbstractListCategoryAdapter extends SelfBaseAdapter {
	List<ListCategoryVO> categories = new ArrayList<ListCategoryVO>();
    public AbstractListCategoryAdapter(Context context, UpFreshListView listView) {
        super(context, listView);
    }

    public void addCategory(int id, String title, MagazineListItemAdapter adapter) {
        categories.add(new ListCategoryVO(id, title, adapter));
    }

    @Override
    public int getCount() {
    	// Example: categories with 3 and 2 children give 4 + 3 = 7 rows.
    	int total = 0;
    	for (ListCategoryVO category : categories) {
    		total += category.getAdapter().getCount() + 1; // +1 for the category
    		// header
    	}
    	return total;
    }

    @Override
    public Object getItem(int position) {
    	// With those sizes, position 5 is not below 4, so it becomes 1 in the second category,
    	// which maps to that child's item 0. Headers return their ListCategoryVO, and positions
    	// past the end return null.
    	for (ListCategoryVO category : categories) {
    		int size = category.getAdapter().getCount() + 1;
    		if (position == 0)
    			return category;
    		if (position < size)
    			return category.getAdapter().getItem(position - 1);
    		position -= size;
    	}
    	return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
    	// Fixed at 10, and every returned type must stay below it: header type 0 plus the shifted
    	// child types means the view type counts of all child adapters together may not exceed 9.
    	return 10;
    }

    @Override
    public int getItemViewType(int position) {
    	// Each category's child types are shifted by the view type counts of the children before
    	// it, so types from different children do not collide.
    	int typeOffset = 1; // 0 for category header
    	for (ListCategoryVO category : categories) {
    		if (position == 0)
    			return 0;
    		int size = category.getAdapter().getCount() + 1;
    		if (position < size)
    			return typeOffset + category.getAdapter().getItemViewType(position - 1);
    		position -= size;
    		typeOffset += category.getAdapter().getViewTypeCount();
    	}
    	return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// Counts the categories passed so the subclass knows which header it is drawing.
    	int categoryIndex = 0;
    	for (ListCategoryVO category : categories) {
    		if (position == 0) {
    			return getTitleView(category.getTitle(), category.getId(), categoryIndex, convertView, parent);
    		}
    		int size = category.getAdapter().getCount() + 1;
    		if (position < size) {
    			return category.getAdapter().getView(position - 1, convertView, parent);
    		}
    		position -= size;
    		categoryIndex++;
    	}
    	return null;
    }

    protected abstract View getTitleView(String title, int id, int categoryIndex, View convertView, ViewGroup parent);

    public class ListCategoryVO {
    	 
        private int id;
        
        private String title;
 
        private MagazineListItemAdapter adapter;
        
        public ListCategoryVO(int id, String title, MagazineListItemAdapter adapter) {
            this.id = id;
            this.title = title;
            this.adapter = adapter;
        }

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public MagazineListItemAdapter getAdapter() {
			return adapter;
		}

		public void setAdapter(MagazineListItemAdapter adapter) {
			this.adapter = adapter;
		}
    }
}
