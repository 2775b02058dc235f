/*
 * Checks that logging in with an account whose mobile is not yet activated starts the activation
 * page instead of logging in. Submitting the texted code there must then log the user in, store
 * status 1 and mark the mobile as authenticated.
 */
package com.TeldeRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.Drarorel.LegacyTest;
import com.Drarorel.R;
import com.Drarorel.main.MainActivity;
import com.Drarorel.netdata.MJSessionKeyUtility;
import com.TeldeRex.Util.IntentToUserManageActUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;

import org.junit.Test;

/**
 * Account activation: logging in with a mobile account not yet activated opens the mobile
 * activation page; the texted code activates it and logs the user in.
 */
public class MobileActiveByLoginActivityTest extends LegacyTest {

    @Test
    public void unactivatedLoginActivatesByCode() {
        MainActivity main = openTab(0, MainActivity.class);
        IntentToUserManageActUtil.IntentToLoginAct(main, MJSessionKeyUtility.getInstance(main).getSessionkeyBuildeInfo());
        LoginActivity login = next(main, LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_main_username_edt)).setText("13800000014");
        ((EditText) login.findViewById(R.id.login_main_pwd_edt)).setText("inactive123");
        login.findViewById(R.id.login_main_login_btn).performClick();
        // peekNextStartedActivity looks without consuming, so next below can still take the
        // activation page; the wait is needed because the page is started only once the log-in
        // reply arrives.
        waitUntil("the activation page", () -> shadowOf(login).peekNextStartedActivity() != null);
        // The unactivated log-in alone must not set the log-in state.
        assertFalse(UserInfoShareprefrence.getInstance(login).getLoginState());

        MobileActiveByLoginActivity active = next(login, MobileActiveByLoginActivity.class);
        // The activation page must show the mobile typed on the log-in page.
        assertEquals("13800000014", ((TextView) active.findViewById(R.id.afum_mobile_active_login_main_txt_telphone)).getText().toString());
        String code = textedCode(active.findViewById(R.id.afum_mobile_active_login_main_btn_checking), "13800000014");
        ((EditText) active.findViewById(R.id.afum_mobile_active_login_main_txt_testingpwd)).setText(code);
        active.findViewById(R.id.afum_mobile_active_login_main_submit_btn).performClick();
        // Finishing the activation page is the signal that the code was accepted; every stored
        // value is read only after it.
        waitUntil("the activation", active::isFinishing);

        UserInfoShareprefrence user = UserInfoShareprefrence.getInstance(active);
        assertTrue(user.getLoginState());
        assertEquals(1, user.getStatus());
        assertTrue(user.getUserInfo().isAuthenticatemobile());
    }
}
