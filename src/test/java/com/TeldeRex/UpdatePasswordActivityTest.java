/*
 * Changes the logged-in user's password from the settings, then changes it back, so the account
 * ends with the password it began with. Each change opens a fresh update page from the settings
 * through open. submit fills both fields and waits for the submit button before clicking it. A
 * refusal must leave the page open, and a change must finish it with the success toast.
 */
package com.TeldeRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.Drarorel.LegacyTest;
import com.Drarorel.R;
import com.Drarorel.main.MainActivity;
import com.Drarorel.more.UserCenter.SettingActivity;
import com.Drarorel.more.UserCenter.UserCenterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Change the password from the settings: a wrong old password is refused, the right one
 * changes it, and the new one is then accepted as the old one (which sets it back).
 */
public class UpdatePasswordActivityTest extends LegacyTest {

    @Test
    public void changeThenChangeBack() {
        MainActivity main = openTab(0, MainActivity.class);
        legacyLogIn(main, "13800000011", "doctor123");
        main.findViewById(R.id.common_base_toptitle_left_img).performClick();
        UserCenterActivity center = next(main, UserCenterActivity.class);
        center.findViewById(R.id.usercenter_main_btn_setting).performClick();
        SettingActivity settings = next(center, SettingActivity.class);

        UpdatePasswordActivity page = open(settings);
        // The toast record is cleared so the refusal wait below cannot pass on a toast left over
        // from the log-in.
        ShadowToast.reset();
        submit(page, "wrongpass1", "doctor456");
        waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(page.isFinishing());

        submit(page, "doctor123", "doctor456");
        waitUntil("the change", page::isFinishing);
        // After the change, the latest toast must be the app's success string.
        assertEquals(page.getString(R.string.UpdatePasswordActivity_toast_update_pwd_success), ShadowToast.getTextOfLatestToast());

        // A new page is opened because the first one finished; the new password now serves as the
        // old one.
        UpdatePasswordActivity again = open(settings);
        submit(again, "doctor456", "doctor123");
        waitUntil("the change back", again::isFinishing);
    }

    private static UpdatePasswordActivity open(SettingActivity settings) {
        settings.findViewById(R.id.setting_main_btn_updatepwd).performClick();
        return next(settings, UpdatePasswordActivity.class);
    }

    private static void submit(UpdatePasswordActivity page, String oldPassword, String newPassword) {
        ((EditText) page.findViewById(R.id.updatepwd_main_oldpwd_edt)).setText(oldPassword);
        ((EditText) page.findViewById(R.id.updatepwd_main_newpwd_edt)).setText(newPassword);
        // The click waits until the button reports clickable after both fields are set.
        waitUntil("the submit button", () -> page.findViewById(R.id.updatepwd_main_submit_btn).isClickable());
        page.findViewById(R.id.updatepwd_main_submit_btn).performClick();
    }
}
