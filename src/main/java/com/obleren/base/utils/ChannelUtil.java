/*
 * Reads a distribution channel from the installed APK. It scans the APK's zip entries for the
 * first name starting with the META-INF channel prefix, splits that name on underscores, and takes
 * the second part as the channel code and the third as the channel name. Each result is cached in
 * a static field once it is non-empty. An empty result leaves the cache empty, so the APK is
 * scanned again on the next call.
 */
package com.obleren.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtil {
    /**
     * Empty means not yet found. Both fields start empty and are filled independently by their own
     * getter.
     */
    private static String channelName = "";
    private static String channel = "";

    /**
     * 获取应用的渠道
     */
    public static String getChannel(Context context) {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        String channelString = getVersionString(context);
        // getVersionString returns an empty string, not null, when nothing is found. Splitting
        // that string gives one part, so the channel stays empty.
        if (channelString != null) {
            String[] channelStr = channelString.split("_");
            // At least three parts are needed. For example, "META-INF/xslChannel_abc_Store" splits
            // into the prefix, "abc" and "Store", so the channel is "abc".
            if (channelStr.length >= 3) {
                channel = channelStr[1];
            }
        }
        return channel;

    }

    /**
     * 获取渠道对应的字符串
     */
    public static String getChannelName(Context context) {
        if (!TextUtils.isEmpty(channelName)) {
            return channelName;
        }
        String channelString = getVersionString(context);
        if (channelString != null) {
            String[] channelStr = channelString.split("_");
            if (channelStr.length >= 3) {
                // Same split as getChannel, but the third part is kept. In the example above this
                // is "Store".
                channelName = channelStr[2];
            }
        }
        return channelName;

    }

    /**
     * 读取 APK 中以 META-INF/xslChannel 开头的条目名，找不到时返回空字符串
     */
    private static String getVersionString(Context context) {
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        String ret = "";
        ZipFile zipFile = null;

        try {
            // sourceDir is the path of the installed APK, which is opened as an ordinary zip
            // archive.
            zipFile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipFile.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                // The first matching entry in the archive's order wins, and any later matches are
                // ignored.
                if (entryName.startsWith("META-INF/xslChannel")) {
                    ret = entryName;
                    break;
                }
            }
        } catch (Exception e) {
            // Any failure while opening or reading is printed and leaves ret empty, so callers see
            // no channel rather than an exception.
            e.printStackTrace();
        } finally {
            // Closing in finally releases the archive on both the found and the failed path.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }
}
