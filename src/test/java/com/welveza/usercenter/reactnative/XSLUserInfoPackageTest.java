/*
 * Calls the user React Native modules' Java methods directly, on a ReactApplicationContext built
 * over the test application. The first test logs in and counts the login-done local broadcast. It
 * then pushes profile data through XSLUserInfoModule as JSON strings, reads it back through
 * UserSystem and the shared preferences, and makes each built activity current with onHostResume
 * so that the navigation module's close and the auth module's exit finish it. The second test
 * checks that a phone number added to a user with only an email account is stored beside that
 * email.
 */
package com.welveza.usercenter.reactnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.Drarorel.AppTest;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.welveza.usercenter.UserSystem;
import com.welveza.usercenter.models.update.Status;
import com.welveza.usercenter.models.user.Account;
import com.welveza.usercenter.utils.NewUserInfoSharedPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The user React Native modules, called as the bridge calls them (no JS engine here): the
 * login screen's XSLUserInfoPlugin / XSLUserNavigationPlugin and UserAuthPackage's UserAuthAndroid.
 * (XSLUserHeader.getHeaders answers through Arguments.createMap, a native map: not on a JVM.)
 */
public class XSLUserInfoPackageTest extends AppTest {

    @Test
    public void loginScreenModulesStoreTheUserAndCloseTheScreens() {
        Context app = RuntimeEnvironment.getApplication();
        ReactApplicationContext rn = new ReactApplicationContext(app);
        List<ModuleSpec> specs = new XSLUserInfoPackage().getNativeModules(rn);
        XSLUserInfoModule info = module(specs, XSLUserInfoModule.class);
        // An AtomicInteger lets the anonymous receiver change a count the test reads afterwards.
        AtomicInteger loginDone = new AtomicInteger();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loginDone.incrementAndGet();
            }
        }, new IntentFilter("xsl.usercenter.login.DONE"));

        logIn();  // setUserToken, updateUserInfo, setLoginAndPush as the login screen calls them
        // Exactly one broadcast: the login sends it once.
        assertEquals(1, loginDone.get());
        info.setLogin(true);
        info.saveUserAccountToKeyChain(JavaOnlyMap.of("account", "13800000001"));
        info.updateUserInfoFromDictionary("{\"name\":\"张伟明\",\"phoneNumber\":\"13800000009\",\"hospitalName\":\"北京协和医院\",\"roleId\":200}");
        assertEquals("张伟明", UserSystem.getFullName(app));
        // The phone number in the dictionary becomes the mobile of the first stored account.
        assertEquals("13800000009", NewUserInfoSharedPreference.getAccounts(app).get(0).getMobile());
        assertEquals("北京协和医院", UserSystem.getHospitalName(app));
        // The profile comes nested under "profile"; its userId 10001 is what the check after exit
        // reads back.
        info.updateNonProfileUserInfo("{\"profile\":{\"userId\":10001,\"fullName\":\"张伟\",\"roleId\":200}}");
        assertEquals("张伟", UserSystem.getFullName(app));
        assertEquals("北京协和医院", UserSystem.getHospitalName(app));  // lists left out stay
        assertTrue(UserSystem.hasUserLogin(app));

        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Makes this activity the context's current one, which is the activity close is expected
        // to finish.
        rn.onHostResume(screen);
        module(specs, XSLUserNavigationModule.class).close();
        assertTrue(screen.isFinishing());

        Activity auth = Robolectric.buildActivity(Activity.class).setup().get();
        rn.onHostResume(auth);
        module(new UserAuthPackage().getNativeModules(rn), UserAuthAndroidModule.class).exit();
        assertTrue(auth.isFinishing());
        // Exit finishes the current activity with RESULT_OK as its result.
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        assertEquals(10001, NewUserInfoSharedPreference.getUserProfile(app).getUserId());
    }

    @Test
    public void aPhoneNumberGivenToAnEmailOnlyUserKeepsTheEmail() {
        Context app = RuntimeEnvironment.getApplication();
        Account email = new Account();
        email.setType(Account.Type.EMAIL);
        email.setAccount("li.na@mail.example");
        email.setStatus(Status.VALID);
        List<Account> accounts = new ArrayList<>();
        accounts.add(email);
        // Only an email account is stored first, so the update starts with no mobile account.
        NewUserInfoSharedPreference.saveAccounts(app, accounts);
        new XSLUserInfoModule(new ReactApplicationContext(app)).updateUserInfoFromDictionary("{\"phoneNumber\":\"13800000009\"}");
        assertEquals("li.na@mail.example", NewUserInfoSharedPreference.getAccountByType(app, Account.Type.EMAIL));
        assertEquals("13800000009", NewUserInfoSharedPreference.getAccountByType(app, Account.Type.MOBILE));
    }

    /**
     * Returns the module of the spec whose type is exactly the wanted class, built through its
     * provider; because the match uses ==, a subclass does not count, and no match ends in an
     * AssertionError naming the class.
     */
    private static <T extends NativeModule> T module(List<ModuleSpec> specs, Class<T> type) {
        for (ModuleSpec spec : specs) {
            if (spec.getType() == type) {
                return type.cast(spec.getProvider().get());
            }
        }
        throw new AssertionError("no module " + type.getSimpleName());
    }
}
