/*
 * Checks the main tab shell. A department stored before start is posted to the server once and
 * marked as sent, the profile status is requested, and the two tabs switch their fragments. A
 * second test feeds epocket deep links to the activity, first at start and then through newIntent,
 * and checks which screen each link opens, including links that must open nothing. The storage
 * keys are removed before and after each test, and uploads counts the department posts in the
 * server's request log.
 */
package com.obleren.epocket.features.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.Drarorel.AppTest;
import com.Dordara.Browser.URLBrowerActivity;
import com.Dordara.literature.LiteratureDetailActivity;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.features.literature.view.LiteratureListActivity;
import com.obleren.epocket.features.user.UserInfoFragment;
import com.obleren.epocket.storage.EPocketStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Main tab shell (tabs, department upload once, profile check), external links. */
public class MainTabActivityTest extends AppTest {
    /**
     * The storage keys for the chosen department and for the flag the activity sets once it has
     * sent it.
     */
    private static final String DEPARTMENT = "KEY_INTERESTING_DEPARTMENT";
    private static final String UPLOADED = "KEY_ALREADY_UPLOAD_INTERESTING_DEPARTMENT";

    /**
     * Runs both before and after each test, so no stored department or sent flag leaks between
     * tests.
     */
    @Before
    @After
    public void forgetTheDepartment() {
        EPocketStorage.getInstance().remove(DEPARTMENT);
        EPocketStorage.getInstance().remove(UPLOADED);
    }

    @Test
    public void switchesTabsAndSendsTheChosenDepartmentOnce() {
        EPocketStorage.getInstance().setObjectForKey(DEPARTMENT, new DepartmentBean(101, 1, "心内科"));
        // A baseline of department posts already logged, so the end check counts only this test's
        // upload.
        int before = uploads();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        waitUntil("the department upload", () -> EPocketStorage.getInstance()
                .getBooleanValue(UPLOADED, false));
        // categoryId=101 is the id of the department stored above.
        assertTrue(requested("POST", "/categories/device", "categoryId=101"));
        waitUntil("the profile check", () -> requested("GET", "/profile/default/user/info/status"));

        // Fragments are looked up by their class name used as tag.
        Fragment home = main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
        assertTrue(home.isVisible() && main.mHomePageTab.isSelected());
        main.mUserInfoTab.performClick();
        idleFor(100);
        Fragment me = main.getSupportFragmentManager().findFragmentByTag(UserInfoFragment.class.getName());
        assertTrue(me.isVisible() && main.mUserInfoTab.isSelected());
        assertTrue(home.isHidden() && !main.mHomePageTab.isSelected());

        // a later start does not send it again
        Robolectric.buildActivity(MainTabActivity.class).setup();
        idleFor(500);
        assertEquals(before + 1, uploads());
    }

    @Test
    public void externalLinksOpenJournalLiteratureAndWebPage() {
        Intent journal = new Intent(Intent.ACTION_VIEW, Uri.parse("epocket://open-journal?itemId=101"));
        // The manifest must route the epocket scheme to this activity.
        assertEquals(MainTabActivity.class.getName(), getPackageManager().resolveActivity(journal, 0).activityInfo.name);
        // The first link is handled at setup; later ones go through newIntent on the same
        // activity.
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class, journal).setup();
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(LiteratureListActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getExtras().toString().contains("101"));

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("epocket://open-literature?itemId=20001")));
        opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(LiteratureDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getExtras().toString().contains("20001"));

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("epocket://open-webview?url=http%3A%2F%2F127.0.0.1%3A18092%2Fa.html")));
        opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(URLBrowerActivity.class.getName(), opened.getComponent().getClassName());
        // The url parameter arrives decoded.
        assertEquals("http://127.0.0.1:18092/a.html", opened.getStringExtra("url"));

        // a page outside the app's servers opens nothing
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("epocket://open-webview?url=http%3A%2F%2Fwww.outside.example%2Fa.html")));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // an item id that is no number opens nothing
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("epocket://open-literature?itemId=abc")));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // Bad links leave the main screen open rather than finishing it.
        assertFalse(controller.get().isFinishing());
    }

    /**
     * Counts log lines that hold both POST and /categories/device.
     */
    private static int uploads() {
        int n = 0;
        for (String line : server.requests()) {
            if (line.contains("POST") && line.contains("/categories/device")) {
                n++;
            }
        }
        return n;
    }

    private static android.content.pm.PackageManager getPackageManager() {
        return org.robolectric.RuntimeEnvironment.getApplication().getPackageManager();
    }
}
