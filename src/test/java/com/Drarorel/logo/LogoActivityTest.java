package com.Drarorel.logo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.AlvaTor.TimerWaitingThread;
import com.Drarorel.AppTest;
import com.Drarorel.ConstantData;
import com.Drarorel.LocalSave.SharedPrefer.AppUseStateShareService;
import com.Drarorel.R;
import com.Drarorel.TabManagerActivity;
import com.Drarorel.more.guide.SpecialityGuideActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The older reader's start: splash, first-run speciality choice, tab host. */
public class LogoActivityTest extends AppTest {

    @Test
    public void firstStartChoosesSpecialitiesThenOpensTabs() {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // the splash waits 2 s + 1 s on the looper's clock
        waitUntil("the speciality guide", () -> clockAdvanced() && shadowOf(logo).peekNextStartedActivity() != null);
        SpecialityGuideActivity guide = next(logo, SpecialityGuideActivity.class);
        View root = guide.findViewById(R.id.specialityguide_main_speciality_layout);
        waitUntil("the speciality groups", () -> withText(root, "内科") != null);

        withText(root, "内科").performClick();                 // opens the group's items
        withText(root, "心血管内科").performClick();            // checks one of them
        guide.findViewById(R.id.specialityguide_main_button).performClick();
        waitUntil("the tab host", () -> shadowOf(guide).peekNextStartedActivity() != null);

        assertEquals("3", AppUseStateShareService.getInstance(guide).getSpecialityGuideInfo());
        assertTrue(requested("POST", "/UserService/UserDataServlet"));
        TabManagerActivity tabs = next(guide, TabManagerActivity.class);
        // the start wallpaper is shown, then hidden by its timer
        waitUntil("the wallpaper hidden", () -> tabs.findViewById(R.id.wallpaper_imageview).getVisibility() == View.GONE);
        assertEquals(tabs.findViewById(android.R.id.tabhost), ConstantData.tabHost);
    }

    @Test
    public void backOnTheSplashOpensNothingAfterIt() {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        logo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(logo.isFinishing());
        // the splash's timer ends, then its 2 s + 1 s come due on the looper's clock
        waitUntil("the splash timer", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof TimerWaitingThread));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(logo).peekNextStartedActivity());
    }

    /** Moves the main looper's clock on by half a second (delayed posts of the splash). */
    static boolean clockAdvanced() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return true;
    }

    /** The clickable view around the first TextView showing text (its group layout or the text itself). */
    static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            View target = v;
            while (!target.isClickable() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            return target;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
