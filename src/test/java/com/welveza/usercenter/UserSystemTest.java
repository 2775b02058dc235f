/*
 * Walks the account lifecycle against the test server: a guest session key, login through the
 * logIn helper, account, hospital, email and audit status, then logout to a new guest session. The
 * second test sends a wrong password straight through UserCenterHttpClient and its request
 * operator. It then logs in a user with an incomplete profile and waits for MainTabActivity to
 * start the React Native fill-in page.
 */
package com.welveza.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.Drarorel.AppTest;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.repository.UserRepository;
import com.welveza.minions.wrapper.XslReactNativeActivity;
import com.welveza.usercenter.models.user.Audit;
import com.welveza.usercenter.network.UserCenterHttpClient;
import com.welveza.usercenter.utils.operators.UserCenterHttpRequestOperator;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Account state: guest session, log in, account and user info, log out, profile status. */
public class UserSystemTest extends AppTest {

    @Test
    public void guestLogsInGetsHisAccountAndProfileThenLogsOutToANewGuestSession() {
        Context app = RuntimeEnvironment.getApplication();
        UserRepository user = UserRepository.getInstance();
        // The guest key is set asynchronously, so the test waits until it is no longer empty.
        waitUntil("the guest token", () -> !user.getSessionKey().isEmpty());
        String guest = user.getSessionKey();
        assertFalse(user.isLogin());

        logIn();
        assertTrue(user.isLogin());
        String token = user.getSessionKey();
        // Logging in must replace the guest key with a new one.
        assertNotEquals(guest, token);
        assertEquals(10001, user.getUserId());
        assertEquals("13800000001", user.getMobile());
        assertEquals("zhang.wei@hospital.example", UserSystem.getUserEmail(app));
        assertFalse(user.getHospitalName().isEmpty());
        assertTrue(UserSystem.isUserInfoComplete(app));
        assertEquals(Audit.AuthStatus.VALID, user.getAuthStatus().toBlocking().first());

        logOut();
        assertFalse(user.isLogin());
        assertTrue(requested("DELETE", "/passport/default/logout", "-> 200"));
        // Logout does not leave the user without a key: a new guest key, different from the login
        // token, takes its place, and the user id falls back to -1.
        assertFalse(user.getSessionKey().isEmpty());
        assertNotEquals(token, user.getSessionKey());
        assertEquals(-1, user.getUserId());
    }

    @Test
    public void wrongPasswordIsRefusedAndAnIncompleteProfileOpensTheFillInPage() {
        Context app = RuntimeEnvironment.getApplication();
        HashMap<String, String> body = new HashMap<>();
        body.put("account", "13800000001");
        body.put("password", "wrong-password");
        try {
            UserCenterHttpClient.getUserAccountServiceInstance(app).doLogin(body)
                    .lift(new UserCenterHttpRequestOperator<String>()).toBlocking().first();
            fail("a wrong password must be refused");
        } catch (IllegalArgumentException e) {
            assertEquals("账号或密码错误", e.getMessage());
        }
        assertFalse(UserRepository.getInstance().isLogin());

        // a doctor without hospital: the main tabs' profile check opens the fill-in page
        logIn("13800000003", "newuser123");
        assertFalse(UserSystem.isUserInfoComplete(app));
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        waitUntil("the fill-in page", () -> fillInStarted(main));
        logOut();
    }

    private static boolean fillInStarted(MainTabActivity main) {
        Intent i;
        // Drains every started intent, so an intent checked once is gone on the next wait round;
        // only the React Native host opened with route FillInformationView counts.
        while ((i = shadowOf(main).getNextStartedActivity()) != null) {
            if (XslReactNativeActivity.class.getName().equals(i.getComponent().getClassName())
                    && "FillInformationView".equals(i.getBundleExtra("REACT_NATIVE_LAUNCH_OPTIONS").getString("initialRouterName"))) {
                return true;
            }
        }
        return false;
    }
}
