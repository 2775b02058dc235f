/*
 * Keeps one process-wide, pipe-separated feature string that always starts with "init" and only
 * grows.
 */
package com.welveza.xslwebview.version;

import android.text.TextUtils;

public class FeatureList {
    private final static String CORE_FEATURE = "init";
    private static String features = CORE_FEATURE;

    public static void appendFeature(String feature) {
        if (!TextUtils.isEmpty(feature)) {
            // A leading "|" is kept as given, so "|x" and "x" both produce "init|x", and no second
            // separator is added.
            if (feature.startsWith("|")) {
                features += feature;
            } else {
                features = features + "|" + feature;
            }
        }
    }

    public static String getFeatures() {
        return features;
    }

}
