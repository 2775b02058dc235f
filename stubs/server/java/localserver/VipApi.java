package localserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * VIP membership (url.vip; EPocketVipService).
 * <ul>
 * <li>GET /info: VIPInfo {vipStatus, priceList: [{id, period, saleDesc, salePrice, price}]};</li>
 * <li>GET /expires: VIPExpires {status, expiration}: status 0 = not VIP (no VIP record, guests),
 * 1 = valid, 2 = expired; expiration = the expiry time in ms as text, AES/ECB/PKCS5 encrypted with
 * the key VIPExpires.isVipValid uses (upper-case MD5 of vip_config.expiresKey) and Base64 (no
 * wrap);</li>
 * <li>GET /tip: VIPTips {desc, buttonText};</li>
 * <li>POST /order/{vipId}/alipay, POST /order/{vipId}/wechat (body: the client IP as a JSON
 * string): creates an unpaid order; VIPOrderInfoAliPay {orderId, orderInfo: Alipay order string}
 * / VIPOrderInfoWeChatPay {orderId, orderInfo: WeChatPayInfo};</li>
 * <li>POST /order/{orderId}/client/verify: VIPOrderVerifyResult {expiration} once a payment record
 * of the order exists (the membership is then extended by the price's days, once); otherwise
 * result false "订单尚未支付". The server never records a payment by itself.</li>
 * <li>TEST ONLY: POST /test-only/orders/{orderId}/paid puts a payment record for the order (what a
 * payment provider's notice would do); tests use it to exercise the verify step. The app never
 * calls it.</li>
 * </ul>
 * Data: data/vip_config.json (doc: priceList with "days", tips, expiresKey); tables "vip_members"
 * (userId, expiresAt ms; none at start), "vip_orders" (orderId, userId, priceId, amount, channel,
 * status, time), "payments" (orderType "vip"/"book", orderId, time; only the test-only route adds).
 */
final class VipApi {

    private static final String KEY = "url.vip";

    static final int STATUS_NOT_VIP = 0;
    static final int STATUS_VALID = 1;
    static final int STATUS_EXPIRED = 2;

    private VipApi() {
    }

    static void register(LocalServer s) {
        s.route(KEY, "GET", "/info", r -> {
            Map<String, Object> cfg = config(s);
            List<Object> prices = new ArrayList<>();
            List<Object> list = Json.asList(cfg.get("priceList"));
            if (list != null) {
                for (Object o : list) {
                    Map<String, Object> p = Json.asMap(Json.copy(o));
                    p.remove("days");
                    prices.add(p);
                }
            }
            return Reply.ok(Json.map("vipStatus", vipStatus(s, r.userId()), "priceList", prices));
        });
        s.route(KEY, "GET", "/expires", r -> Reply.ok(expires(s, r.userId())));
        s.route(KEY, "GET", "/tip", r -> Reply.ok(config(s).get("tips")));
        s.route(KEY, "POST", "/order/{vipId}/alipay", r -> createOrder(s, r, "alipay"));
        s.route(KEY, "POST", "/order/{vipId}/wechat", r -> createOrder(s, r, "wechat"));
        s.route(KEY, "POST", "/order/{orderId}/client/verify", r -> verify(s, r));
        s.route(KEY, "POST", "/test-only/orders/{orderId}/paid", r -> {
            Map<String, Object> order = orders(s).byId(r.pathParam("orderId"));
            if (order == null) {
                return Reply.fail(404, "订单不存在");
            }
            return Reply.ok(addPayment(s, "vip", order.get("orderId")));
        });
    }

    static Map<String, Object> config(LocalServer s) {
        Map<String, Object> c = Json.asMap(s.store().doc("vip_config"));
        return c == null ? Json.map() : c;
    }

    private static DataStore.Table orders(LocalServer s) {
        return s.store().table("vip_orders").idField("orderId");
    }

    private static DataStore.Table members(LocalServer s) {
        return s.store().table("vip_members");
    }

    /** Adds a payment record (test-only routes use this). */
    static Map<String, Object> addPayment(LocalServer s, String orderType, Object orderId) {
        DataStore.Table t = s.store().table("payments");
        Map<String, Object> old = t.first(p -> orderType.equals(p.get("orderType")) && Json.same(p.get("orderId"), orderId));
        return old != null ? old : t.insert(Json.map("orderType", orderType, "orderId", orderId, "time", CommonApi.now()));
    }

    static boolean isPaid(LocalServer s, String orderType, Object orderId) {
        return s.store().table("payments").first(p -> orderType.equals(p.get("orderType")) && Json.same(p.get("orderId"), orderId)) != null;
    }

    /** 0 not VIP (also guests), 1 valid, 2 expired. */
    static int vipStatus(LocalServer s, long userId) {
        if (userId < 0) {
            return STATUS_NOT_VIP;
        }
        Map<String, Object> m = members(s).first("userId", userId);
        if (m == null) {
            return STATUS_NOT_VIP;
        }
        return Json.asLong(m.get("expiresAt"), 0) > System.currentTimeMillis() ? STATUS_VALID : STATUS_EXPIRED;
    }

    private static Map<String, Object> expires(LocalServer s, long userId) {
        int status = vipStatus(s, userId);
        if (status == STATUS_NOT_VIP) {
            return Json.map("status", status, "expiration", null);
        }
        long at = Json.asLong(members(s).first("userId", userId).get("expiresAt"), 0);
        return Json.map("status", status, "expiration", encryptExpiration(s, at));
    }

    /** The expiry as VIPExpires.isVipValid decrypts it. */
    static String encryptExpiration(LocalServer s, long expiresAt) {
        String key = EpubBuilder.md5Hex(Json.str(config(s).get("expiresKey"))).toUpperCase();
        byte[] enc = EpubBuilder.aesEncrypt(String.valueOf(expiresAt).getBytes(StandardCharsets.UTF_8), key);
        return Base64.getEncoder().encodeToString(enc);
    }

    private static Reply createOrder(LocalServer s, Request r, String channel) {
        long uid = r.userId();
        if (uid < 0) {
            return Reply.fail("请先登录");
        }
        Map<String, Object> price = priceById(s, r.pathParam("vipId"));
        if (price == null) {
            return Reply.fail("VIP套餐不存在");
        }
        String orderId = "V" + System.currentTimeMillis() + (int) (Math.random() * 900 + 100);
        String amount = Json.str(price.get("salePrice"));
        String ip = !"wechat".equals(channel) ? null : r.json() != null ? Json.str(r.json()) : r.bodyText().trim();
        orders(s).insert(Json.map("orderId", orderId, "userId", uid, "priceId", price.get("id"), "amount", amount,
                "channel", channel, "clientIp", ip, "status", "unpaid", "time", CommonApi.now()));
        String subject = "医口袋畅读VIP" + Json.str(price.get("period"));
        if ("alipay".equals(channel)) {
            return Reply.ok(Json.map("orderId", orderId, "orderInfo", alipayOrderInfo(orderId, subject, amount)));
        }
        return Reply.ok(Json.map("orderId", orderId, "orderInfo", weChatPayInfo(orderId)));
    }

    private static Map<String, Object> priceById(LocalServer s, String id) {
        List<Object> list = Json.asList(config(s).get("priceList"));
        if (list != null) {
            for (Object o : list) {
                Map<String, Object> p = Json.asMap(o);
                if (Json.same(p.get("id"), id)) {
                    return p;
                }
            }
        }
        return null;
    }

    /** An Alipay app-pay order string (the pay stand-in shows it and answers unpaid). */
    static String alipayOrderInfo(String orderId, String subject, String amount) {
        return "partner=\"local\"&seller_id=\"local\"&out_trade_no=\"" + orderId + "\"&subject=\"" + subject
                + "\"&body=\"" + subject + "\"&total_fee=\"" + amount + "\"&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\"&_input_charset=\"utf-8\"&sign_type=\"RSA\"&sign=\"local-unsigned\"";
    }

    /** WeChatPayInfo for a prepay order (the WeChat stand-in never pays it). */
    static Map<String, Object> weChatPayInfo(String orderId) {
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        String prepay = "wx-local-" + orderId;
        return Json.map("partnerId", "local-partner", "prepayId", prepay, "packageValue", "Sign=WXPay", "nonceStr", nonce,
                "timeStamp", ts, "sign", EpubBuilder.md5Hex(prepay + nonce + ts).toUpperCase());
    }

    private static Reply verify(LocalServer s, Request r) {
        long uid = r.userId();
        if (uid < 0) {
            return Reply.fail("请先登录");
        }
        Map<String, Object> order = orders(s).byId(r.pathParam("orderId"));
        if (order == null || !Json.same(order.get("userId"), uid)) {
            return Reply.fail("订单不存在");
        }
        if (!isPaid(s, "vip", order.get("orderId"))) {
            return Reply.fail("订单尚未支付");
        }
        if (!"done".equals(order.get("status"))) {
            // the membership is extended once per paid order
            Map<String, Object> price = priceById(s, Json.str(order.get("priceId")));
            long days = price == null ? 30 : Json.asLong(price.get("days"), 30);
            Map<String, Object> m = members(s).first("userId", uid);
            long from = Math.max(System.currentTimeMillis(), m == null ? 0 : Json.asLong(m.get("expiresAt"), 0));
            long until = from + days * 24L * 3600 * 1000;
            if (m == null) {
                members(s).insert(Json.map("userId", uid, "expiresAt", until));
            } else {
                m.put("expiresAt", until);
            }
            order.put("status", "done");
        }
        long at = Json.asLong(members(s).first("userId", uid).get("expiresAt"), 0);
        return Reply.ok(Json.map("expiration", encryptExpiration(s, at)));
    }
}
