package com.welveza.minions.wrapper;

import com.facebook.react.ReactPackage;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the settings the React Native hosts are built from: the dev-mode flag and the app's own
 * packages. Each init call replaces both.
 */
public class XslReactNativeInitializer {

    private static boolean sUseDeveloperSupport = false;
    private static final List<ReactPackage> sCustomPackages = new ArrayList<>();

    /**
     * Null packages leave the list empty.
     */
    public static synchronized void init(boolean isDevMode, List<ReactPackage> packages) {
        sUseDeveloperSupport = isDevMode;
        sCustomPackages.clear();
        if (packages != null) {
            sCustomPackages.addAll(packages);
        }
    }

    public static boolean useDeveloperSupport() {
        return sUseDeveloperSupport;
    }

    /**
     * A copy, so a host keeps the packages it was built with.
     */
    public static synchronized List<ReactPackage> customPackages() {
        return new ArrayList<>(sCustomPackages);
    }
}
