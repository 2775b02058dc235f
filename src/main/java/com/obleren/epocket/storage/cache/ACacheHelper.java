/*
 * Builds ACache instances in separate subdirectories of the app cache directory, each with its own
 * size and entry-count limits.
 */
package com.obleren.epocket.storage.cache;

import android.content.Context;

import java.io.File;

public class ACacheHelper {

    public static ACache getDrugSearchCache(Context context) {
        File file = new File(context.getCacheDir(), "drugSearchCache");
        // 1000 * 1000 gives a size limit of 1,000,000 with up to 300 entries; the ad-picture cache
        // below allows 10,000,000 but only 2 entries.
        int max_size = 1000 * 1000;
        int max_count = 300;
        return ACache.get(file, max_size, max_count);
    }

    public static ACache getAdPicCache(Context context) {
        File file = new File(context.getCacheDir(), "adPicCache");
        int max_size = 1000 * 10000;
        int max_count = 2;
        return ACache.get(file, max_size, max_count);
    }
}
