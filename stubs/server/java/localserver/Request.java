package localserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.sun.net.httpserver.HttpExchange;

/**
 * One incoming request: method, path (decoded, without the query), the backend key(s) of the port
 * it came in on, path parameters from the route's {name} segments, query and form parameters
 * (first value per name; all values through queryAll/formAll), headers (case-insensitive), the
 * raw body and, for a JSON body, the parsed value.
 */
public final class Request {

    final String method;
    final String path;
    final String rawQuery;
    final List<String> keys;
    final Map<String, String> pathParams = new LinkedHashMap<>();
    final Map<String, List<String>> query;
    final Map<String, List<String>> form;
    final Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    final byte[] body;
    final LocalServer server;
    private Object json;
    private boolean jsonParsed;

    Request(LocalServer server, HttpExchange ex, List<String> keys) throws IOException {
        this.server = server;
        this.method = ex.getRequestMethod().toUpperCase();
        this.path = ex.getRequestURI().getPath();
        this.rawQuery = ex.getRequestURI().getRawQuery();
        this.keys = keys;
        for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
            headers.put(e.getKey(), e.getValue());
        }
        this.body = readAll(ex.getRequestBody());
        this.query = parseForm(rawQuery);
        String type = header("Content-Type");
        if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            this.form = parseForm(bodyText());
        } else {
            this.form = new LinkedHashMap<>();
        }
    }

    /** For tests and internal calls: a request built from parts. */
    public Request(LocalServer server, String method, String pathAndQuery, String key, Map<String, String> hdrs, String bodyText) {
        this.server = server;
        this.method = method.toUpperCase();
        int q = pathAndQuery.indexOf('?');
        this.path = q < 0 ? pathAndQuery : pathAndQuery.substring(0, q);
        this.rawQuery = q < 0 ? null : pathAndQuery.substring(q + 1);
        this.keys = Collections.singletonList(key);
        if (hdrs != null) {
            for (Map.Entry<String, String> e : hdrs.entrySet()) {
                headers.put(e.getKey(), Collections.singletonList(e.getValue()));
            }
        }
        this.body = bodyText == null ? new byte[0] : bodyText.getBytes(StandardCharsets.UTF_8);
        this.query = parseForm(rawQuery);
        String type = header("Content-Type");
        this.form = type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")
                ? parseForm(bodyText()) : new LinkedHashMap<>();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, List<String>> parseForm(String s) {
        Map<String, List<String>> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return m;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            m.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    // ------------------------------------------------------------------ accessors

    public String method() {
        return method;
    }

    public String path() {
        return path;
    }

    /** The backend key(s) of the port this request came in on, e.g. [url.uas]. */
    public List<String> keys() {
        return keys;
    }

    public LocalServer server() {
        return server;
    }

    /** A {name} segment of the matched route, or null. */
    public String pathParam(String name) {
        return pathParams.get(name);
    }

    public Map<String, String> pathParams() {
        return pathParams;
    }

    public String query(String name) {
        List<String> l = query.get(name);
        return l == null || l.isEmpty() ? null : l.get(0);
    }

    public List<String> queryAll(String name) {
        List<String> l = query.get(name);
        return l == null ? Collections.emptyList() : l;
    }

    /** All query parameters, first value each (a Retrofit @QueryMap arrives here). */
    public Map<String, String> queryMap() {
        Map<String, String> m = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : query.entrySet()) {
            m.put(e.getKey(), e.getValue().isEmpty() ? null : e.getValue().get(0));
        }
        return m;
    }

    public String form(String name) {
        List<String> l = form.get(name);
        return l == null || l.isEmpty() ? null : l.get(0);
    }

    public List<String> formAll(String name) {
        List<String> l = form.get(name);
        return l == null ? Collections.emptyList() : l;
    }

    /**
     * A parameter from wherever it is: path parameter, then query, then form field, then a top-level
     * field of a JSON object body. Null when absent.
     */
    public String param(String name) {
        String v = pathParams.get(name);
        if (v == null) {
            v = query(name);
        }
        if (v == null) {
            v = form(name);
        }
        if (v == null) {
            Map<String, Object> m = Json.asMap(json());
            if (m != null && m.get(name) != null) {
                Object o = m.get(name);
                v = o instanceof Map || o instanceof List ? Json.write(o) : Json.str(o);
            }
        }
        return v;
    }

    public String param(String name, String def) {
        String v = param(name);
        return v == null ? def : v;
    }

    /** param(name) as an int; def when absent or not a number. */
    public int intParam(String name, int def) {
        return (int) longParam(name, def);
    }

    public long longParam(String name, long def) {
        String v = param(name);
        if (v == null || v.isEmpty()) {
            return def;
        }
        return Json.asLong(v, def);
    }

    public boolean boolParam(String name, boolean def) {
        return Json.asBool(param(name), def);
    }

    public String header(String name) {
        List<String> l = headers.get(name);
        return l == null || l.isEmpty() ? null : l.get(0);
    }

    public Map<String, List<String>> headers() {
        return headers;
    }

    public byte[] body() {
        return body;
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /**
     * The body parsed as JSON (Map/List/scalar), or null when it is empty or not JSON. Parsed on
     * first use whatever the Content-Type says, because Retrofit/Gson bodies are JSON.
     */
    public Object json() {
        if (!jsonParsed) {
            jsonParsed = true;
            String t = bodyText().trim();
            if (!t.isEmpty() && (t.startsWith("{") || t.startsWith("[") || t.startsWith("\""))) {
                try {
                    json = Json.parse(t);
                } catch (IllegalArgumentException e) {
                    json = null;
                }
            }
        }
        return json;
    }

    /** The JSON body as an object, or an empty map. */
    public Map<String, Object> jsonMap() {
        Map<String, Object> m = Json.asMap(json());
        return m == null ? new LinkedHashMap<>() : m;
    }

    /** The JSON body as an array, or an empty list. */
    public List<Object> jsonList() {
        List<Object> l = Json.asList(json());
        return l == null ? new ArrayList<>() : l;
    }

    // ------------------------------------------------------------------ caller identity

    /**
     * The caller's token: header X-User-Token (user center and, by agreement, every backend), else
     * header/query/form "sessionKey" or "token". Null when none is sent.
     */
    public String token() {
        String[] names = {"X-User-Token", "sessionKey", "token"};
        for (String n : names) {
            String v = header(n);
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        for (String n : names) {
            String v = query(n) != null ? query(n) : form(n);
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return null;
    }

    /**
     * The caller's device: header X-Security-Id, else X-Device-Id / deviceId / deviceTicket
     * (header, query or form). Null when none is sent.
     */
    public String deviceId() {
        String[] names = {"X-Security-Id", "X-Device-Id", "deviceId", "deviceTicket"};
        for (String n : names) {
            String v = header(n);
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        for (String n : new String[]{"deviceId", "deviceTicket"}) {
            String v = query(n) != null ? query(n) : form(n);
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return null;
    }

    /** The session of token(), or null when the token is unknown or missing. */
    public Sessions.Session session() {
        return server.sessions().get(token());
    }

    /** The signed-in user id of this caller, or -1 for a guest / unknown caller. */
    public long userId() {
        Sessions.Session s = session();
        return s == null ? -1 : s.userId;
    }

    /**
     * A key for data kept per caller: "user:&lt;id&gt;" when signed in, else "device:&lt;id&gt;",
     * else "token:&lt;token&gt;", else "anonymous".
     */
    public String owner() {
        long uid = userId();
        if (uid >= 0) {
            return "user:" + uid;
        }
        Sessions.Session s = session();
        if (s != null && s.deviceId != null) {
            return "device:" + s.deviceId;
        }
        String d = deviceId();
        if (d != null) {
            return "device:" + d;
        }
        String t = token();
        return t != null ? "token:" + t : "anonymous";
    }

    @Override
    public String toString() {
        return method + " " + path + (rawQuery == null ? "" : "?" + rawQuery) + " " + keys;
    }
}
