package localserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Push device registration (R.string.push_service = url.push; com.welveza.push.XSLPushManager).
 * <ul>
 * <li>POST /push_service/device/bind and /push_service/device/unbind, form appName, channelType,
 * deviceId, token, extra, userId (optional), sign. sign = lower-case MD5 of "POST" + the request URL
 * + the other fields as "k=v" joined by "&amp;" in key order + the sign key (data/push_config.json
 * signKey, the placeholder the app's code holds); a wrong sign answers 403. bind keeps one record
 * per device (table "push_devices": deviceId, appName, channelType, token, extra, userId, time);
 * unbind removes the user from it (the device stays registered without user). Answers
 * {"status":"success","reason":""} (the app only logs the answer).</li>
 * </ul>
 */
final class PushApi {

    private PushApi() {
    }

    static void register(LocalServer s) {
        s.route("url.push", "POST", "/push_service/device/bind", r -> bind(s, r, true));
        s.route("url.push", "POST", "/push_service/device/unbind", r -> bind(s, r, false));
    }

    private static Reply result(int status, String reason) {
        return Reply.json(status, Json.map("status", status == 200 ? "success" : "failure", "reason", reason));
    }

    private static Reply bind(LocalServer s, Request r, boolean bind) {
        String deviceId = r.form("deviceId");
        if (deviceId == null || deviceId.isEmpty()) {
            return result(400, "deviceId不能为空");
        }
        if (!signOk(s, r)) {
            return result(403, "签名错误");
        }
        DataStore.Table t = s.store().table("push_devices");
        Map<String, Object> rec = t.first("deviceId", deviceId);
        if (rec == null) {
            rec = t.insert(Json.map("deviceId", deviceId));
        }
        rec.put("appName", r.form("appName"));
        rec.put("channelType", r.form("channelType"));
        rec.put("token", r.form("token"));
        rec.put("extra", r.form("extra"));
        rec.put("userId", bind ? r.form("userId") : null);
        rec.put("bound", bind);
        rec.put("time", CommonApi.now());
        return result(200, "");
    }

    /** Checks the MD5 signature against the URL as called (Host header) and as configured. */
    private static boolean signOk(LocalServer s, Request r) {
        String sign = r.form("sign");
        if (sign == null) {
            return false;
        }
        List<String> keys = new ArrayList<>();
        for (String k : new String[]{"appName", "channelType", "deviceId", "token", "extra", "userId"}) {
            if (r.form(k) != null) {
                keys.add(k);
            }
        }
        Collections.sort(keys);
        StringBuilder pairs = new StringBuilder();
        for (String k : keys) {
            pairs.append(pairs.length() == 0 ? "" : "&").append(k).append("=").append(r.form(k));
        }
        Map<String, Object> cfg = Json.asMap(s.store().doc("push_config"));
        String key = cfg == null ? "" : Json.str(cfg.get("signKey"));
        List<String> bases = new ArrayList<>();
        if (r.header("Host") != null) {
            bases.add("http://" + r.header("Host"));
        }
        if (s.url("url.push") != null) {
            bases.add(s.url("url.push"));
        }
        for (String base : bases) {
            String url = base + r.path();
            if (EpubBuilder.md5Hex("POST" + url + pairs + key).equalsIgnoreCase(sign)) {
                return true;
            }
        }
        return false;
    }
}
