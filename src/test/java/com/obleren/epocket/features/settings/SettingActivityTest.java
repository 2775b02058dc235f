/*
 * Walks the settings screen as a guest and then as a logged-in user. The guest test reaches
 * SettingActivity through the Me tab's options item, toggles the cellular-download switch and
 * checks the stored flag, checks the version row, and checks where the invite code, share and More
 * rows lead. The user test checks the invite URL built from the user id and the password page. It
 * then checks that confirming log-out sends the logout request, clears the stored invite code and
 * ends the login state. Clicks go through the click helper so consecutive clicks are spaced apart.
 */
package com.obleren.epocket.features.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.Dordara.Browser.URLBrowerActivity;
import com.Dordara.SharePrefer.AppUseStateShareService;
import com.Dordara.more.MoreActivity;
import com.obleren.base.utils.PropertyUtils;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.features.user.UserInfoFragment;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.storage.EPocketUserStorage;
import com.obleren.epocket.utils.AppUtils;
import com.welveza.minions.wrapper.XslReactNativeActivity;
import com.welveza.usercenter.UserSystem;
import com.welveza.usercenter.activities.UpdatePasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings: cellular-download switch, version check, invite code, More, share; change password, log out. */
public class SettingActivityTest extends AppTest {

    @Test
    public void guestSwitchesCellularDownloadsAndChecksTheVersion() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.tab_user_info).performClick();
        idleFor(100);
        // The fragment is found by its class name used as a tag, and the settings item is fired
        // straight through onOptionsItemSelected with a fake menu item, not through a real menu.
        Fragment me = main.getSupportFragmentManager().findFragmentByTag(UserInfoFragment.class.getName());
        me.onOptionsItemSelected(new RoboMenuItem(R.id.action_set));
        SettingActivity settings = next(main, SettingActivity.class);
        assertEquals("设置", ((TextView) settings.findViewById(R.id.tv_title_core)).getText().toString());

        AppUseStateShareService state = AppUseStateShareService.getInstance(settings);
        // The stored state is read first, so the test works whichever value the switch starts
        // with.
        boolean limited = state.get3GNetLimitState();
        ToggleButton net = settings.findViewById(R.id.setting_main_net_slipbutton);
        assertEquals(limited, net.isChecked());
        click(net);
        // One click must invert the stored flag: false becomes true, and true becomes false.
        assertEquals(!limited, state.get3GNetLimitState());

        TextView version = settings.findViewById(R.id.tv_version_info);
        // contains rather than equals, so the label may surround the version name with other text.
        assertTrue(version.getText().toString().contains(AppUtils.getVersionName()));
        // with no newer build cached, Beta is asked (its server stays unreached here): no "latest" claim unasked
        click(settings.findViewById(R.id.item_check_update));
        assertNotEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());

        // account buttons are for users; the invite code asks a guest to log in
        assertEquals(View.GONE, settings.findViewById(R.id.setting_main_btn_exit).getVisibility());
        click(settings.findViewById(R.id.panel_input_invite_code));
        // For a guest, the invite row starts the React Native wrapper activity instead of the
        // invite page.
        assertEquals(XslReactNativeActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        click(settings.findViewById(R.id.usercenter_main_btn_shareToFriend));
        // Share opens a dialog rather than an activity, and any latest dialog satisfies the check.
        assertNotNull(ShadowDialog.getLatestDialog());
        click(settings.findViewById(R.id.item_more));
        next(settings, MoreActivity.class);
    }

    @Test
    public void userOpensInviteCodeAndPasswordPagesThenLogsOut() {
        logIn();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings.findViewById(R.id.panel_input_invite_code));
        Intent invite = shadowOf(settings).getNextStartedActivity();
        assertEquals(URLBrowerActivity.class.getName(), invite.getComponent().getClassName());
        // The expected URL is the invite base followed by /index.html?userId= and the current id;
        // for user id 42 it ends in /index.html?userId=42.
        assertEquals(PropertyUtils.getInviteUrl() + "/index.html?userId=" + UserRepository.getInstance().getUserId(),
                invite.getStringExtra("url"));

        click(settings.findViewById(R.id.setting_main_btn_updatepwd));
        assertEquals(UpdatePasswordActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // An invite code is stored before log-out, so the later wait can see it replaced by an
        // empty string.
        EPocketUserStorage.getInstance().storeStringValue("inviteCode_key", "EP7PL");
        View logout = settings.findViewById(R.id.setting_main_btn_exit);
        assertEquals(View.VISIBLE, logout.getVisibility());
        click(logout);
        // the confirm dialog's left button ("确定") logs out
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_cancle).performClick();
        // the log-out callback clears the stored invite code
        waitUntil("the log-out", () -> "".equals(EPocketUserStorage.getInstance().getStringValue("inviteCode_key", null)));
        // Both sides of the log-out are checked: the server request and the local login state.
        assertTrue(requested("DELETE", "/passport/default/logout"));
        assertFalse(UserSystem.hasUserLogin(settings));
    }

    /** A ButterKnife click; its debouncer re-enables clicks on the next looper turn. */
    private static void click(View v) {
        // Every click in this class is followed by a 50 ms idle, so the next click lands on a
        // later looper turn.
        v.performClick();
        idleFor(50);
    }
}
