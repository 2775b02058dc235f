/*
 * Robolectric test of the credits mall and its invite code, going from guest to logged-in user. A
 * guest's mall loads the auto-login page, and its invite-code button opens the alert with the
 * login and register layout. After logIn, a new mall fetches, shows and caches the code. Its share
 * link is then fetched to check that the page carries the code.
 */
package com.Dordara.duiba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.obleren.epocket.storage.EPocketUserStorage;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Credits mall and invite code: a guest is asked to log in; a user gets and shares the code. */
public class EpocketMarketActivityTest extends AppTest {

    @Test
    public void guestIsAskedToLogInAndUserGetsTheInviteCode() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        EpocketMarketActivity.go(from);
        EpocketMarketActivity mall = next(from, EpocketMarketActivity.class);
        assertTrue(shadowOf(mall.mWebView).getLastLoadedUrl().contains("/casefolder-credits/credits/client/autoLogin?clientType=android"));
        mall.getInviteCodeButton.performClick();
        InviteCodeAlertActivity alert = next(mall, InviteCodeAlertActivity.class);
        assertEquals(View.VISIBLE, alert.layoutType2.getVisibility());   // log in / register

        logIn();
        // A new mall is built from the first mall's intent so that its setup runs with the user
        // already logged in.
        EpocketMarketActivity userMall = Robolectric.buildActivity(EpocketMarketActivity.class, mall.getIntent()).setup().get();
        waitUntil("the invite code", () -> userMall.layout2.getVisibility() == View.VISIBLE);
        assertTrue(requested("GET", "/inviteCode"));
        // The test backend gives EP7PT to user 10001; the same value must also be cached under
        // inviteCode_key.
        assertEquals("EP7PT", userMall.inviteCodeTextView.getText().toString());   // user 10001
        assertEquals("EP7PT", EPocketUserStorage.getInstance().getStringValue("inviteCode_key", ""));

        userMall.shareInviteCodeButton.performClick();
        InviteCodeAlertActivity share = next(userMall, InviteCodeAlertActivity.class);
        assertEquals(View.VISIBLE, share.layoutType1.getVisibility());
        assertEquals("EP7PT", ((TextView) share.findViewById(R.id.invitecodealert_type1_bottomlayout_title2)).getText().toString());

        // the shared link opens the gift page with the sharer's code
        share.findViewById(R.id.invitecodealert_type1_bottomlayout_friend).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        // The link is the last line of the share text; its fetched page must name the sharer's
        // code.
        assertTrue(read(text.substring(text.lastIndexOf('\n') + 1)).contains("EP7PT"));
    }

    /**
     * The "\A" delimiter makes Scanner return the whole stream as one token. An IOException
     * becomes an AssertionError carrying the URL, and an empty body makes next() throw
     * NoSuchElementException.
     */
    public static String read(String url) {
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        } catch (java.io.IOException e) {
            throw new AssertionError(url, e);
        }
    }
}
