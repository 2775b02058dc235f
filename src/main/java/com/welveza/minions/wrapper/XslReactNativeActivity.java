/*
 * Shows the component on first creation by adding an XslReactNativeFragment under the component
 * name as its tag; after recreation it finds that fragment by the same tag instead. Back presses,
 * the menu key, new intents and activity results are passed to the ReactInstanceManager of the
 * fragment's host. While the fragment or its host is missing, each of these falls back to the
 * normal activity behaviour. In dev mode it first asks for the overlay permission.
 */
package com.welveza.minions.wrapper;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

/**
 * Full-screen host for one React Native component. The intent carries the component name
 * (REACT_NATIVE_COMPONENT), the bundle asset (REACT_NATIVE_MODULE) and the launch options
 * (REACT_NATIVE_LAUNCH_OPTIONS); the component is shown in an XslReactNativeFragment.
 */
public class XslReactNativeActivity extends FragmentActivity implements DefaultHardwareBackBtnHandler {

    private XslReactNativeFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String component = intent.getStringExtra("REACT_NATIVE_COMPONENT");
        // Both extras are required, and a missing one stops creation here before any fragment is
        // made.
        Assertions.assertNotNull(component,
                "entrance component not set, please use KEY_REACT_NATIVE_COMPONENT");
        String bundleFileName = intent.getStringExtra("REACT_NATIVE_MODULE");
        Assertions.assertNotNull(bundleFileName,
                "bundleFileName not set, please use KEY_REACT_NATIVE_MODULE");
        Bundle launchOptions = intent.getBundleExtra("REACT_NATIVE_LAUNCH_OPTIONS");

        // In dev mode the red box needs the overlay permission.
        if (XslReactNativeInitializer.useDeveloperSupport()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !Settings.canDrawOverlays(this)) {
            Intent permission = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            // The fragment is still created below, so the component loads while the settings
            // screen is open.
            startActivityForResult(permission, XSLBundleCacheManager.REQUEST_OVERLAY_PERMISSION_CODE);
            Toast.makeText(this, XSLBundleCacheManager.REDBOX_PERMISSION_MESSAGE, Toast.LENGTH_LONG).show();
        }

        // The fragment manager restores the fragment on recreation, so adding it again would
        // create a second copy.
        if (savedInstanceState == null) {
            mFragment = XslReactNativeFragment.newInstance(component, bundleFileName, launchOptions);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, mFragment, component)
                    .commit();
        } else {
            mFragment = (XslReactNativeFragment) getSupportFragmentManager().findFragmentByTag(component);
        }
    }

    private ReactInstanceManager getReactInstanceManager() {
        // This is null before the fragment or its host exists, and each caller then falls back to
        // the default behaviour.
        if (mFragment == null || mFragment.getReactHost() == null) {
            return null;
        }
        return mFragment.getReactHost().getReactInstanceManager();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities the native modules started with this activity go to the modules;
        // those the fragment started (index in the upper bits) reach them through the fragment.
        ReactInstanceManager manager = getReactInstanceManager();
        // For example, request 5 started by the fragment at index 0 arrives as 65541, and shifting
        // it by 16 gives 1, so it is skipped here.
        if (manager != null && (requestCode >> 16) == 0) {
            manager.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        ReactInstanceManager manager = getReactInstanceManager();
        if (manager != null) {
            // React Native sends the press to JS first and calls invokeDefaultOnBackPressed if JS
            // does not handle it, so super is not called here as well.
            manager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Called by React Native when JS does not handle the back button.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        // This calls super directly, because calling this.onBackPressed would send the press back
        // to React Native.
        super.onBackPressed();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        ReactInstanceManager manager = getReactInstanceManager();
        // The dev options dialog opens only in dev mode and only once a manager exists; otherwise
        // the key is handled normally.
        if (keyCode == KeyEvent.KEYCODE_MENU && manager != null
                && XslReactNativeInitializer.useDeveloperSupport()) {
            manager.showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ReactInstanceManager manager = getReactInstanceManager();
        if (manager != null) {
            // Without this, React Native would not see intents delivered to this already running
            // activity.
            manager.onNewIntent(intent);
        }
    }
}
