package com.welveza.minions.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.Drarorel.AppTest;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.obleren.epocket.repository.UserRepository;
import com.welveza.usercenter.reactnative.XSLUserInfoPackage;

import java.io.InputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The React Native host as the app opens its login screen (component RNXSLUser of the bundle
 * asset usercenter.android.bundle). The host and its fragment are built and joined; starting the
 * component needs React Native's native bridge (its JavaScript engine), a native library that
 * cannot load here: the start ends at its first native object. SoLoader runs in its test mode
 * (Robolectric's app has no native library dir).
 */
public class XslReactNativeActivityTest extends AppTest {

    @Test
    public void loginOpensTheUserCenterComponentInTheReactNativeHost() throws Exception {
        SoLoader.setInTestMode();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UserRepository.getInstance().goToLoginActivity(from);
        Intent open = shadowOf(from).getNextStartedActivity();
        assertEquals(XslReactNativeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("RNXSLUser", open.getStringExtra("REACT_NATIVE_COMPONENT"));

        ActivityController<XslReactNativeActivity> screen = Robolectric.buildActivity(XslReactNativeActivity.class, open).create();
        try {
            screen.start();  // the fragment's root view starts the component
            fail("React Native's native bridge is not expected here");
        } catch (UnsatisfiedLinkError noNativeBridge) {
            assertTrue(noNativeBridge.getMessage(), noNativeBridge.getMessage().contains("com.facebook.react.bridge"));
        }
        XslReactNativeFragment fragment = (XslReactNativeFragment) screen.get().getSupportFragmentManager()
                .findFragmentByTag("RNXSLUser");
        XslReactNativeHost host = fragment.getReactHost();
        String bundle = open.getStringExtra("REACT_NATIVE_MODULE");
        assertEquals(bundle, host.getBundleAssetName());
        assertTrue(host.getPackages().get(0) instanceof MainReactPackage);
        assertTrue(host.getPackages().get(1) instanceof XSLUserInfoPackage);
        try (InputStream in = from.getAssets().open(bundle)) {
            assertTrue(in.read() > 0);
        }
    }
}
