package com.Drarorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.Drarorel.LocalSave.SharedPrefer.AppUseStateShareService;
import com.Drarorel.logo.LogoActivity;
import com.Drarorel.netdata.MJSessionKeyUtility;
import com.TeldeRex.LoginActivity;
import com.TeldeRex.Util.IntentToUserManageActUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Base of the older reader's tests (com.Drarorel, com.TeldeRex). Its preference singletons
 * (UserInfoShareprefrence, AppUseStateShareService, ...) keep the Application of the test that first
 * built them (Robolectric makes a new one per test), so before and after each test the legacy user
 * is logged out and the use state (first run, ratings) cleared in the stores they hold: no login or
 * use state leaks between tests.
 *
 * Robolectric's ShadowTabHost stands in for TabHost: addTab keeps the specs in the shadow, the
 * TabWidget gets no indicator views and no tab activity is started. A tab's screen is therefore
 * opened from the Intent its spec holds, as TabHost would.
 */
public abstract class LegacyTest extends AppTest {
    private static ActivityController<? extends Activity> lastScreen;

    @Before
    @After
    public void clearLegacyState() {
        UserInfoShareprefrence user = UserInfoShareprefrence.getInstance(RuntimeEnvironment.getApplication());
        if (user.getLoginState()) {
            user.ClearUserInfo();
        }
        if (AppUseStateShareService.sharedPreferences != null) {
            AppUseStateShareService.sharedPreferences.edit().clear().commit();
        }
    }

    /**
     * Spinners select as on a device: Robolectric's own setSelection(int) tells the listener of the new
     * item with no view, where the older user system's listeners colour the selected view it shows.
     */
    @Before
    public void realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void defaultSpinnerSelection() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * Starts the older reader as its splash does (LogoActivity gets the device its session key),
     * then the tab host it leads to, and opens the screen of tab index from its spec's Intent.
     */
    protected static <T extends Activity> T openTab(int index, Class<T> screen) {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        waitUntil("the device session key", () -> UserInfoShareprefrence.getInstance(logo).getLocalSessionKey() != null);
        Robolectric.buildActivity(TabManagerActivity.class).setup();
        TabHost.TabSpec spec = shadowOf(ConstantData.tabHost).getSpecByTag(String.valueOf(index));
        Intent intent = shadowOf(spec).getContentAsIntent();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        lastScreen = c;
        return c.get();
    }

    /** The screen openTab opened comes back to the front (another screen it started has closed). */
    protected static void backToTab() {
        lastScreen.pause().resume();
    }

    /** Logs in from the given screen through the log-in page, as the guest card's button does. */
    protected static void legacyLogIn(Activity from, String account, String password) {
        IntentToUserManageActUtil.IntentToLoginAct(from, MJSessionKeyUtility.getInstance(from).getSessionkeyBuildeInfo());
        LoginActivity login = next(from, LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_main_username_edt)).setText(account);
        ((EditText) login.findViewById(R.id.login_main_pwd_edt)).setText(password);
        login.findViewById(R.id.login_main_login_btn).performClick();
        waitUntil("the login", login::isFinishing);
    }

    /**
     * Presses the "send code" button and returns the code the server texted to mobile (what the user
     * reads on the phone; the server keeps the last code per number).
     */
    @SuppressWarnings("unchecked")
    protected static String textedCode(View sendButton, String mobile) {
        try {
            Field f = Class.forName("localserver.LegacyUserApi").getDeclaredField("CODES");
            f.setAccessible(true);
            Map<String, String> codes = (Map<String, String>) f.get(null);
            codes.remove(mobile);
            sendButton.performClick();
            waitUntil("the SMS code", () -> codes.get(mobile) != null);
            return codes.get(mobile);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Selects the spinner's first real item (item 0 is its prompt) and waits until the spinner shows it. */
    protected static void choose(Spinner spinner) {
        String item = String.valueOf(spinner.getItemAtPosition(1));
        spinner.setSelection(1);
        waitUntil("the spinner showing " + item, () -> spinner.getSelectedView() instanceof TextView
                && item.contentEquals(((TextView) spinner.getSelectedView()).getText()));
    }

    /** Presses the button showing text in the dialog shown last (the app's dialogs build their buttons in code). */
    protected static void press(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog shown", dialog != null && dialog.isShowing());
        View button = find(dialog.getWindow().getDecorView(), text);
        assertTrue("no button " + text, button != null);
        button.performClick();
    }

    /** The shown view with that id under root (fragments of one screen share list ids), or null. */
    @SuppressWarnings("unchecked")
    protected static <V extends View> V shown(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return (V) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Rows of a list without its header and footer views (0 for no list). */
    protected static int rows(View list) {
        ListView l = (ListView) list;
        return l == null || l.getAdapter() == null ? 0
                : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    /** Whether some shown TextView under root contains text. */
    protected static boolean showsText(View root, String text) {
        return findContaining(root, text) != null;
    }
}
