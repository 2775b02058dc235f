package localserver;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTTP response: status, content type, body bytes, extra headers. The static helpers build the
 * two envelopes the app reads:
 * <ul>
 * <li>main backends (url.service, url.search, url.vip, url.feedback; model BaseNewBean):
 * {@code {"result":true,"obj":<payload>,"reason":""}} via {@link #ok}, failures via {@link #fail};</li>
 * <li>user center (url.uas, url.dict, url.extend; model NewBaseJsonResult):
 * {@code {"code":0,"reason":"","data":<payload>}} via {@link #uc}; failures carry a non-zero code
 * (the HTTP status, or a business code) and the reason, via {@link #ucFail}.</li>
 * </ul>
 */
public final class Reply {

    public final int status;
    public final String contentType;
    public final byte[] body;
    public final Map<String, String> headers = new LinkedHashMap<>();

    public Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body == null ? new byte[0] : body;
    }

    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ plain

    public static Reply json(Object value) {
        return json(200, value);
    }

    public static Reply json(int status, Object value) {
        return new Reply(status, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply text(int status, String contentType, String text) {
        return new Reply(status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply html(String html) {
        return text(200, "text/html; charset=utf-8", html);
    }

    public static Reply bytes(String contentType, byte[] data) {
        return new Reply(200, contentType, data);
    }

    /** 204 No Content. */
    public static Reply empty() {
        return new Reply(204, null, new byte[0]);
    }

    // ------------------------------------------------------------------ BaseNewBean envelope

    /** {"result":true,"obj":obj,"reason":""} with HTTP 200. */
    public static Reply ok(Object obj) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", true);
        m.put("obj", obj);
        m.put("reason", "");
        return json(200, m);
    }

    /** A success with no payload: {"result":true,"obj":null,"reason":""}. */
    public static Reply ok() {
        return ok(null);
    }

    /** {"result":false,"obj":null,"reason":reason} with HTTP 200 (the app reads the reason). */
    public static Reply fail(String reason) {
        return fail(200, reason);
    }

    public static Reply fail(int status, String reason) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", false);
        m.put("obj", null);
        m.put("reason", reason);
        return json(status, m);
    }

    // ------------------------------------------------------------------ user-center envelope

    /** {"code":0,"reason":"","data":data} with HTTP 200. */
    public static Reply uc(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 0);
        m.put("reason", "");
        m.put("data", data);
        return json(200, m);
    }

    /** {"code":status,"reason":reason,"data":null} with that HTTP status. */
    public static Reply ucFail(int status, String reason) {
        return ucFail(status, status, reason);
    }

    /** {"code":code,"reason":reason,"data":null} (code non-zero) with the given HTTP status. */
    public static Reply ucFail(int status, int code, String reason) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code == 0 ? status : code);
        m.put("reason", reason);
        m.put("data", null);
        return json(status, m);
    }
}
