/*
 * Drives the kit's React Native modules with no JavaScript engine. A shadow makes Arguments build
 * Java-only maps and arrays. JsSide implements CatalystInstance, and proxy() answers every other
 * bridge interface through dynamic proxies that post queued work to the main looper and record
 * each emit in events. The test builds a context on JsSide, resumes it with a bare activity and
 * creates all of XslReactPackage's modules into a map by name. Then call() invokes their
 * @ReactMethods, and the test reads promise results, events, broadcasts, toasts and started
 * activities. Events are read by position, so the order of the steps matters.
 */
package com.obleren.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.Drarorel.OwnSandboxAppTest;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.MemoryPressure;
import com.facebook.react.bridge.NativeArray;
import com.facebook.react.bridge.NotThreadSafeBridgeIdleDebugListener;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.martin.ads.omoshiroilib.ui.CameraPreviewActivity;
import com.obleren.epocket.features.settings.SettingActivity;
import com.obleren.kit.modules.XslRnEventModule;
import com.obleren.kit.modules.XslRnTabBarModule;
import com.welveza.picture.takePhoto.CameraCaptureActivity;
import com.welveza.xslimagelib.activity.BrowseImageActivity;
import com.welveza.xslimagelib.activity.ShareImageGridViewActivity;
import com.welveza.xslwebview.CommonWebViewActivity;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The kit's React Native modules. There is no JavaScript engine (nor React Native's native
 * bridge library) here, so this example does the bridge's part: it builds XslReactPackage with a
 * ReactApplicationContext whose catalyst instance only records the JS events, creates every module
 * and calls each @ReactMethod with the arguments the JS side passes, reading promises and events.
 * Arguments.createMap/createArray build Java-only maps instead of the native ones.
 */
@Config(shadows = XslReactPackageTest.ShadowArguments.class)
public class XslReactPackageTest extends OwnSandboxAppTest {

    @Implements(Arguments.class)
    public static class ShadowArguments {
        @Implementation
        protected static WritableMap createMap() {
            return new JavaOnlyMap();
        }

        @Implementation
        protected static WritableArray createArray() {
            return new JavaOnlyArray();
        }
    }

    /** JS events as [event name, payload]. */
    private final List<Object[]> events = new ArrayList<>();
    /**
     * Modules keyed by the name each one reports; filled by the test, and read by call() and by
     * JsSide.getNativeModules.
     */
    private final Map<String, NativeModule> modules = new HashMap<>();

    /** A promise as JS holds it: resolved value or rejection code. */
    static class JsPromise implements Promise {
        /**
         * Each call gets a fresh JsPromise, so value and rejected belong to that call alone.
         */
        Object value;
        /**
         * Holds the code, joined with the message where one is given, so a test only needs to
         * check that it is non-null.
         */
        String rejected;
        public void resolve(Object v) { value = v; }
        public void reject(String code, String message) { rejected = code + ":" + message; }
        public void reject(String code, Throwable e) { rejected = code; }
        public void reject(String code, String message, Throwable e) { rejected = code + ":" + message; }
        public void reject(String message) { rejected = message; }
        public void reject(Throwable e) { rejected = String.valueOf(e); }
    }

    /** The JS side of the bridge: it only records the events sent to JS modules. */
    class JsSide implements CatalystInstance {
        public void runJSBundle() {}
        /**
         * Reports the bundle as run and the instance as live; every other member does nothing or
         * answers false, zero or null.
         */
        public boolean hasRunJSBundle() { return true; }
        public String getSourceURL() { return "assets://usercenter.android.bundle"; }
        public void invokeCallback(int id, NativeArray args) {}
        public void callFunction(String module, String method, NativeArray args) {}
        public void destroy() {}
        public boolean isDestroyed() { return false; }
        public void initialize() {}
        /**
         * Queue threads come from proxy(), which posts their work to the main looper, so module
         * work runs only when the test idles the looper.
         */
        public ReactQueueConfiguration getReactQueueConfiguration() { return (ReactQueueConfiguration) proxy(ReactQueueConfiguration.class); }
        @SuppressWarnings("unchecked")
        public <T extends JavaScriptModule> T getJSModule(Class<T> type) { return (T) proxy(type); }
        public <T extends NativeModule> boolean hasNativeModule(Class<T> type) { return false; }
        public <T extends NativeModule> T getNativeModule(Class<T> type) { return null; }
        /**
         * Shares the test's map, so the context sees the same module instances the test calls.
         */
        public java.util.Collection<NativeModule> getNativeModules() { return modules.values(); }
        public void addBridgeIdleDebugListener(NotThreadSafeBridgeIdleDebugListener l) {}
        public void removeBridgeIdleDebugListener(NotThreadSafeBridgeIdleDebugListener l) {}
        public boolean supportsProfiling() { return false; }
        public void startProfiler(String title) {}
        public void stopProfiler(String title, String filename) {}
        public void setGlobalVariable(String name, String json) {}
        public long getJavaScriptContext() { return 0; }
        public void handleMemoryPressure(MemoryPressure level) {}
    }

    /**
     * Builds a dynamic proxy for any bridge interface and answers each call by method name, making
     * new proxies for nested interfaces on demand.
     */
    private Object proxy(Class<?> type) {
        // All four queue getters return proxies whose runOnQueue posts to this one handler, so UI,
        // background, module and JS work run in posting order on the main looper.
        Handler main = new Handler(Looper.getMainLooper());
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (p, m, args) -> {
            switch (m.getName()) {
                case "getReactQueueConfiguration":
                    // Returns a queue configuration whose thread getters fall into the next case.
                    return proxy(m.getReturnType());
                case "getUIQueueThread":
                case "getUIBackgroundQueueThread":
                case "getNativeModulesQueueThread":
                case "getJSQueueThread":
                    return proxy(m.getReturnType());
                case "runOnQueue":
                    // Posting instead of running at once keeps the module's work in order; it runs
                    // when the test idles the looper.
                    main.post((Runnable) args[0]);
                    return null;
                case "getJSModule":
                    // The interface is taken from the last argument, so overloads with extra
                    // leading arguments resolve the same way.
                    return proxy((Class<?>) args[args.length - 1]);
                case "emit":
                    // Nothing is returned from emit, so recording its argument array is all a
                    // module's send needs.
                    events.add(args);
                    return null;
                default:
                    // Any other method answers the zero of its return type, false, 0 or 0L, and
                    // null for object types.
                    Class<?> r = m.getReturnType();
                    if (r == boolean.class) {
                        return Boolean.FALSE;
                    }
                    return r == int.class ? (Object) 0 : r == long.class ? (Object) 0L : null;
            }
        });
    }

    private Object call(String module, String method, Object... args) throws Exception {
        NativeModule target = modules.get(module);
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length
                    && m.isAnnotationPresent(com.facebook.react.bridge.ReactMethod.class)) {
                idleFor(520);  // the modules ignore a second tap within 500 ms
                return m.invoke(target, args);
            }
        }
        // Reached only when no method matched, and the test fails naming the module and the
        // method.
        throw new AssertionError("no @ReactMethod " + module + "." + method);
    }

    /** The kit's toasts show their text in their own view. */
    private static String toastText() {
        // Reads the message view inside the toast's custom view, since the toast's text is shown
        // there.
        return ((android.widget.TextView) ShadowToast.getLatestToast().getView()
                .findViewById(com.obleren.R.id.message)).getText().toString();
    }

    @Test
    public void everyModuleAnswersItsJsCalls() throws Exception {
        // Logs in first, so the user-status calls below find a logged-in user with an id above
        // zero.
        logIn();
        Context app = RuntimeEnvironment.getApplication();
        ReactApplicationContext rc = new ReactApplicationContext(app);
        // Binds the context to JsSide, so any module that reaches the JS side through it gets the
        // recording proxies.
        rc.initializeWithInstance(new JsSide());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Resuming with a real activity gives the modules a current activity to start screens
        // from, and a host through which results return.
        rc.onHostResume(host);
        for (ModuleSpec spec : new XslReactPackage().getNativeModules(rc)) {
            NativeModule m = spec.getProvider().get();
            modules.put(m.getName(), m);
        }
        // Ten modules keyed by name; two modules with the same name would overwrite each other and
        // lower this count.
        assertEquals(10, modules.size());

        // user status: id, login state and the login-status event
        JsPromise p = new JsPromise();
        call("XSLRNUserStatusPlugin", "isLogin", p);
        assertEquals(Boolean.TRUE, p.value);
        call("XSLRNUserStatusPlugin", "getUserId", p = new JsPromise());
        // The module resolves the id as a boxed Integer, hence the cast.
        assertTrue((Integer) p.value > 0);
        // logging out in the settings (its confirm dialog's "确定") tells JS
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(com.Drarorel.R.id.setting_main_btn_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.Drarorel.R.id.alert_dialog_cancle).performClick();
        // Nothing has been emitted before this point, so the log-out event is at index 0.
        waitUntil("the log-out event", () -> !events.isEmpty());
        assertEquals("XSLUserLoginStatusListener", events.get(0)[0]);
        assertFalse(((ReadableMap) events.get(0)[1]).getBoolean("isLogin"));

        // headers of the user center
        call("XSLRNHttpHeaderPlugin", "getHeaders", p = new JsPromise());
        assertFalse(((ReadableMap) p.value).getString("X-User-Token").isEmpty());

        // native event to JS
        XslRnEventModule.sendEventToJS(app, "refreshUser", "{}");
        // Idling lets work the module posted to the main looper reach emit, and this event lands
        // at index 1, after the log-out.
        idleFor(50);
        assertEquals("refreshUser", events.get(1)[0]);

        // tab bar
        List<Intent> tabBar = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) { tabBar.add(i); }
        }, new IntentFilter(XslRnTabBarModule.ACTION_TOGGLE_BADGE));
        // Sets the badge of tab index 2 to 5, and both numbers are read back from the extras of
        // the first broadcast.
        call("XSLRNTabBarPlugin", "toggleBadge", 2, 5);
        call("XSLRNTabBarPlugin", "toggleTabBar", false);
        // LocalBroadcastManager delivers on the main looper, so the broadcasts arrive only after
        // idling.
        idleFor(50);
        assertEquals(2, tabBar.get(0).getIntExtra(XslRnTabBarModule.KEY_ITEM_INDEX, -1));
        assertEquals(5, tabBar.get(0).getIntExtra(XslRnTabBarModule.KEY_NUMBER, -1));

        // analytics and toasts
        call("XSLRNAnalyticsPlugin", "trackClick", "login_click", "{\"from\":\"rn\"}");
        call("XSLRNAnalyticsPlugin", "trackEvent", "login_done", "{}");
        call("XSLRNToastPlugin", "showTipText", "已保存");
        idleFor(50);
        assertEquals("已保存", toastText());
        call("XSLRNToastPlugin", "showLoadingText", "加载中");
        // Showing and hiding the loading text are checked only for running without error.
        call("XSLRNToastPlugin", "hideLoadingAnimation", Boolean.TRUE);

        // image: album pick → result resolves the promise with the paths
        call("XSLRNImagePlugin", "selectPicture", 3, p = new JsPromise());
        Intent album = shadowOf(host).getNextStartedActivity();
        assertEquals(ShareImageGridViewActivity.class.getName(), album.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        picked.add("/sdcard/DCIM/a.jpg");
        // A result under request code 101 resolves the pick's promise, with the paths carried as a
        // string list under "path".
        rc.onActivityResult(host, 101, Activity.RESULT_OK, new Intent().putExtra("path", picked));
        assertEquals("/sdcard/DCIM/a.jpg", ((ReadableArray) p.value).getString(0));
        call("XSLRNImagePlugin", "openCamera", "{\"maxPhotoCount\":1,\"preview\":true}", p = new JsPromise());
        assertEquals(CameraCaptureActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // A cancelled result under request code 100 rejects the camera's promise.
        rc.onActivityResult(host, 100, Activity.RESULT_CANCELED, new Intent());
        assertNotNull(p.rejected);
        // Opens image browsing at index 0 over a single URL.
        call("XSLRNImagePlugin", "browsePicture", 0, JavaOnlyArray.of("http://127.0.0.1/a.png"));
        assertEquals(BrowseImageActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        call("XSLRNImagePlugin", "cleanTmpDirectory");
        // video: backing out of the recorder rejects the promise
        call("XSLRNVideoPlugin", "takeVideo", 10, p = new JsPromise());
        assertEquals(CameraPreviewActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // The cancelled result carries a null Intent, as Android allows for results.
        rc.onActivityResult(host, 1101, Activity.RESULT_CANCELED, null);
        assertNotNull(p.rejected);

        // web view and videos
        call("XSLRNWebViewPlugin", "open", JavaOnlyMap.of("url", "http://127.0.0.1/help"), p = new JsPromise());
        // Read from the application instead of the host, because this module starts the web view
        // from the application context.
        Intent web = shadowOf(host.getApplication()).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        // Local paths are empty and remote ones are set, and the toast checked below carries the
        // remote video URL.
        call("XSLVideoPlayPlugin", "playVideo", JavaOnlyMap.of("local_file_path", "", "remote_file_url", "http://127.0.0.1/v.mp4",
                "local_screenshot_path", "", "remote_screenshot_path", ""), new JavaOnlyArray());
        // Idling lets the toast the module posted show before its text is read.
        idleFor(50);
        assertTrue(toastText().contains("http://127.0.0.1/v.mp4"));
    }
}
