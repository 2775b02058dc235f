/*
 * Hosts the user's book shelf screen. On creation it sets the layout and title, then puts a new
 * MyBookFragment into the container, and that fragment does all the list work. The options menu
 * reuses a category-list menu resource. Only its search item is handled here, opening the search
 * screen under the book category; every other item goes to the base activity.
 */
package com.obleren.epocket.features.book.mybook;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.Drarorel.R;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.search.view.SearchTabActivity;

public class MyBookActivity extends EPocketBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(R.layout.activity_my_book);
        setMyTitle(R.string.my_book_title);
        MyBookFragment fragment = new MyBookFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.my_book_container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_drug_category_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (item.getItemId() == R.id.action_search) {
            // The third argument is a fixed source-page label handed to the search screen.
            SearchTabActivity.showSearch(this, MenuCategory.MENU_CATEGORY_BOOK, "我的图书页");
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

}
