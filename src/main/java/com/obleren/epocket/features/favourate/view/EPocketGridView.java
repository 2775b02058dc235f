/*
 * GridView that fills itself from a data object chosen by a type constant and sets its own height
 * to fit every row. For Type.MY_FAVORITE, display turns a list of FavoriteCategory into adapter
 * maps and sets the height from the item count. It also installs a click listener that opens
 * either a discussion circle page or a favourite item list. Any other type, including
 * BOOK_CATEGORY, does nothing. display changes the object from getLayoutParams, so the view must
 * already have layout params when it is called.
 */
package com.obleren.epocket.features.favourate.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.Drarorel.R;
import com.galvirio.tool.BaseUtil;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.discussioncircle.CircleActivity;
import com.obleren.epocket.features.favourate.model.FavoriteCategory;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.StatisticsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 可以展示多个项目的表格
 */
public class EPocketGridView extends GridView {


    public EPocketGridView(Context context) {
        super(context);
    }

    public EPocketGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EPocketGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @TargetApi(21)
    public EPocketGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * 通用的根据type属性展示
     *
     * @param type     数据源类型
     * @param viewData 数据
     */
    public void display(int type, final Object viewData) {
        // One map per category, in list order.
        final List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

        switch (type) {
            case Type.MY_FAVORITE://我的收藏
                // Unchecked cast; for MY_FAVORITE the caller must pass an ArrayList of
                // FavoriteCategory, or a ClassCastException is thrown.
                final ArrayList<FavoriteCategory> favoriteCategoryList = (ArrayList<FavoriteCategory>) viewData;
                final int size = favoriteCategoryList.size();
                for (int i = 0; i < size; i++) {
                    FavoriteCategory favoriteCategory = favoriteCategoryList.get(i);
                    HashMap<String, Object> item = new HashMap<String, Object>();
                    // The image and subtitle keys are stored, but the adapter below binds only
                    // "title".
                    item.put("image", favoriteCategory.getImageId());
                    item.put("title", favoriteCategory.getName());
                    item.put("subtitle", favoriteCategory.getCount());
                    data.add(item);
                }
                // Maps the "title" value into the item_title view of each cell.
                SimpleAdapter favoriteAdapter = new SimpleAdapter(getContext(),
                        data, R.layout.favorite_gridview_item, new String[]{"title"},
                        new int[]{R.id.item_title});
                ViewGroup.LayoutParams favoriteLayoutParams = getLayoutParams();
                favoriteLayoutParams.height = getGridHeightForMyFavorite(size);
                setAdapter(favoriteAdapter);

                this.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Guards against positions past the captured list size.
                        if (position < size) {
                            // Analytics are recorded before any navigation, even when the category
                            // has no menu category.
                            Analyzer.trackPageView("page", "收藏夹页");
                            StatisticsUtil.UMStatisticsCount(
                                    view.getContext(), "首页收藏", "首页收藏按钮", 8);
                            FavoriteCategory favoriteCategory = favoriteCategoryList.get(position);
                            MenuCategory menuCategory = favoriteCategory.getMenuCategory();
                            // A null menu category makes the click do nothing beyond analytics.
                            if (menuCategory != null) {
                                // Discussion circle entries open by URL; every other category
                                // opens FavItemListActivity for that category.
                                if (menuCategory == MenuCategory.MENU_CATEGORY_DISCUSS_CIRCLE) {
                                    String url = favoriteCategory.getUrl();
                                    CircleActivity.go(view.getContext(), url);
                                } else {
                                    Intent intent = FavItemListActivity.getStartIntent(
                                            view.getContext(), menuCategory);
                                    view.getContext().startActivity(intent);
                                }

                            }
                        }
                    }
                });
                break;
            default:
                break;

        }

    }


    /**
     * Gridview的高度
     *
     * @return gridview的高度
     */
    private int getGridHeightForMyFavorite(int size) {
        // Assumes five columns per row. Example: 7 items give 2 rows, so 32 + 26×2 + 12×1 = 96 dp,
        // which is then converted to pixels.
        int numColumns = 5;
        int numRows = getNumRows(size, numColumns);
        int heightRow = 26;
        int heightVerticalSpacing = 12;
        int heightPadding = 32;
        return BaseUtil.dip2px(getContext(), heightPadding + heightRow
                * numRows + heightVerticalSpacing * (numRows - 1));
    }

    /**
     * Counts the indices that start a row, which gives the ceiling of size / numColumns. With 5
     * columns: 10 items give rows at i = 0 and 5, so 2 rows; 11 items give 3 rows; 0 items give 0
     * rows.
     */
    private int getNumRows(int size, int numColumns) {
        int numRows = 0;
        for (int i = 0; i < size; i++) {
            // 计数行数
            if (i % numColumns == 0) {
                numRows++;
            }
        }
        return numRows;
    }

    /**
     * Gridview的高度
     *
     * @return gridview的高度
     */
    private int getGridHeight(int size) {
        // Three-column variant with 32 dp rows. Example: 4 items give 2 rows, so 32 + 32×2 + 12 =
        // 108 dp before conversion.
        int numColumns = 3;
        int numRows = getNumRows(size, numColumns);
        int heightRow = 32;
        int heightVerticalSpacing = 12;
        int heightPadding = 32;
        return BaseUtil.dip2px(getContext(), heightPadding + heightRow
                * numRows + heightVerticalSpacing * (numRows - 1));
    }


    /**
     * Values for display's type argument.
     */
    public static final class Type {
        /**
         * 书籍目录类型
         */
        public static final int BOOK_CATEGORY = 0;
        /**
         * 我的收藏
         */
        public static final int MY_FAVORITE = 1;
    }
}
