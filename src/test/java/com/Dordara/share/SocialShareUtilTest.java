/*
 * Robolectric test of sharing from a book detail screen. A stored invite code and the app version
 * together make up the share ticket. The test opens the book, waits for its name, taps share, and
 * picks the first of five platforms. It then checks the chooser's send intent for the subject and
 * the link ending, and checks the success toast.
 */
package com.Dordara.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.obleren.epocket.features.book.details.BookDetailsActivity;
import com.obleren.epocket.storage.EPocketUserStorage;
import com.obleren.epocket.utils.AppUtils;

import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Social share from a detail screen's share button: the share board lists the platforms; the
 * picked one gets the title, text and the content's share page, whose link carries the user's
 * invite code and the app version (share_ticket).
 */
public class SocialShareUtilTest extends AppTest {

    @Test
    public void theBookDetailSharesItsPageWithTheShareTicket() throws Exception {
        // The ticket is built from this cached code, so it must be set before the screen opens.
        EPocketUserStorage.getInstance().storeStringValue("inviteCode_key", "EP7PL");
        BookDetailsActivity detail = Robolectric.buildActivity(BookDetailsActivity.class,
                BookDetailsActivity.getStartIntent(RuntimeEnvironment.getApplication(), "1", "图书首页")).setup().get();
        TextView name = detail.findViewById(R.id.tv_book_name);
        // Share waits for the book's detail; tapping before the name loads would share nothing
        // useful.
        waitUntil("the book's detail", () -> "心血管病诊疗手册".equals(name.getText().toString()));

        detail.findViewById(R.id.tv_detail_share).performClick();
        // Lets the share board dialog show before it is read.
        idleFor(50);
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog shownBoard = shadowOf(board);
        assertEquals(5, shownBoard.getItems().length);
        shownBoard.clickOnItem(0);  // 微信

        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("心血管病诊疗手册", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The ticket is URL-encoded as a whole: with version 1.0, "code=EP7PL&version=1.0&os=a"
        // becomes "code%3DEP7PL%26version%3D1.0%26os%3Da".
        String ticket = URLEncoder.encode("code=EP7PL&version=" + AppUtils.getVersionName() + "&os=a", "utf-8");
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT),
                send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/epocketShare/view/book.html?id=1&share_ticket=" + ticket));
        // The toast is checked after the chooser, since the share reports success as soon as the
        // intent goes out.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
