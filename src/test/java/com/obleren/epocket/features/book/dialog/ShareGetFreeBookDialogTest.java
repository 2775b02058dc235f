/*
 * Turns on the server's share activity by editing the stored book_config document, reloads the
 * config repository, and follows book 5 from its detail to a free local file. The bar first offers
 * share-and-get-free. Its click shows the dialog, whose share button starts a share intent and
 * moves the repository to SHARED, which turns the bar into a free download. The download is
 * checked both as a file and as a purchase row with source share. A second init then reports the
 * activity unavailable. The after hook deletes book 5 and resets the state.
 */
package com.obleren.epocket.features.book.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.features.book.details.BookDetailsActivity;
import com.obleren.epocket.features.book.download.BookDownloadProgressBar;
import com.obleren.epocket.features.book.download.BookDownloadProgressBar.ProgressState;
import com.obleren.epocket.network.download.DownloadService;
import com.obleren.epocket.repository.EPocketConfigRepository;
import com.obleren.epocket.repository.EPocketConfigRepository.ShareGetFreeBookState;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Share-for-free: while the server's share activity runs, an unbought book's detail offers
 * "share and read free"; the share (through the share stand-in) turns the offer into a free
 * download, which the server gives once and then counts as the user's book.
 */
public class ShareGetFreeBookDialogTest extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void sharingEarnsTheUnboughtBookOnce() {
        DownloadService.onWifi();
        DownloadService.bind();
        logIn();
        // The document is read, changed in place and written back, so its other fields stay as the
        // server had them.
        Map<String, Object> config = (Map<String, Object>) server.store().doc("book_config");
        ((Map<String, Object>) config.get("shareActivity")).put("free", 1);
        server.store().putDoc("book_config", config);
        EPocketConfigRepository.getInstance().init();  // as at the app's start
        // Both the state and the share content are awaited, because the detail is opened next and
        // its bar state is asserted as soon as the title shows.
        waitUntil("the share activity", () -> EPocketConfigRepository.getInstance().getShareGetFreeBookState() == ShareGetFreeBookState.NOT_SHARED
                && EPocketConfigRepository.getInstance().getShareContentBean() != null);

        BookDetailsActivity detail = Robolectric.buildActivity(BookDetailsActivity.class,
                BookDetailsActivity.getStartIntent(RuntimeEnvironment.getApplication(), "5", "图书首页")).setup().get();
        TextView name = detail.findViewById(R.id.tv_book_name);
        waitUntil("the book's detail", () -> "儿科学（第9版）".equals(name.getText().toString()));
        BookDownloadProgressBar bar = detail.findViewById(R.id.pb_book_download);
        assertEquals(ProgressState.SHARE_AND_GET_FREE_BOOK, bar.getBookState());

        bar.performClick();
        // The dialog arrives through a fragment transaction, so the looper runs briefly before the
        // fragment is looked up under its class name tag.
        idleFor(50);
        ShareGetFreeBookDialog dialog = (ShareGetFreeBookDialog) detail.getSupportFragmentManager()
                .findFragmentByTag(ShareGetFreeBookDialog.class.getName());
        assertEquals("分享给好友即可免费领取一本书", ((TextView) dialog.getView().findViewById(R.id.tv_share_tips)).getText().toString());
        dialog.getView().findViewById(R.id.tv_share_friend).performClick();
        idleFor(50);

        // The started intent carries the send intent in EXTRA_INTENT, the way a chooser intent
        // does, so the subject is read from the inner one.
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("送你一本医学好书", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(ShareGetFreeBookState.SHARED, EPocketConfigRepository.getInstance().getShareGetFreeBookState());
        assertEquals(ProgressState.FREE_BOOK_AFTER_SHARED, bar.getBookState());

        bar.performClick();
        waitUntil("the book's file", () -> !TextUtils.isEmpty(BookUtil.getLocalBookPath(5)));
        // A purchase row with source share for book 5 shows that the server recorded the book as
        // the user's, not only served its file.
        assertTrue(server.store().table("book_purchases").first(p -> "share".equals(p.get("source"))
                && ((Number) p.get("bookId")).intValue() == 5) != null);
        // the period's free book is taken: the activity is over for this user
        EPocketConfigRepository.getInstance().init();
        waitUntil("the activity taken", () -> EPocketConfigRepository.getInstance().getShareGetFreeBookState() == ShareGetFreeBookState.NOT_AVAILABLE);
    }

    @After
    public void noShareActivityNorBook() {
        BookUtil.deleteBook(5);
        // The repository state is reset directly as well, so a later test starts with the activity
        // unavailable without needing another init.
        EPocketConfigRepository.getInstance().setShareGetFreeBookState(ShareGetFreeBookState.NOT_AVAILABLE);
    }
}
