/*
 * Gives every caller in the process one device UUID, kept in a static field shared by all
 * instances. The first constructor call either loads it from private preferences or derives it and
 * saves it. Later constructor calls skip that work, and getDeviceUuid reads the shared field.
 */
package com.obleren.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 设备唯一标识。第一次生成后保存在 "device_id" 文件中，之后每次都返回同一个 UUID。
 * 优先用 ANDROID_ID 生成（模拟器上常见的固定值 9774d56d682e549c 除外），否则随机生成。
 */
public class DeviceUuidFactory {

    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_id";
    // 部分设备上所有机器共用的 ANDROID_ID，不能作为唯一标识
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

    private static volatile UUID uuid;

    public DeviceUuidFactory(Context context) {
        // Double-checked locking: the volatile read skips the lock once a value exists, and the
        // second check inside the lock stops two threads from both creating one.
        if (uuid == null) {
            synchronized (DeviceUuidFactory.class) {
                if (uuid == null) {
                    final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                    final String id = prefs.getString(PREFS_DEVICE_ID, null);
                    if (id != null) {
                        uuid = UUID.fromString(id);
                    } else {
                        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        try {
                            if (!TextUtils.isEmpty(androidId) && !BROKEN_ANDROID_ID.equals(androidId)) {
                                // This is a name-based UUID, so the same ANDROID_ID always yields
                                // the same UUID, even after the saved value is cleared.
                                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            } else {
                                uuid = UUID.randomUUID();
                            }
                        } catch (UnsupportedEncodingException e) {
                            uuid = UUID.randomUUID();
                        }
                        // The value is saved so later runs read it back instead of deriving it
                        // again; a random UUID lasts across runs only through this save.
                        prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).apply();
                    }
                }
            }
        }
    }

    /**
     * 返回本设备的 UUID，同一安装内始终不变
     */
    public UUID getDeviceUuid() {
        return uuid;
    }
}
