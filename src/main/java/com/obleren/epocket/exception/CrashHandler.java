/*
 * Catches any exception that no thread handles and turns it into a text report of the time, app
 * version, device, thread name and stack trace. The report is logged and, when a folder was given,
 * saved to a file; then the exception goes on to the handler that was the default before. Nothing
 * happens until init installs the single instance as the default handler.
 */
package com.obleren.epocket.exception;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.obleren.epocket.utils.LogUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes every uncaught exception, with the app version and the device, to a file
 * "crash-yyyy-MM-dd-HH-mm-ss.log" in the crash log folder, then hands it on to the handler that
 * was installed before (the system's, which ends the process).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created eagerly; its state lives in instance fields, so each init call changes it for every
     * caller.
     */
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context mContext;
    private String mCrashLogPath;
    /**
     * The default handler found when init first installed this one; when it is null,
     * uncaughtException only writes the report and returns.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Installs this handler for all threads; calling it again only updates the folder.
     */
    public void init(Context context, String crashLogPath) {
        // Keeps the application context rather than the given one, so the long-lived singleton
        // holds no reference to a screen.
        mContext = context.getApplicationContext();
        mCrashLogPath = crashLogPath;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check, a second init would store this handler as its own previous handler,
        // and uncaughtException would call itself without end.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            saveCrashInfo(thread, throwable);
        } catch (Throwable ignored) {
            // writing the report must not hide the crash
        }
        // The report is written first, so it already exists when the previous handler ends the
        // process.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }

    /**
     * @return the report file, null when it could not be written
     */
    private File saveCrashInfo(Thread thread, Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // The report time and the file name time come from two separate new Date calls, so they
        // can differ by a second.
        printWriter.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            printWriter.println("version: " + info.versionName + " (" + info.versionCode + ")");
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package gives this fallback line instead of aborting the report.
            printWriter.println("version: unknown");
        }
        printWriter.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android "
                + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")");
        printWriter.println("thread: " + thread.getName());
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        String report = writer.toString();
        // Logged before any file step, so the report reaches the log even when no folder is set or
        // the write fails.
        LogUtil.e(report);

        // With no folder given to init, the report goes only to the log.
        if (mCrashLogPath == null) {
            return null;
        }
        File dir = new File(mCrashLogPath);
        // mkdirs is only tried when the folder is missing; if it fails, nothing is written.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The name has one-second resolution, so two crashes in the same second share a name, and
        // FileWriter replaces the earlier file.
        String fileName = "crash-" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date()) + ".log";
        File file = new File(dir, fileName);
        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(file);
            fileWriter.write(report);
            return file;
        } catch (IOException e) {
            return null;
        } finally {
            // Runs even when write throws; a failing close is ignored and the result already
            // chosen stands.
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
