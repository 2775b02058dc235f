/*
 * Opens the Me tab of MainTabActivity twice, once as a guest and once after logIn. The guest pass
 * checks that the login button starts the React Native user component; the user pass checks the
 * card's name and hospital, and waits for the auth status icon.
 */
package com.obleren.epocket.features.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.welveza.minions.wrapper.XslReactNativeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The Me tab: the guest card opens the login screen; a logged-in user sees the user card. */
public class UserInfoFragmentTest extends AppTest {

    @Test
    public void guestCardOpensLoginAndUserCardShowsTheUser() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.tab_user_info).performClick();
        // The test idles after the tab click so that the work it posted runs before the login
        // button is looked up.
        idleFor(100);
        View login = main.findViewById(R.id.usercenter_unlogin_main_btn_login);
        assertTrue(login.isShown());
        login.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(XslReactNativeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("RNXSLUser", opened.getStringExtra("REACT_NATIVE_COMPONENT"));

        logIn();
        // A fresh MainTabActivity is built after login, because the first instance was set up in
        // the guest state.
        MainTabActivity again = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        again.findViewById(R.id.tab_user_info).performClick();
        idleFor(100);
        TextView name = again.findViewById(R.id.usercenter_login_main_txt_username);
        assertTrue(name.isShown());
        assertEquals("张伟", name.getText().toString());
        assertEquals("北京协和医院", ((TextView) again.findViewById(R.id.usercenter_login_main_txt_hospital)).getText().toString());
        View authStatus = again.findViewById(R.id.iv_auth_status);
        // The name and hospital are checked at once, but the auth status icon is only waited for,
        // since it is shown later.
        waitUntil("the auth status", authStatus::isShown);
    }
}
