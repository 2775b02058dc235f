/*
 * Lazily created singleton BaseStorage bound to the application, with its storage file name fixed
 * by getStorageFileName.
 */
package com.obleren.epocket.storage;

import android.app.Application;

import com.obleren.epocket.app.EPocketApplicationDelegate;

public class EPocketStorage extends BaseStorage {

    private EPocketStorage(Application application) {
        super(application);
    }

    public static EPocketStorage getInstance() {
        return EPocketStorageHandler.INSTANCE;
    }

    @Override
    public String getStorageFileName() {
        return "epocket_local_cache";
    }

    private static class EPocketStorageHandler {
        /**
         * Built with the application from EPocketApplicationDelegate when getInstance is first
         * called.
         */
        public static final EPocketStorage INSTANCE = new EPocketStorage(EPocketApplicationDelegate.getInstance());
    }
}
