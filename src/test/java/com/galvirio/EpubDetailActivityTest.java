package com.galvirio;

import static org.junit.Assert.assertTrue;

import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Dordara.Book.POJO.BookDetailInfo;
import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.features.book.mybook.MyBookActivity;
import com.obleren.epocket.network.download.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A07-3 the EPUB reader on a book the server builds: pages, catalogue, search. */
public class EpubDetailActivityTest extends AppTest {

    @Test
    public void readsTheBooksPagesCatalogueAndFindsAWord() {
        DownloadService.onWifi();
        DownloadService.bind();
        logIn();
        MyBookActivity shelf = Robolectric.buildActivity(MyBookActivity.class).setup().get();
        BookDetailInfo book = new BookDetailInfo();
        book.setId(1);  // free
        book.setCnTitle("心血管病诊疗手册");
        BookUtil.downloadBook(shelf, book);
        waitUntil("the book's file", () -> !TextUtils.isEmpty(BookUtil.getLocalBookPath(1)));
        BookUtil.openBook(shelf, book);
        EpubDetailActivity reader = next(shelf, EpubDetailActivity.class);

        TextView chapter = reader.findViewById(R.id.tv_chapter_name);
        TextView pageNo = reader.findViewById(R.id.tv_page_index);
        waitUntil("the first page", () -> chapter.getText().length() > 0 && pageNo.getText().length() > 0);
        assertTrue(chapter.getText().toString(), chapter.getText().toString().contains("高血压"));

        reader.mEpubClickListener.onPageCenterClick(null);  // a tap in the page's middle opens the menu
        reader.findViewById(R.id.iv_epub_catalog).performClick();
        next(reader, EpubDirActivity.class);

        reader.mEpubClickListener.onPageCenterClick(null);
        reader.findViewById(R.id.panel_search).performClick();
        EditText input = reader.findViewById(R.id.et_search_content);
        input.setText("冠状动脉");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = reader.findViewById(R.id.ePub_search_view).findViewById(R.id.listView);
        waitUntil("the search results", () -> results.getAdapter() != null
                && results.getAdapter().getCount() > results.getHeaderViewsCount() + results.getFooterViewsCount());
    }
}
