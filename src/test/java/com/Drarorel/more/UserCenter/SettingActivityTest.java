/*
 * Drives the user center from the home tab's top-left image. After logging in, the card must show
 * the stored true name; in settings, switching push off must send the unbind, clearing the cache
 * must delete a file written to external storage, and logging out must hide the exit button and
 * clear the login state. The second test reads FeedBackActivity's web view by reflection and
 * fetches the URL it last loaded. confirm() presses the right button of the latest AbsBaseDialog,
 * which both confirm steps need.
 */
package com.Drarorel.more.UserCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.Drarorel.LegacyTest;
import com.Drarorel.Notification.NotificationService;
import com.Drarorel.R;
import com.Drarorel.main.MainActivity;
import com.Drarorel.more.FeedBackActivity;
import com.AlvaTor.Dialog.AbsBaseDialog;
import com.TeldeRex.Util.UserInfoShareprefrence;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The user center: the logged-in card, then settings: the push switch, clear the cache, log out;
 * the feedback row's web page.
 */
public class SettingActivityTest extends LegacyTest {

    @Test
    public void cardThenClearCacheAndLogOut() throws Exception {
        MainActivity main = openTab(0, MainActivity.class);
        legacyLogIn(main, "13800000011", "doctor123");
        main.findViewById(R.id.common_base_toptitle_left_img).performClick();
        UserCenterActivity center = next(main, UserCenterActivity.class);
        // The expected name is read from the stored user info, not written into the test.
        String name = UserInfoShareprefrence.getInstance(center).getUserInfo().getTruename();
        // The wait is for the username view itself, which may not be in the layout until the card
        // is filled.
        waitUntil("the user's card", () -> center.findViewById(R.id.usercenter_login_main_txt_username) != null);
        assertEquals(name, ((TextView) center.findViewById(R.id.usercenter_login_main_txt_username)).getText().toString());

        center.findViewById(R.id.usercenter_main_btn_setting).performClick();
        SettingActivity settings = next(center, SettingActivity.class);
        // the tab host's start began the hourly poll; switching push off unbinds the device
        assertTrue(shadowOf(settings).getAllStartedServices().stream()
                .anyMatch(i -> NotificationService.class.getName().equals(i.getComponent().getClassName())));
        ((ToggleButton) settings.findViewById(R.id.setting_main_push_slipbutton)).toggle();
        // The request log must show the unbind with a 200 reply, not only that it was sent.
        waitUntil("the unbind", () -> requested("POST", "/push_service/device/unbind", "-> 200"));
        // The file goes in the folder named after the package on external storage, where clearing
        // the cache is expected to delete it.
        File cached = new File(Environment.getExternalStorageDirectory(), settings.getPackageName() + "/cached.png");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 2048 zero bytes make a cache file that is not empty.
            out.write(new byte[2048]);
        }
        ShadowToast.reset();
        settings.findViewById(R.id.setting_main_btn_clearup).performClick();
        // Clearing asks for confirmation first, so nothing is deleted until the dialog's right
        // button is pressed.
        confirm();
        waitUntil("the cache cleared", () -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(cached.exists());

        settings.findViewById(R.id.setting_main_btn_exit).performClick();
        confirm();
        // A hidden exit button shows that the log-out is done; the stored login state is then
        // checked as well.
        waitUntil("the log-out", () -> settings.findViewById(R.id.setting_main_btn_exit).getVisibility() == View.GONE);
        assertFalse(UserInfoShareprefrence.getInstance(settings).getLoginState());
    }

    @Test
    public void feedbackRowLoadsThePage() throws Exception {
        MainActivity main = openTab(0, MainActivity.class);
        main.findViewById(R.id.common_base_toptitle_left_img).performClick();
        UserCenterActivity center = next(main, UserCenterActivity.class);
        center.findViewById(R.id.usercenter_main_btn_feedback).performClick();
        FeedBackActivity feedback = next(center, FeedBackActivity.class);
        // The web view is a private field with no getter, so it is read by reflection.
        Field web = FeedBackActivity.class.getDeclaredField("detailwebview");
        web.setAccessible(true);
        String page = shadowOf((WebView) web.get(feedback)).getLastLoadedUrl();
        assertTrue(page, page.startsWith("http://wireless.example/feedback2.html?sessionKey="));
        // The page is fetched as loaded and must contain a form field named content.
        try (InputStream in = new URL(page).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("name=\"content\""));
        }
    }

    /** Presses the confirm (right) button of the dialog shown last. */
    private static void confirm() throws ReflectiveOperationException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AbsBaseDialog && dialog.isShowing());
        // The right button is a private field of AbsBaseDialog, so it is read by reflection; the
        // instanceof check above guards the cast.
        Field right = AbsBaseDialog.class.getDeclaredField("rightBtn");
        right.setAccessible(true);
        ((Button) right.get(dialog)).performClick();
    }
}
