/*
 * A ReactNativeHost whose dev-support flag, bundle asset name and package list are fixed at
 * construction. The package list always starts with a MainReactPackage whose Fresco image pipeline
 * decodes with RGB_565 and downsampling, followed by the caller's packages in order.
 */
package com.welveza.minions.wrapper;

import android.app.Application;
import android.graphics.Bitmap;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainPackageConfig;
import com.facebook.react.shell.MainReactPackage;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class XslReactNativeHost extends ReactNativeHost {
    private final boolean useDeveloperSupport;
    private final String bundle;
    private final List<ReactPackage> packages;

    /**
     * Package-private; the fragment and the bundle cache manager build hosts through this.
     * reactPackages must be non-null, or addAll throws.
     */
    XslReactNativeHost(Application application, boolean useDeveloperSupport, String bundle, List<ReactPackage> reactPackages) {
        super(application);
        this.packages = new ArrayList<>();
        this.useDeveloperSupport = useDeveloperSupport;
        this.bundle = bundle;
        // RGB_565 stores 2 bytes per pixel with no alpha, against 4 for ARGB_8888, so a 1000×1000
        // image takes about 2 MB instead of 4 MB.
        MainPackageConfig config = new MainPackageConfig.Builder()
                .setFrescoConfig(
                        ImagePipelineConfig.newBuilder(application)
                                .setBitmapsConfig(Bitmap.Config.RGB_565)
                                .setDownsampleEnabled(true)
                                .build())
                .build();
        // MainReactPackage is added first, so the caller's packages follow it in the list.
        packages.add(new MainReactPackage(config));
        packages.addAll(reactPackages);
    }

    @Override
    public boolean getUseDeveloperSupport() {
        return useDeveloperSupport;
    }

    @Nullable
    @Override
    public String getBundleAssetName() {
        return bundle;
    }

    @Override
    protected List<ReactPackage> getPackages() {
        return packages;
    }


    @Override
    public ReactInstanceManager getReactInstanceManager() {
        // Only delegates; the superclass builds the manager on first call and returns the same one
        // afterwards.
        return super.getReactInstanceManager();
    }
}
