/*
 * Drives the password change from the settings screen end to end. It logs in, opens the update
 * screen from the settings button, and checks two cases: an unchanged password is stopped on the
 * device with a warning dialog and no request, and a different one is posted and closes the
 * screen. It then calls the account service directly through change to confirm that the server now
 * refuses the old password. Finally it sets the password back, so later tests that log in with it
 * still work.
 */
package com.welveza.usercenter.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.obleren.epocket.features.settings.SettingActivity;
import com.welveza.usercenter.models.update.PasswordInfo;
import com.welveza.usercenter.network.UserCenterHttpClient;
import com.welveza.usercenter.utils.operators.UserCenterHttpResponseWithoutDataOperator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Change password from settings. */
public class UpdatePasswordActivityTest extends AppTest {

    @Test
    public void settingsChangePasswordChecksTheInputThenSendsIt() {
        logIn();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_main_btn_updatepwd).performClick();
        UpdatePasswordActivity screen = next(settings, UpdatePasswordActivity.class);
        EditText oldPass = screen.findViewById(R.id.update_password_old_password);
        EditText newPass = screen.findViewById(R.id.update_password_new_password);

        // the same password again is refused on the device
        oldPass.setText("doctor123");
        newPass.setText("doctor123");
        screen.findViewById(R.id.user_center_update_password_submit).performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.user_center_update_password_equal),
                ((TextView) warning.findViewById(R.id.alert_dialog_content)).getText().toString());
        // The request log must hold no POST to the password path, which shows the check ran before
        // any network call.
        assertFalse(requested("POST", "/passport/default/password"));

        newPass.setText("doctor456");
        screen.findViewById(R.id.user_center_update_password_submit).performClick();
        // The screen finishing marks the end of the request, so the log entry with its 200 status
        // is checked only after that.
        waitUntil("the screen to close", screen::isFinishing);
        assertTrue(requested("POST", "/passport/default/password", "-> 200"));

        // the server took it: the old one is refused now, the new one works (and puts it back)
        try {
            change("doctor123", "doctor789");
            // Reached only if the server accepts the stale password; the operator raises a refusal
            // as an IllegalArgumentException carrying the server's message, which the catch below
            // compares.
            throw new AssertionError("the old password must be refused");
        } catch (IllegalArgumentException e) {
            assertEquals("原密码错误", e.getMessage());
        }
        // Restores the starting password, with the current one given as the old.
        change("doctor456", "doctor123");
    }

    /**
     * Waits for the single response with toBlocking().first(), and the operator raises a server
     * error as an exception, so a refused change throws here. Note that the factory takes the new
     * password first and the old one second.
     */
    private static void change(String oldPassword, String newPassword) {
        UserCenterHttpClient.getUserAccountServiceInstance(RuntimeEnvironment.getApplication())
                .changePassword(PasswordInfo.assembleChangePasswordInfo(newPassword, oldPassword))
                .lift(new UserCenterHttpResponseWithoutDataOperator()).toBlocking().first();
    }
}
