package com.welveza.push;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.Drarorel.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A10-6 push registration: once a provider registers the device it is bound (signed) to the push service, and unbound. */
public class XSLPushManagerTest extends AppTest {

    @Test
    public void aRegisteredDeviceIsBoundAndUnboundWithAValidSignature() {
        Context app = RuntimeEnvironment.getApplication();
        XSLPushManager push = XSLPushManager.getInstance(app);
        // the provider's registration broadcast reaches XSLPushMessageReceiver, which binds
        push.registered("xg-token-1", XSLPushManager.CHANNEL_XINGE);
        waitUntil("the bind", () -> requested("POST", "/push_service/device/bind", "-> 200"));
        push.unbindFromWelveza("10001");
        waitUntil("the unbind", () -> requested("POST", "/push_service/device/unbind", "-> 200"));
    }
}
