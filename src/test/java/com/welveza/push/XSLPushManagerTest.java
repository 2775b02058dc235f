package com.welveza.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.Drarorel.AppTest;
import com.welveza.push.model.PushMessage;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Push: once a provider registers the device it is bound (signed) to the push service, and
 * unbound; a pass-through message is kept in push.db, announced, and read once.
 * (The tapped-notification route, PushMessagesBridgeActivity, reads the payload through the
 * provider SDK: XG decrypts it with its native library and the Xiaomi branch is chosen by the
 * device's getprop, so neither runs on a JVM.)
 */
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

    @Test
    public void aPassThroughMessageIsStoredAnnouncedAndReadOnce() {
        Context app = RuntimeEnvironment.getApplication();
        XSLPushManager push = XSLPushManager.getInstance(app);
        push.getUnReadPushMessages();  // (earlier tests' messages)
        AtomicInteger announced = new AtomicInteger();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced.incrementAndGet();
            }
        }, new IntentFilter(XSLPushManager.INTENT_PASS_THROUGH));

        // as the provider's receiver hands a pass-through message over
        push.passThroughMessageReceived("新指南", "高血压指南更新", "{\"intentType\":\"TO_GUIDELINE\",\"param\":\"5001\"}");
        waitUntil("the announcement", () -> announced.get() == 1);
        List<PushMessage> unread = push.getUnReadPushMessages();
        assertEquals(1, unread.size());
        assertEquals("新指南", unread.get(0).getTitle());
        assertEquals("高血压指南更新", unread.get(0).getDescription());
        assertEquals("{\"intentType\":\"TO_GUIDELINE\",\"param\":\"5001\"}", unread.get(0).getContent());
        assertTrue(push.getUnReadPushMessages().isEmpty());
    }
}
