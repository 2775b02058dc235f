/*
 * Opens the verify screen from a plain host activity the way UserSystem.goToUserVerifyActivity
 * does, then exercises the mobile field and the code button. A number of the wrong length gets the
 * length tip and leaves the button usable. An eleven-digit one triggers the SMS captcha request
 * and starts the countdown, and submitting with no code typed asks for one.
 */
package com.welveza.usercenter.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.welveza.usercenter.UserSystem;
import com.welveza.usercenter.views.CountDownButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Verify a user by mobile and SMS code (opened by UserSystem.goToUserVerifyActivity). */
public class UserVerifyActivityTest extends AppTest {

    @Test
    public void aValidMobileGetsAnSmsCodeAndTheButtonCountsDown() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserSystem.goToUserVerifyActivity(host);
        UserVerifyActivity screen = next(host, UserVerifyActivity.class);
        EditText mobile = screen.findViewById(R.id.user_verify_mobile);
        CountDownButton getCode = screen.findViewById(R.id.user_verify_mobile_get_auth_code);

        // Seven digits, too short: only the tip appears and the button stays enabled.
        mobile.setText("1380000");
        getCode.performClick();
        assertEquals(screen.getString(R.string.user_center_phone_length_tip), dialogText());
        assertTrue(getCode.isEnabled());

        mobile.setText("13800000001");
        getCode.performClick();
        waitUntil("the captcha request", () -> requested("POST", "/passport/default/captcha/reg/sms/13800000001", "-> 200"));
        // Advances past one second so the countdown has started and its label shows the seconds
        // left before the button is checked.
        idleFor(1100);
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("s后重新发送"));

        // no code typed: the submit asks for it
        screen.findViewById(R.id.user_verify_submit).performClick();
        assertEquals(screen.getString(R.string.user_center_check_verification_code), dialogText());
    }

    /**
     * Reads the message of the dialog shown most recently, where both input errors appear.
     */
    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_content)).getText().toString();
    }
}
