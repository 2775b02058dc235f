package localserver;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cloud upload: upload tokens and an upload sink shaped like Qiniu's form upload.
 * <ul>
 * <li>url.tokenstorage POST /uploadToken (form sessionKey, space): {"result":true,"token":...,
 * "data":{"token":...}} (com.welveza.cloud.domain.UploadToken.parse reads "token" at the top or in
 * "data"); a known session (guest or user) is required. The token has Qiniu's form
 * "AK:base64url(HMAC-SHA1(SK, policy)):policy" with policy base64url({"scope": space,
 * "deadline": unix seconds + 1 h}); AK/SK are local values of data/upload_config.json.</li>
 * <li>url.tokenstorage POST / (multipart/form-data: token, key, file): Qiniu's form-upload
 * request; the token is checked (signature, deadline), the file kept in table "uploads" (key,
 * space, size, contentType, data Base64) and {"hash" (Qiniu's etag),"key"} answered with an X-Reqid
 * header, as Qiniu does. The app's FileUploader posts through the Qiniu SDK 7.2.3 to the upload hosts
 * of its Zone.zone0/zone1, fixed in the SDK (plain HTTP); the build's JVM setting http.proxyHost/Port
 * (this port) sends them here, as on a device behind an HTTP proxy, and this port answers those hosts
 * ({@link LocalServer#proxied}). Through the proxy the SDK's own DNS client looks up only the proxy's
 * address, an IP literal, so it sends no query.</li>
 * <li>url.social GET /{key...}: an uploaded file (url.social is where uploaded circle images are
 * shown from, xslimagelib AppUrls.QINIU_SOCIAL_URL).</li>
 * </ul>
 */
final class UploadApi {

    private UploadApi() {
    }

    static void register(LocalServer s) {
        s.route("url.tokenstorage", "POST", "/uploadToken", r -> {
            if (r.session() == null) {
                return Reply.json(401, Json.map("result", false, "reason", "请先登录", "token", null));
            }
            String space = r.param("space", "social");
            String token = token(s, space);
            return Reply.json(Json.map("result", true, "reason", "", "token", token, "data", Json.map("token", token, "space", space)));
        });
        s.route("url.tokenstorage", "POST", "/", r -> upload(s, r));
        s.proxied("upload.qiniu.com", "up.qiniu.com", "upload-z1.qiniu.com", "up-z1.qiniu.com");
        s.route("url.social", "GET", "/{key...}", r -> {
            Map<String, Object> f = s.store().table("uploads").first("key", r.pathParam("key"));
            if (f == null) {
                return Reply.text(404, "text/plain; charset=utf-8", "no such file");
            }
            return Reply.bytes(Json.str(f.get("contentType")), Base64.getDecoder().decode(Json.str(f.get("data"))));
        });
    }

    private static Map<String, Object> config(LocalServer s) {
        Map<String, Object> c = Json.asMap(s.store().doc("upload_config"));
        return c == null ? Json.map("accessKey", "local-ak", "secretKey", "local-sk") : c;
    }

    static String token(LocalServer s, String space) throws Exception {
        Map<String, Object> cfg = config(s);
        long deadline = System.currentTimeMillis() / 1000 + 3600;
        String policy = b64(Json.write(Json.map("scope", space, "deadline", deadline)).getBytes(StandardCharsets.UTF_8));
        return Json.str(cfg.get("accessKey")) + ":" + b64(hmac(Json.str(cfg.get("secretKey")), policy)) + ":" + policy;
    }

    private static String b64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    private static byte[] hmac(String key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The policy of a valid token, or null. */
    private static Map<String, Object> checkToken(LocalServer s, String token) throws Exception {
        if (token == null) {
            return null;
        }
        String[] parts = token.split(":");
        Map<String, Object> cfg = config(s);
        if (parts.length != 3 || !parts[0].equals(Json.str(cfg.get("accessKey")))
                || !parts[1].equals(b64(hmac(Json.str(cfg.get("secretKey")), parts[2])))) {
            return null;
        }
        Map<String, Object> policy = Json.asMap(Json.parse(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8)));
        return policy != null && Json.asLong(policy.get("deadline"), 0) >= System.currentTimeMillis() / 1000 ? policy : null;
    }

    private static Reply upload(LocalServer s, Request r) throws Exception {
        String type = r.header("Content-Type");
        if (type == null || !type.toLowerCase().startsWith("multipart/form-data") || !type.contains("boundary=")) {
            return Reply.json(400, Json.map("error", "multipart/form-data required"));
        }
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
        Map<String, Part> parts = multipart(r.body(), boundary);
        Part tokenPart = parts.get("token");
        Map<String, Object> policy = checkToken(s, tokenPart == null ? null : tokenPart.text());
        if (policy == null) {
            return Reply.json(401, Json.map("error", "bad token"));
        }
        Part file = parts.get("file");
        if (file == null) {
            return Reply.json(400, Json.map("error", "file is empty"));
        }
        String key = parts.get("key") != null ? parts.get("key").text() : EpubBuilder.md5Hex(file.data);
        DataStore.Table t = s.store().table("uploads");
        t.removeWhere(m -> key.equals(m.get("key")));
        t.insert(Json.map("key", key, "space", policy.get("scope"), "size", (long) file.data.length,
                "contentType", file.contentType == null ? "application/octet-stream" : file.contentType,
                "data", Base64.getEncoder().encodeToString(file.data), "time", CommonApi.now()));
        return Reply.json(Json.map("hash", etag(file.data), "key", key)).header("X-Reqid", Long.toHexString(System.nanoTime()));
    }

    /**
     * Qiniu's file hash ("etag", what the SDK's Etag.file computes and FileUploader compares):
     * urlsafe Base64 of 0x16 + SHA-1(data) up to one 4 MB block, else 0x96 + SHA-1 of the blocks' SHA-1s.
     */
    static String etag(byte[] data) throws Exception {
        final int block = 4 * 1024 * 1024;
        java.security.MessageDigest sha1 = java.security.MessageDigest.getInstance("SHA-1");
        byte[] head;
        byte[] digest;
        if (data.length <= block) {
            head = new byte[]{0x16};
            digest = sha1.digest(data);
        } else {
            head = new byte[]{(byte) 0x96};
            java.security.MessageDigest all = java.security.MessageDigest.getInstance("SHA-1");
            for (int off = 0; off < data.length; off += block) {
                sha1.update(data, off, Math.min(block, data.length - off));
                all.update(sha1.digest());
            }
            digest = all.digest();
        }
        byte[] out = new byte[1 + digest.length];
        out[0] = head[0];
        System.arraycopy(digest, 0, out, 1, digest.length);
        return b64(out);
    }

    static final class Part {
        String contentType;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** Parts of a multipart/form-data body by field name. */
    static Map<String, Part> multipart(byte[] body, String boundary) {
        Map<String, Part> out = new LinkedHashMap<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // CRLF before the delimiter
            Part p = new Part();
            p.data = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, dataEnd));
            String name = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    int i = lower.indexOf("name=\"");
                    if (i >= 0) {
                        name = line.substring(i + 6, line.indexOf('"', i + 6));
                    }
                } else if (lower.startsWith("content-type:")) {
                    p.contentType = line.substring(13).trim();
                }
            }
            if (name != null) {
                out.put(name, p);
            }
            pos = next;
        }
        return out;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
