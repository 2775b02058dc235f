package com.obleren.epocket.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obleren.epocket.constants.FileConstants;
import com.obleren.epocket.constants.IntentConstants;

import java.io.File;

/**
 * Receives the repeating ACTION_LOG_DELETE alarm and deletes the log and crash files older than
 * seven days, so the log folder does not grow without end.
 */
public class LogReceiver extends BroadcastReceiver {

    /** log files are kept this long */
    private static final long KEEP_MILLIS = 7L * 24 * 60 * 60 * 1000;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !IntentConstants.ACTION_LOG_DELETE.equals(intent.getAction())) {
            return;
        }
        final long deadline = System.currentTimeMillis() - KEEP_MILLIS;
        // file work off the main thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                deleteOldFiles(new File(FileConstants.ROOT_LOG_PATH), deadline);
            }
        }, "log-cleaner").start();
    }

    private static void deleteOldFiles(File dir, long deadline) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteOldFiles(file, deadline);
            } else if (file.lastModified() < deadline) {
                file.delete();
            }
        }
    }
}
