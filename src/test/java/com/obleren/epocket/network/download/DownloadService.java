package com.obleren.epocket.network.download;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Robolectric does not start bound services by itself: this creates FileDownloader's download
 * service and hands its binder to the app's bindService, as the system would,
 */
public final class DownloadService {

    private static IBinder binder;

    private DownloadService() {
    }

    /** The device is on Wi-Fi (book downloads on cellular need the user's consent). */
    public static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    public static void bind() {
        Application app = RuntimeEnvironment.getApplication();
        // and the device has free space (Robolectric's StatFs answers 0 bytes by default)
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        ShadowStatFs.registerStats(app.getExternalCacheDir(), 1 << 20, 1 << 19, 1 << 19);
        ShadowStatFs.registerStats(app.getCacheDir().getParentFile(), 1 << 20, 1 << 19, 1 << 19);
        // the test's paused main looper runs only what is due now: FileDownloader's UI callbacks
        // are otherwise posted 10 ms ahead
        FileDownloader.setGlobalPost2UIInterval(0);
        // one service for the whole JVM, as FileDownloader's state is static and stays bound to
        // the first; building a service also makes it the receiver of the library's download
        // messages, which in one process belongs to FileDownloader's own gate (set once, when the
        // first task starts), so the gate takes them again (also after another test's service)
        if (binder == null) {
            FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
            binder = service.onBind(new Intent(app, FileDownloadService.SeparateProcessService.class));
        }
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), binder);
    }
}
