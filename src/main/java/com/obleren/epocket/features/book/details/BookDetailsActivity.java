/*
 * Hosts the book detail screen. getStartIntent packs a book id and an opening source into extras.
 * onCreate sets the layout and title, reuses or adds the single BookDetailFragment, then builds a
 * BookDetailPresenter from that fragment and the id it reads back from the intent.
 */
package com.obleren.epocket.features.book.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.Drarorel.R;
import com.obleren.epocket.base.EPocketBaseActivity;

/**
 * 图书详情页，内容为 BookDetailFragment
 */
public class BookDetailsActivity extends EPocketBaseActivity {

    /**
     * Extra key for the book id, which onCreate passes to the presenter.
     */
    private static final String EXTRA_BOOK_ID = "EXTRA_BOOK_ID";

    private static final String EXTRA_SOURCE = "EXTRA_SOURCE";

    /**
     * @param bookId 图书 id
     * @param source 打开详情页的来源，用于统计
     */
    public static Intent getStartIntent(Context context, String bookId, String source) {
        Intent intent = new Intent(context, BookDetailsActivity.class);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        intent.putExtra(EXTRA_SOURCE, source);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);
        setMyTitle(getString(R.string.title_book_detail_book));

        // The presenter must be set before the fragment's view is created, also when the
        // fragment manager restores the fragment.
        BookDetailFragment fragment = (BookDetailFragment) getSupportFragmentManager()
                .findFragmentByTag(BookDetailFragment.class.getName());
        // The fragment is looked up by its class-name tag, so one restored after recreation is
        // reused and only a first start adds a new one.
        if (fragment == null) {
            fragment = BookDetailFragment.newInstance();
            addFragment(R.id.panel_detail_container, fragment, BookDetailFragment.class.getName());
        }
        // A new presenter is built on every onCreate and paired with whichever fragment instance
        // is now attached.
        new BookDetailPresenter(fragment, getIntent().getStringExtra(EXTRA_BOOK_ID));
    }
}
