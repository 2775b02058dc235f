package com.obleren.epocket.storage;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashSet;
import java.util.Set;

/**
 * Key/value storage in the SharedPreferences file named by {@link #getStorageFileName()}.
 * Objects are kept as their Gson JSON text. The file name is asked for on every access, so a
 * subclass may switch files (e.g. per user).
 */
public abstract class BaseStorage {

    protected final Application application;
    private final Gson gson = new Gson();

    public BaseStorage(Application application) {
        this.application = application;
    }

    /**
     * The name of the SharedPreferences file.
     */
    public abstract String getStorageFileName();

    protected SharedPreferences getSharedPreferences() {
        return application.getSharedPreferences(getStorageFileName(), Context.MODE_PRIVATE);
    }

    public void storeIntValue(String key, int value) {
        getSharedPreferences().edit().putInt(key, value).apply();
    }

    public int getIntValue(String key, int defaultValue) {
        try {
            return getSharedPreferences().getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public void storeLongValue(String key, long value) {
        getSharedPreferences().edit().putLong(key, value).apply();
    }

    public long getLongValue(String key, long defaultValue) {
        try {
            return getSharedPreferences().getLong(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public void storeStringValue(String key, String value) {
        getSharedPreferences().edit().putString(key, value).apply();
    }

    public String getStringValue(String key, String defaultValue) {
        try {
            return getSharedPreferences().getString(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public void storeBooleanValue(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).apply();
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        try {
            return getSharedPreferences().getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    /**
     * Stores a copy of the set (SharedPreferences must not keep the caller's instance).
     */
    public void storeSetValue(String key, Set<String> value) {
        getSharedPreferences().edit()
                .putStringSet(key, value == null ? null : new HashSet<String>(value)).apply();
    }

    /**
     * A modifiable copy of the stored set, or defaultValue when there is none.
     */
    public Set<String> getSetValue(String key, Set<String> defaultValue) {
        try {
            Set<String> set = getSharedPreferences().getStringSet(key, null);
            return set == null ? defaultValue : new HashSet<String>(set);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    /**
     * Stores the object as JSON; null removes the key.
     */
    public void setObjectForKey(String key, Object value) {
        if (value == null) {
            remove(key);
            return;
        }
        getSharedPreferences().edit().putString(key, gson.toJson(value)).apply();
    }

    /**
     * The object stored under the key, null when there is none or it cannot be read as clazz.
     */
    public <T> T getObjectForKey(String key, Class<T> clazz) {
        String json = getStringValue(key, null);
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public boolean contains(String key) {
        return getSharedPreferences().contains(key);
    }

    public void remove(String key) {
        getSharedPreferences().edit().remove(key).apply();
    }

    public void clear() {
        getSharedPreferences().edit().clear().apply();
    }
}
