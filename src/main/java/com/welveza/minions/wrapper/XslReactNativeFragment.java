/*
 * Shows a React Native component inside a support Fragment. The component name, bundle file name
 * and launch options go in through newInstance's arguments and are read back in onCreate. The
 * XSLBundleCacheManager singleton may hold a host and root view under the component name; if so,
 * they are reused. If there is no cached host, the fragment builds and owns one. Pause, resume,
 * destroy and activity results are forwarded to the host's ReactInstanceManager. onDestroy tears
 * down the instance manager only when the fragment created the host.
 */
package com.welveza.minions.wrapper;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.List;

public class XslReactNativeFragment extends Fragment{

    private XslReactNativeHost mHost;
    private boolean mOwnsHost;

    private String entrance;
    private String bundleFileName;
    private Bundle launchOptions;

    public XslReactNativeHost getReactHost() {
        return mHost;
    }

    /**
     * Runs the initializer before the fragment exists, so the useDeveloperSupport and
     * customPackages calls in onCreate see this mode and these packages. The packages list is
     * passed on as given.
     */
    public static XslReactNativeFragment newInstance(String name, String fileName, Bundle params, List<ReactPackage> packages, boolean isDevMode) {
        XslReactNativeInitializer.init(isDevMode, packages);
        return newInstance(name, fileName, params);
    }

    public static XslReactNativeFragment newInstance(String name, String fileName, Bundle params) {
        XslReactNativeFragment instance = new XslReactNativeFragment();
        Bundle args = new Bundle();
        args.putString("REACT_NATIVE_COMPONENT", name);
        args.putString("REACT_NATIVE_MODULE", fileName);
        // The launch options may be null, and onCreate then stores a null launchOptions.
        args.putBundle("REACT_NATIVE_LAUNCH_OPTIONS", params);
        instance.setArguments(args);
        return instance;
    }

    public XslReactNativeFragment() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // pass activity result from fragment to react manager
        if (mHost != null && mHost.getReactInstanceManager() != null) {
            // mHost is null before onCreate and after onDestroy has released an owned host, hence
            // the check.
            mHost.getReactInstanceManager().onActivityResult(getActivity(), requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        Assertions.assertNotNull(args,
                "intent not set, please set intent params");
        entrance = args.getString("REACT_NATIVE_COMPONENT");
        Assertions.assertNotNull(entrance,
                "entrance component not set, please use KEY_REACT_NATIVE_COMPONENT");
        bundleFileName = args.getString("REACT_NATIVE_MODULE");
        Assertions.assertNotNull(bundleFileName,
                "bundleFileName not set, please use KEY_REACT_NATIVE_MODULE");

        launchOptions = args.getBundle("REACT_NATIVE_LAUNCH_OPTIONS");

        // A host cached under the component name is shared, so mOwnsHost stays false and onDestroy
        // leaves its instance manager alive.
        mHost = XSLBundleCacheManager.getInstance().getHost(entrance);

        if (mHost == null) {
            // Builds a private host from the initializer's current settings; marking it owned
            // makes onDestroy destroy its instance manager.
            mHost = new XslReactNativeHost(getActivity().getApplication(),
                    XslReactNativeInitializer.useDeveloperSupport(), bundleFileName,
                    XslReactNativeInitializer.customPackages());
            mOwnsHost = true;
        }


    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A cached root view is returned as is, already started on the cached host. A newly built
        // one is started on mHost and is not added to the cache.
        ReactRootView rootView = XSLBundleCacheManager.getInstance().getRootView(entrance);
        if (rootView == null) {
            Log.d(XSLBundleCacheManager.TAG, "rootview is null,start init "  + System.currentTimeMillis());
            rootView = new ReactRootView(getContext());
            rootView.startReactApplication(mHost.getReactInstanceManager(), entrance, launchOptions);
            Log.d(XSLBundleCacheManager.TAG,"init finished " + System.currentTimeMillis());
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        mHost.getReactInstanceManager().onHostPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast below needs the activity to implement the back-button handler; this assertion
        // fails early with a message instead.
        Assertions.assertCondition(
                getActivity() instanceof DefaultHardwareBackBtnHandler,
                "the parent activity must implement DefaultHardwareBackBtnHandler");
        mHost.getReactInstanceManager().onHostResume(
                getActivity(),
                (DefaultHardwareBackBtnHandler) getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Host destroy is forwarded for shared and owned hosts alike. Only an owned host's manager
        // is destroyed and then dropped.
        mHost.getReactInstanceManager().onHostDestroy(getActivity());
        if (mOwnsHost) {
            mHost.getReactInstanceManager().destroy();
            mHost = null;
        }
    }
}
