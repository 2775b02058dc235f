/*
 * Hosts the favourites list for one menu category: the start intent carries the category, and
 * onCreate reads it back, titles the screen with the category's name and attaches a list fragment
 * built for that category.
 */
package com.obleren.epocket.features.favourate.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.Drarorel.R;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.utils.Preconditions;

/**
 * @Description: 收藏列表页面
 */
public class FavItemListActivity extends EPocketBaseActivity {
    private static final String EXTRA_CATEGORY = "EXTRA_CATEGORY";

    private MenuCategory menuCategory;

    /**
     * Rejects a null category up front through Preconditions, so no caller can build an intent
     * that would make onCreate finish at once.
     */
    public static Intent getStartIntent(Context context, MenuCategory category) {
        Preconditions.checkNotNull(category);

        Intent intent = new Intent(context, FavItemListActivity.class);
        intent.putExtra(EXTRA_CATEGORY, category);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_item_list);

        menuCategory = (MenuCategory) getIntent().getSerializableExtra(EXTRA_CATEGORY);
        // Without a category there is nothing to title or load, so the activity closes.
        if (menuCategory == null) {
            finish();
            return;
        }

        setMyTitle(getString(R.string.title_activity_fav_item_list, menuCategory.getCategoryName()));
        // After a recreation the fragment manager has already restored the fragment in rootView,
        // so a new one is added only when none is found, which avoids stacking a duplicate.
        FavListFragment favListFragment = (FavListFragment) getSupportFragmentManager().findFragmentById(R.id.rootView);
        if (favListFragment == null) {
            favListFragment = FavListFragment.newInstance(menuCategory);
            addFragment(R.id.rootView, favListFragment);
        }
    }

}
