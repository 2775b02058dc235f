package com.obleren.epocket.storage;

import android.app.Application;

import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.repository.UserRepository;

/**
 * Storage of the current user: every user id (0 for a guest) has its own file, so the values of
 * one account are not seen by another one logging in on the same device.
 */
public class EPocketUserStorage extends BaseStorage {

    private EPocketUserStorage(Application application) {
        super(application);
    }

    public static EPocketUserStorage getInstance() {
        return EPocketUserStorageHandler.INSTANCE;
    }

    @Override
    public String getStorageFileName() {
        return "epocket_user_cache_" + UserRepository.getInstance().getUserId();
    }

    /**
     * The holder defers construction until the first getInstance call.
     */
    private static class EPocketUserStorageHandler {
        public static final EPocketUserStorage INSTANCE = new EPocketUserStorage(EPocketApplicationDelegate.getInstance());
    }
}
