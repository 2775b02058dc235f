package com.obleren.epocket.features.book.buy.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.obleren.epocket.features.book.buy.WXPayResultInfo;
import com.obleren.epocket.storage.EPocketStorage;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Buying a VIP membership: the order stays unpaid (locked) until the server records a payment. */
public class OpenVIPActivityTest extends AppTest {

    @Test
    public void vipOrderUnlocksOnlyAfterTheServerRecordsThePayment() throws Exception {
        logIn("13800000002", "student123");  // keeps the main test user without VIP for the other tests
        OpenVIPActivity vip = Robolectric.buildActivity(OpenVIPActivity.class).setup().get();
        ViewGroup prices = vip.findViewById(R.id.fv_vip_prices_container);
        waitUntil("the price list", () -> prices.getChildCount() > 0);

        vip.findViewById(R.id.tv_pay_with_alipay).performClick();
        waitUntil("the unpaid order", () -> !TextUtils.isEmpty(unpaidOrder()));
        assertTrue(requested("POST", "/order/", "/alipay"));
        String orderId = unpaidOrder();

        // the pay SDK reports success, but the server has no payment: VIP stays locked
        paySdkReportsSuccess();
        waitUntil("the first verification", () -> requested("POST", "/order/" + orderId + "/client/verify"));
        idleFor(500);
        assertFalse(VIPExpires.loadCache().isVipValid());
        assertEquals(orderId, unpaidOrder());

        markPaid(orderId);
        paySdkReportsSuccess();
        waitUntil("VIP", () -> VIPExpires.loadCache().isVipValid());
        assertEquals("", unpaidOrder());
    }

    private static String unpaidOrder() {
        return EPocketStorage.getInstance().getStringValue("KEY_VIP_UN_PAID_ORDER_ID", "");
    }

    private static void paySdkReportsSuccess() {
        WXPayResultInfo.setOrderTypeForVIP();
        weChatAnswersPayment(0);
    }

    /** The server's test-only route that records a payment for an order. */
    private static void markPaid(String orderId) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url("url.vip") + "/test-only/orders/" + orderId + "/paid").openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }
}
