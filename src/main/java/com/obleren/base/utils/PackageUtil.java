/*
 * Turns the running app's package name into a short app identifier and reads its installed version
 * name. Each value is kept in a static field after the first non-empty result. Package matching is
 * a fixed chain of comparisons: some are case-sensitive and others ignore case. A package that
 * matches none of the chain is reported as the demo identifier.
 */
package com.obleren.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class PackageUtil {
    public static final String APP_NAME_MED_CHART = "medchart";
    public static final String APP_NAME_EPOCKET = "epocket";
    public static final String APP_NAME_MED_CHART_ENTERPRISE = "xsl_pharmacy";
    public static final String APP_NAME_MED_CHART_PLUS = "medclips_plus";
    public static final String APP_NAME_LITERATURE = "literature";
    public static final String APP_NAME_DEMO = "demo";

    public static final String PACKAGE_NAME_MED_CHART = "com.drarorel.dossier";
    public static final String PACKAGE_NAME_EPOCKET = "com.Dordara";
    public static final String PACKAGE_NAME_MED_CHART_ENTERPRISE = "com.drarorel.dossier.enterprise";
    public static final String PACKAGE_NAME_MED_CHART_PLUS = "com.drarorel.dossier.plus";
    public static final String PACKAGE_NAME_LITERATURE = "com.Drarorel";

    private static String appName;
    private static String appVersion;

    public static String getAppName(Context context) {
        // Every branch below assigns a non-empty constant, so the package lookup runs once and
        // later calls return the cached value.
        if (TextUtils.isEmpty(appName)) {
            String packageName = context.getPackageName();
            // The checks run in order. The first and fourth use exact equals, while the others use
            // equalsIgnoreCase, so only those three accept a differently cased package name.
            if (PACKAGE_NAME_MED_CHART.equals(packageName)) {
                appName = APP_NAME_MED_CHART;
            } else if (PACKAGE_NAME_EPOCKET.equalsIgnoreCase(packageName)) {
                appName = APP_NAME_EPOCKET;
            } else if (PACKAGE_NAME_MED_CHART_ENTERPRISE.equalsIgnoreCase(packageName)) {
                appName = APP_NAME_MED_CHART_ENTERPRISE;
            } else if (PACKAGE_NAME_MED_CHART_PLUS.equals(packageName)) {
                appName = APP_NAME_MED_CHART_PLUS;
            } else if (PACKAGE_NAME_LITERATURE.equalsIgnoreCase(packageName)) {
                appName = APP_NAME_LITERATURE;
            } else {
                // Any package name not listed above falls through to this default.
                appName = APP_NAME_DEMO;
            }
        }
        return appName;
    }

    public static String getAppVersion(Context context) {
        // This is retried on each call while the value is null or empty. If the lookup fails, the
        // exception is printed and the current value, null at first, is returned.
        if (TextUtils.isEmpty(appVersion)) {
            try {
                // Flag 0 asks for no extra package details; only versionName is read.
                appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return appVersion;
    }
}
