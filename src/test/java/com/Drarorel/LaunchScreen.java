package com.Drarorel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Dordara.DBUtil.db.EpocketDB;
import com.obleren.epocket.network.download.DownloadService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Not a unit test (the name keeps surefire away): StartApp runs it through JUnitCore.
 * Starts the manifest's launcher activity (or -Dstart.activity), lets the start run its course
 * (the launcher's countdown and the screens it opens), prints the visible texts of the screen
 * reached and saves a PNG (native graphics). LaunchScreenLegacy is the same without native graphics.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchScreen {

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
        String given = System.getProperty("start.activity", "");
        if (!given.isEmpty()) launch = new Intent().setClassName(app, given);
        if (launch == null) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        String activityClass = launch.getComponent().getClassName();
        System.out.println("application: " + app.getClass().getName());
        System.out.println("launcher activity: " + activityClass);
        // the host's part a device has: external storage mounted, free space and the download service bound
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DownloadService.bind();
        if (!given.isEmpty()) {
            // started past the home, as on a device where the app ran before: the home's copy of the bundled product database
            EpocketDB.getInstance().checkDBStatus().subscribe();  // runs on this thread
        }

        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(activityClass);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        activity = follow(activity);
        String click = System.getProperty("start.click", "");
        if (!click.isEmpty()) {
            // then a person's tap on the screen reached (e.g. a home entry), and what it opens
            System.out.println("taps: " + click);
            activity.findViewById(app.getResources().getIdentifier(click, "id", app.getPackageName())).performClick();
            activity = follow(activity);
        }

        View decor = activity.getWindow().getDecorView();
        System.out.println("title: " + activity.getTitle());
        System.out.println("screen " + decor.getWidth() + "x" + decor.getHeight() + " px; visible texts:");
        dump(decor);

        String out = System.getProperty("start.screenshot");
        if (!nativeGraphics()) {
            System.out.println("screenshot: skipped (legacy graphics: no native runtime for this OS/arch)");
        } else if (out != null && decor.getWidth() > 0 && decor.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File file = new File(out);
            file.getParentFile().mkdirs();
            try (OutputStream os = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("screenshot: " + file.getAbsolutePath());
        }
    }

    /** Follows the screens the start opens (splash countdown, first-run choice, main tabs). */
    private static Activity follow(Activity activity) throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
            Thread.sleep(300);  // network replies arrive on background threads
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) continue;
            System.out.println("opens: " + next.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> nextCls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(nextCls, next).setup().get();
            if (activity instanceof com.obleren.epocket.features.launch.DepartmentSelectActivity) chooseDepartment(activity);
        }
        return activity;
    }

    protected boolean nativeGraphics() { return true; }

    /** The person's first-run choice: the first department group, then its first department. */
    private static void chooseDepartment(Activity select) throws InterruptedException {
        ViewGroup panel = select.findViewById(R.id.panel_department_list);
        for (int i = 0; i < 50 && panel.getChildCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View group = panel.getChildAt(0);
        group.performClick();
        View department = firstTagged(group);
        System.out.println("chooses: " + department.getTag());
        department.performClick();
    }

    private static View firstTagged(View v) {
        if (v.getTag() instanceof com.obleren.epocket.base.model.DepartmentBean) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = firstTagged(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void dump(View v) {
        if (!v.isShown()) return;
        android.graphics.Rect onScreen = new android.graphics.Rect();
        if (!v.getGlobalVisibleRect(onScreen)) return;   // scrolled off (e.g. the pager's next page)
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text != null && text.length() > 0) {
                int[] xy = new int[2];
                v.getLocationInWindow(xy);
                System.out.println("  [" + v.getClass().getSimpleName() + " " + idName(v) + " @" + xy[0] + "," + xy[1] + "] " + text);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i));
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) return "-";
        try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return "#" + Integer.toHexString(v.getId()); }
    }
}
