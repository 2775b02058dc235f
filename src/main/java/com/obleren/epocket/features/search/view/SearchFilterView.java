/*
 * A sort-and-filter bar for search results whose three sort tabs and filter panel are built only
 * for the literature, guide and book categories. setSearchType must be called first: it inflates
 * the bar and selects the first tab, which runs onClick and reports the initial order. Each tab
 * click updates order and orderName and calls the listener with the current filter items. The
 * filter panel instead opens a SearchFilterWindow, whose dismissal hands back the chosen items,
 * and only a changed selection triggers another report. An optional background view is shown while
 * the window is open.
 */
package com.obleren.epocket.features.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Drarorel.R;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.search.model.SearchFilterItem;
import com.obleren.epocket.repository.EPocketConfigRepository;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * Search Filter view
 */
public class SearchFilterView extends LinearLayout implements View.OnClickListener {


  private static final int ORDER_ALL_SORT = 0;          //  全部排序
  private static final int ORDER_RECENT_PUBLISH_SORT = 1;  //  最新发表
  private static final int ORDER_MOST_READ_SORT = 2;   //  阅读最多
  private static final int ORDER_PRICE_DESC_SORT = 3;   //  价格（从高到低）
  private static final int ORDER_PRICE_ASC_SORT = 4;   //  价格（从低到高）
  /**
   * Same value as ORDER_MOST_READ_SORT, so the listener can tell most-read from most-sold only by
   * the category.
   */
  private static final int ORDER_MOST_SELL_SORT = 2;   //  销量最多

  private static final String KEY_LAST_FILTER_CACHE = "KEY_LAST_FILTER_CACHE.";


  private TextView tvFirstSort;   //  全部排序
  private TextView tvSecondSort;  //  最新发表、销量最多
  private TextView tvThirdSort;    //  阅读最多、价格
  private View panelFilter;       //  筛选
  private View panelThirdSort;
  private View mBackgroundView;   //  阴影背景

  private MenuCategory menuCategory; //  当前的栏目

  private SearchFilterWindow filterWindow;    //  PopupWindow筛选过滤条件

  /**
   * For books this also holds the price direction, so the next third-tab click flips between
   * descending and ascending.
   */
  private int order;  //  根据不同排序方式
  private String orderName;

  /**
   * 筛选过滤条件
   */
  private List<SearchFilterItem> searchFilterItems = new ArrayList<>();

  private OnFilterChangeListener mListener;

  private Subscription cacheSubscription;

  public SearchFilterView(Context context) {
    super(context);
  }

  public SearchFilterView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SearchFilterView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }


  public void setSearchType(MenuCategory menuCategory) {
    this.menuCategory = menuCategory;
    // With a null category or no filter config the bar is emptied and nothing else is set up;
    // categories other than the three below neither rebuild nor clear the bar.
    if (menuCategory == null || EPocketConfigRepository.getInstance().getSearchFilterConfig() == null) {
      removeAllViews();
      return;
    }
    switch (menuCategory) {
      case MENU_CATEGORY_LITERATURE:
      case MENU_CATEGORY_GUIDE:
        // init selects the first tab before these labels are set, so the first report carries the
        // layout's default first-tab text as orderName.
        init(getContext());
        tvFirstSort.setText(R.string.all_sort);
        tvSecondSort.setText(R.string.recent_publish);
        tvThirdSort.setText(R.string.read_most);
        tvThirdSort.setCompoundDrawables(null, null, null, null);
        break;
      case MENU_CATEGORY_BOOK:
        init(getContext());
        tvFirstSort.setText(R.string.all_sort);
        tvSecondSort.setText(R.string.most_sell);
        tvThirdSort.setText(R.string.price);
        // Books show a price arrow icon with 4dp padding, while the other categories clear the
        // icon.
        tvThirdSort.setCompoundDrawablePadding(UIUtils.convertDpToPixel(4, getContext()));
        tvThirdSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.price_default, 0);
        break;
      default:
        break;
    }
  }

  public void setBackgroundView(View backgroundView) {
    mBackgroundView = backgroundView;
  }

  /**
   * Rebuilds the bar from scratch on each call, so repeated setSearchType calls do not stack
   * layouts; the 1dp divider is added after the inflated content.
   */
  private void init(Context context) {
    setOrientation(LinearLayout.VERTICAL);

    removeAllViews();
    LayoutInflater.from(context).inflate(R.layout.view_search_filter, this, true);

    View dividerView = new View(getContext());
    dividerView.setLayoutParams(new LayoutParams(
        LayoutParams.MATCH_PARENT,
        UIUtils.convertDpToPixel(1, getContext())));

    addView(dividerView);

    tvFirstSort = (TextView) findViewById(R.id.tv_first_sort);
    orderName = tvFirstSort.getText().toString();
    tvSecondSort = (TextView) findViewById(R.id.tv_second_sort);
    tvThirdSort = (TextView) findViewById(R.id.tv_third_sord);
    panelFilter = findViewById(R.id.panel_filter);
    panelThirdSort = findViewById(R.id.panel_third);

    tvFirstSort.setOnClickListener(this);
    tvSecondSort.setOnClickListener(this);
    panelThirdSort.setOnClickListener(this);
    panelFilter.setOnClickListener(this);

    // Simulated click to start in the first-tab state; it fires the listener if one is already
    // set.
    onClick(tvFirstSort);
  }


  @Override
  public void onClick(View v) {

    if (cacheSubscription != null) {
      cacheSubscription.unsubscribe();
      cacheSubscription = null;
    }

    // The filter panel opens the window; all other targets are sort tabs, which are mutually
    // exclusive: all three are deselected and only the clicked one is selected.
    if (v.getId() == R.id.panel_filter) {
      showFilterWindow();
    } else {
      tvFirstSort.setSelected(false);
      tvSecondSort.setSelected(false);
      panelThirdSort.setSelected(false);
      v.setSelected(true);
      switch (v.getId()) {
        case R.id.tv_first_sort:
          order = ORDER_ALL_SORT;
          // Leaving the price tab resets its arrow to the neutral icon for books.
          if (menuCategory == MenuCategory.MENU_CATEGORY_BOOK) {
            tvThirdSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.price_default, 0);
          }
          orderName = tvFirstSort.getText().toString();
          break;
        case R.id.tv_second_sort:
          if (menuCategory == MenuCategory.MENU_CATEGORY_LITERATURE || menuCategory == MenuCategory.MENU_CATEGORY_GUIDE) {
            order = ORDER_RECENT_PUBLISH_SORT;
          } else if (menuCategory == MenuCategory.MENU_CATEGORY_BOOK) {
            order = ORDER_MOST_SELL_SORT;
          }
          if (menuCategory == MenuCategory.MENU_CATEGORY_BOOK) {
            tvThirdSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.price_default, 0);
          }
          orderName = tvSecondSort.getText().toString();
          break;
        case R.id.panel_third:
          if (menuCategory == MenuCategory.MENU_CATEGORY_LITERATURE || menuCategory == MenuCategory.MENU_CATEGORY_GUIDE) {
            order = ORDER_MOST_READ_SORT;
          } else if (menuCategory == MenuCategory.MENU_CATEGORY_BOOK) {
            // Example for books: from order 0 the first price click gives 3 (down arrow), the next
            // gives 4 (up arrow), the next gives 3 again; picking another tab and returning starts
            // at 3 because order is no longer 3.
            if (order == ORDER_PRICE_DESC_SORT) {
              tvThirdSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.price_up, 0);
              order = ORDER_PRICE_ASC_SORT;
            } else {
              order = ORDER_PRICE_DESC_SORT;
              tvThirdSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.price_down, 0);
            }
          }
          orderName = tvThirdSort.getText().toString();
          break;
        default:
          break;
      }
      // Reports even when the already selected tab is clicked again.
      onSearchFilterItemChanged();
    }
  }

  public void setOnFilterChangedListener(OnFilterChangeListener listener) {
    mListener = listener;
  }

  /**
   * 显示筛选Window
   */
  private void showFilterWindow() {
    AppUtils.hideKeyboard(getContext());

    // The window is created once with the category and items current at that moment and is reused
    // afterwards; later setSearchType calls do not rebuild it.
    if (filterWindow == null) {
      filterWindow = new SearchFilterWindow(getContext(), menuCategory, searchFilterItems, new SearchFilterWindow.OnSelectionChangedListener() {
        @Override
        public void onChange(List<SearchFilterItem> list) {
          if (mBackgroundView != null) {
            mBackgroundView.setVisibility(GONE);
          }

          // The selection counts as unchanged only when every current item is in the returned list
          // and the sizes match; e.g. current [A, B] against returned [A, C] fails on B, so items
          // are replaced and reported, while [B, A] reports nothing.
          boolean equals = true;
          for (SearchFilterItem item : searchFilterItems) {
            if (!list.contains(item)) {
              equals = false;
            }
          }
          if (!(equals & (searchFilterItems.size() == list.size()))) {
            // Copies the entries, because the returned list belongs to the window and keeps
            // changing with later tag clicks.
            searchFilterItems.clear();
            searchFilterItems.addAll(list);
            onSearchFilterItemChanged();
          }
        }
      });
    }
    filterWindow.showAsDropDown(this);
    // Shown after the popup opens and hidden again in onChange, which the window calls on dismiss.
    if (mBackgroundView != null) {
      mBackgroundView.setVisibility(VISIBLE);
    }
  }

  /**
   * 筛选过滤条件发生变化时回调
   */
  private void onSearchFilterItemChanged() {
    // The filter panel stays highlighted whenever any filter item is active, regardless of the
    // selected sort tab.
    if (!ListUtils.isEmpty(searchFilterItems)) {
      panelFilter.setSelected(true);
    } else {
      panelFilter.setSelected(false);
    }
    if (mListener != null) {
      mListener.onChange(order, orderName, searchFilterItems);
    }
  }

  /**
   * 缓存Key
   */
  private String getCacheKey() {
    return KEY_LAST_FILTER_CACHE.concat(menuCategory.getCategoryName());
  }

  /**
   * Receives the order code, the selected tab's label and the filter list object held by this
   * view.
   */
  public interface OnFilterChangeListener {
    void onChange(
        int newOrder,
        String newOrderName,
        List<SearchFilterItem> list);
  }
}
