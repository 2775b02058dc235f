/*
 * Hosts the purchased-books screen: it sets the detail layout and title, attaches one
 * BoughtBookFragment and turns the toolbar search action into a book search. The fragment is first
 * looked up by its class-name tag, and a new one is added only when none is found.
 */
package com.obleren.epocket.features.book.bought;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.Drarorel.R;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.search.view.SearchTabActivity;

/**
 * 已购图书页面
 */
public class BoughtBookActivity extends EPocketBaseActivity {

    private BoughtBookFragment boughtBookFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);
        setMyTitle(getResources().getString(R.string.my_bought_book));

        boughtBookFragment = (BoughtBookFragment) getSupportFragmentManager().findFragmentByTag(BoughtBookFragment.class.getName());
        if (boughtBookFragment == null) {
            boughtBookFragment = BoughtBookFragment.newInstance();
            addFragment(R.id.panel_detail_container, boughtBookFragment, BoughtBookFragment.class.getName());
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_drug_category_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        if (item.getItemId() == R.id.action_search) {
            // Opens search with the book menu category and a fixed source label string. Returning
            // true marks the item as handled, so the base class does not process it as well.
            SearchTabActivity.showSearch(this, MenuCategory.MENU_CATEGORY_BOOK, "\u5df2\u8d2d\u56fe\u4e66\u9875");
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
