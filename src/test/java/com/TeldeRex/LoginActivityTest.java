/*
 * Logs in through the user center, which opens from the home tab's top-left image. A wrong
 * password must leave the user logged out on the same page. The right password must then finish
 * the page, set the log-in state and store the account.
 */
package com.TeldeRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.Drarorel.LegacyTest;
import com.Drarorel.R;
import com.Drarorel.main.MainActivity;
import com.Drarorel.more.UserCenter.UserCenterActivity;
import com.TeldeRex.Util.AccountShare;
import com.TeldeRex.Util.UserInfoShareprefrence;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The older reader's log-in, opened from its user center's guest card. */
public class LoginActivityTest extends LegacyTest {

    @Test
    public void wrongPasswordRefusedThenLogsIn() {
        MainActivity main = openTab(0, MainActivity.class);
        main.findViewById(R.id.common_base_toptitle_left_img).performClick();
        UserCenterActivity center = next(main, UserCenterActivity.class);
        // The guest card's log-in button is only found once the user center has built its
        // logged-out view, so the click waits for it.
        waitUntil("the guest card", () -> center.findViewById(R.id.usercenter_unlogin_main_btn_login) != null);
        center.findViewById(R.id.usercenter_unlogin_main_btn_login).performClick();
        LoginActivity login = next(center, LoginActivity.class);

        ((EditText) login.findViewById(R.id.login_main_username_edt)).setText("13800000011");
        ((EditText) login.findViewById(R.id.login_main_pwd_edt)).setText("wrong-password");
        login.findViewById(R.id.login_main_login_btn).performClick();
        // Any toast counts as the refusal here; its text is not compared.
        waitUntil("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertFalse(UserInfoShareprefrence.getInstance(login).getLoginState());
        // The page staying open shows that the refused attempt did not end the log-in flow.
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.login_main_pwd_edt)).setText("doctor123");
        // The second attempt is not clicked until the button reports clickable again after the
        // first attempt.
        waitUntil("the button again", () -> login.findViewById(R.id.login_main_login_btn).isClickable());
        login.findViewById(R.id.login_main_login_btn).performClick();
        waitUntil("the login", login::isFinishing);
        assertTrue(UserInfoShareprefrence.getInstance(login).getLoginState());
        assertEquals("13800000011", AccountShare.getInstance(login).getAccount());
    }
}
