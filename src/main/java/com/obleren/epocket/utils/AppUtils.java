package com.obleren.epocket.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welveza.ad.AdService;
import com.obleren.base.utils.NetworkUtil;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.constants.IntentConstants;
import com.obleren.epocket.rxandroid.RxLocalBroadReceiver;
import com.obleren.epocket.storage.EPocketStorage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.functions.Action1;

/**
 * App-wide helpers: network state, storage space, version, process, keyboard and threads.
 */
public class AppUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final ExecutorService WORKER = Executors.newCachedThreadPool();

    private AppUtils() {
    }

    private static Application getApplication() {
        return EPocketApplicationDelegate.getInstance();
    }

    /**
     * Login, logout and login state changes of the user center, as local broadcasts.
     */
    public static Observable<RxLocalBroadReceiver.IntentWithContext> getLoginStatusBroadcast() {
        return RxLocalBroadReceiver.fromBroadcast(getApplication(),
                IntentConstants.ACTION_LOGIN_STATUS_CHANGED, IntentConstants.ACTION_LOGIN_OUT);
    }

    /**
     * True when a network is connected (or connecting).
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    public static boolean isNetworkUnavailable() {
        return !isNetworkAvailable();
    }

    /**
     * True when the connected network is Wi-Fi.
     */
    public static boolean isWifiEnable() {
        return NetworkUtil.isWifi(getApplication());
    }

    /**
     * The first IPv4 address of the device that is not the loopback, "127.0.0.1" when there is
     * none.
     */
    public static String getIP() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interface could be read
        }
        return "127.0.0.1";
    }

    /**
     * True when the external storage is mounted and writable.
     */
    public static boolean externalMemoryAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Free bytes of the external storage, 0 when it is not mounted.
     */
    public static long getAvailableExternalSize() {
        if (!externalMemoryAvailable()) {
            return 0;
        }
        return getAvailableSize(Environment.getExternalStorageDirectory());
    }

    /**
     * Free bytes of the internal data storage.
     */
    public static long getAvailableInternalSize() {
        return getAvailableSize(Environment.getDataDirectory());
    }

    private static long getAvailableSize(File path) {
        try {
            StatFs stat = new StatFs(path.getPath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return stat.getAvailableBytes();
            }
            return (long) stat.getAvailableBlocks() * stat.getBlockSize();
        } catch (IllegalArgumentException e) {
            return path.getUsableSpace();
        }
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo() {
        try {
            Application application = getApplication();
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The name of the current process.
     */
    public static String getCurrentProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (name != null) {
                return name;
            }
        }
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/cmdline")));
            String line = reader.readLine();
            return line == null ? null : line.trim().replace("\u0000", "");
        } catch (Exception e) {
            return null;
        } finally {
            com.obleren.epocket.utils.io.IOUtils.closeQuietly(reader);
        }
    }

    /**
     * True when the current process has the given name.
     */
    public static boolean isSameProcess(String processName) {
        return processName != null && processName.equals(getCurrentProcessName());
    }

    /**
     * True in the app's main process, whose name is the package name.
     */
    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getCurrentProcessName());
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    public static void runOnWorkerThread(Runnable runnable) {
        WORKER.execute(runnable);
    }

    /**
     * Hides the soft keyboard of the focused view of the context's activity.
     */
    public static void hideKeyboard(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        View focus = ((Activity) context).getCurrentFocus();
        if (focus == null) {
            focus = ((Activity) context).getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Focuses the view and shows the soft keyboard for it.
     */
    public static void showKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * The department the user chose on first start, null when none was chosen.
     */
    public static DepartmentBean getInterestingDepartment() {
        return EPocketStorage.getInstance().getObjectForKey("KEY_INTERESTING_DEPARTMENT", DepartmentBean.class);
    }

    /**
     * Tells the ad system that the banner at the position was clicked; failures are only logged.
     */
    public static void reportBannerClickEvent(Activity activity, int bannerId, int index) {
        AdService.reportBannerClicked(activity.getApplicationContext(), bannerId, index)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.w(throwable, "report banner click failed");
                    }
                });
    }
}
