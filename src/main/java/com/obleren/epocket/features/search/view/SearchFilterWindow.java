/*
 * A drop-down popup listing one tag group per filter category from the search filter config for
 * the current menu category. Items already in the caller's list start checked and are collected in
 * selectedItemsList. Each tag click replaces the collected items that share the group's key with
 * the group's first checked tag. Pressing confirm dismisses the popup, and the dismiss listener
 * hands the collected list to the caller.
 */
package com.obleren.epocket.features.search.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Drarorel.R;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.search.model.SearchFilterConfig;
import com.obleren.epocket.features.search.model.SearchFilterItem;
import com.obleren.epocket.features.search.model.SearchFilterListBean;
import com.obleren.epocket.repository.EPocketConfigRepository;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.TagGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchFilterWindow extends PopupWindow {


  OnSelectionChangedListener mListener;

  LinearLayout contentView;
  View topPanel;

  MenuCategory menuCategory;
  SearchFilterConfig searchConfig;
  List<SearchFilterListBean> searchFilterList;

  /**
   * Filled by the pre-checked items and tag clicks in this window and reported on every dismiss.
   */
  private List<SearchFilterItem> selectedItemsList = new ArrayList<SearchFilterItem>();


  public SearchFilterWindow(Context context,
                            final MenuCategory menuCategory,
                            final List<SearchFilterItem> defaultItems,
                            OnSelectionChangedListener listener) {
    super(context);
    mListener = listener;
    this.menuCategory = menuCategory;
    searchConfig = EPocketConfigRepository.getInstance().getSearchFilterConfig();
    setLayoutContentView(context, defaultItems);
  }

  //初始化视图
  public void setLayoutContentView(final Context context,
                                   final List<SearchFilterItem> defaultItems) {

    final LayoutInflater inflater = LayoutInflater.from(context);
    View layout = inflater.inflate(R.layout.popup_search_filter, null);

    topPanel = layout.findViewById(R.id.top_panel);
    contentView = (LinearLayout) layout.findViewById(R.id.panel_content_area);
    TextView tvConfirm = (TextView) layout.findViewById(R.id.tv_confirm);
    tvConfirm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SearchFilterWindow.this.dismiss();
      }
    });
    setContentView(layout);

    // Any other category leaves searchFilterList null, which counts as empty below.
    if (menuCategory == MenuCategory.MENU_CATEGORY_GUIDE) {
      searchFilterList = searchConfig.getGuide();
    } else if (menuCategory == MenuCategory.MENU_CATEGORY_LITERATURE) {
      searchFilterList = searchConfig.getLiterature();
    } else if (menuCategory == MenuCategory.MENU_CATEGORY_BOOK) {
      searchFilterList = searchConfig.getBook();
    }

    // With no groups the popup is dismissed and no dismiss listener or window settings are
    // applied, so no selection is reported back.
    if (ListUtils.isEmpty(searchFilterList)) {
      SearchFilterWindow.this.dismiss();
    } else {
      for (final SearchFilterListBean bean : searchFilterList) {
        View searchFilterItemView = inflater.inflate(R.layout.item_filter_view, null);
        TextView tvTitle = (TextView) searchFilterItemView.findViewById(com.obleren.R.id.tv_title);
        tvTitle.setText(bean.getName());
        final TagGroup tagGroup = (TagGroup) searchFilterItemView.findViewById(R.id.tag_layout);
        List<String> tagList = new ArrayList<>();
        List<Integer> checkedList = new ArrayList<>();
        List<SearchFilterItem> filterList = bean.getFilterList();
        // Groups with no items are skipped before their view is added, so they take no space in
        // the content area.
        if (filterList == null) {
          continue;
        }
        for (int i = 0; i < filterList.size(); i++) {
          SearchFilterItem item = bean.getFilterList().get(i);
          tagList.add(item.getName());
          // Matching uses equals against the caller's items; matched indices are checked on the
          // tag group and the items seeded into selectedItemsList, so an untouched group still
          // reports its earlier choice.
          if (defaultItems != null && defaultItems.contains(item)) {
            checkedList.add(i);
            selectedItemsList.add(item);
          }
        }
        tagGroup.setTags(tagList);
        tagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
          @Override
          public void onTagClick(String tag) {
            // Only the first checked index counts: e.g. checking the third tag removes every
            // collected item whose key equals this group's first item's key, then adds the group's
            // item at index 2.
            List<Integer> indexList = tagGroup.getCheckedTagIndex();
            clearItemsForKey(bean.getFilterList().get(0).getKey());
            if (indexList.size() != 0) {
              SearchFilterItem selectedItem = bean.getFilterList().get(indexList.get(0));
              selectedItemsList.add(selectedItem);
            }
          }
        });
        contentView.addView(searchFilterItemView);
        // Checked state is applied after the group view has been added to the content area.
        tagGroup.setCheckTagIndex(checkedList);
      }

      setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      setFocusable(true);
      setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      setOnDismissListener(new OnDismissListener() {
        @Override
        public void onDismiss() {
          // Reports the window's own list instance on every dismiss, whether or not anything
          // changed; the caller decides if it differs.
          if (mListener != null) {
            mListener.onChange(selectedItemsList);
          }
        }
      });
    }
  }

  /**
   * Sizes the top panel to the given height in pixels and places the popup at the top of the
   * parent's window; SearchFilterView uses showAsDropDown instead.
   */
  public void showAtLocation(View parent, int height) {
    topPanel.setLayoutParams(new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, height));
    showAtLocation(parent, Gravity.TOP, 0, 0);
  }


  /**
   * Removes every collected item whose key equals the given key, using the iterator so removal
   * during traversal is allowed.
   */
  private void clearItemsForKey(String key) {
    Iterator<SearchFilterItem> itemIterator = selectedItemsList.iterator();
    while (itemIterator.hasNext()) {
      SearchFilterItem currentItem = itemIterator.next();
      if (currentItem.getKey().equals(key)) {
        itemIterator.remove();
      }
    }
  }

  public interface OnSelectionChangedListener {
    void onChange(List<SearchFilterItem> arrSelected);
  }

}
