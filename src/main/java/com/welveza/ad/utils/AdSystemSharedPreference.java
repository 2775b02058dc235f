/*
 * Caches banner lists per location in a private SharedPreferences file. Each list is stored as
 * Gson JSON under a fixed prefix plus the location number, so location 3 uses the key
 * "banner_list_3". Reading returns an empty list rather than null when nothing is stored or the
 * data cannot be parsed.
 */
package com.welveza.ad.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welveza.ad.model.BannerInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AdSystemSharedPreference {
    private static final String KEY_BANNER_LIST = "banner_list_";
    private static final String AD_SYSTEM = "ad_system";

    public static void saveBannerList(Context context, List<BannerInfo> data, int location) {
        SharedPreferences preferences = context.getSharedPreferences(AD_SYSTEM, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        editor.putString(KEY_BANNER_LIST + location, gson.toJson(data));
        // apply commits to memory at once and writes to disk in the background, so a read right
        // after a save already sees the new JSON.
        editor.apply();
    }

    public static List<BannerInfo> getBannerList(Context context, int location) {
        List<BannerInfo> list = null;
        SharedPreferences preferences = context.getSharedPreferences(AD_SYSTEM, Context.MODE_PRIVATE);
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<BannerInfo>>() {
            }.getType();
            // A missing key yields an empty string, which Gson parses to null, and malformed JSON
            // throws and is swallowed; both cases end at the empty-list fallback below.
            list = gson.fromJson(preferences.getString(KEY_BANNER_LIST + location, ""), type);

        } catch (Exception e) {
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }
}
