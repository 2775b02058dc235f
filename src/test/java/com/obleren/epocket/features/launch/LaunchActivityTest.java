/*
 * Checks start-up. The service address must point at the local server, and the guest session and
 * search config must be requested. A first run waits out the splash countdown, picks a department
 * in the selection screen, stores it and reaches the main tabs; a second launch then skips the
 * choice. firstTagged finds the first view that stands for a department.
 */
package com.obleren.epocket.features.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.Drarorel.AppTest;
import com.obleren.base.utils.PropertyUtils;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.widget.DepartmentSelectView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Start-up and background init, splash and first-run department choice. */
public class LaunchActivityTest extends AppTest {

    @Test
    public void startUpLoadsSettingsAndOpensAGuestSession() {
        // The service URL must point at the local loopback server the tests use.
        assertTrue(PropertyUtils.getServiceUrl().startsWith("http://127.0.0.1:"));
        waitUntil("the guest session", () -> requested("POST", "/passport/default/context"));
        waitUntil("the search config", () -> requested("GET", "/config"));
    }

    @Test
    public void firstRunAsksForADepartmentThenOpensTheMainTabs() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        idleFor(2600);  // the 2 s countdown runs on real time
        DepartmentSelectActivity select = next(launch, DepartmentSelectActivity.class);
        ViewGroup panel = select.findViewById(com.Drarorel.R.id.panel_department_list);
        waitUntil("the departments", () -> panel.getChildCount() > 0);

        DepartmentSelectView group = (DepartmentSelectView) panel.getChildAt(0);
        group.performClick();
        // Searches the tapped group's views for its first department child.
        View child = firstTagged(group);
        assertNotNull("a department under the first group", child);
        // a second tap folds the open group, a third opens it again
        idleFor(600);
        group.performClick();
        assertFalse(child.isShown());
        idleFor(600);
        group.performClick();
        assertTrue(child.isShown());
        child.performClick();

        DepartmentBean chosen = EPocketStorage.getInstance().getObjectForKey("KEY_INTERESTING_DEPARTMENT", DepartmentBean.class);
        // The stored department must be the one whose view was tapped.
        assertEquals(((DepartmentBean) child.getTag()).getId(), chosen.getId());
        next(select, MainTabActivity.class);

        // the next start skips the choice
        LaunchActivity again = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        idleFor(2600);
        next(again, MainTabActivity.class);
    }

    /**
     * Depth-first: returns v when its tag is a DepartmentBean, otherwise the first match among its
     * children in order, or null when there is none.
     */
    private static View firstTagged(View v) {
        if (v.getTag() instanceof DepartmentBean) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = firstTagged(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
