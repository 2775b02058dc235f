package localserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Local replacement for the app's own backends (JDK only: com.sun.net.httpserver).
 *
 * <h2>Ports</h2>
 * The app reads its base URLs from src/main/res/raw/app (properties). Every key whose value is an
 * http URL on 127.0.0.1/localhost (url.service, url.search, url.uas, ... and sd.*), or on a name under
 * .example that the client maps to this machine (stubs/server/legacy-hosts: url.quan), is a backend; the
 * server opens one listener per distinct port there (80 when the URL names none; LegacyServer's listener
 * serves that port's keys beside its own), tagged with the key(s) pointing at it (aliases
 * like url.quan/url.medical_circle share a port). That file is the only port setting. It is found as:
 * the constructor/command-line argument, else the system property {@code localserver.app}, else
 * src/main/res/raw/app under the working directory, else the class path resource res/raw/app or raw/app.
 *
 * <h2>Adding endpoints</h2>
 * One class per part/backend with {@code static void register(LocalServer s)}, listed in {@link #PARTS}.
 * In register: {@code s.route("url.search", "GET", "/config", r -> Reply.ok(...))}. Path patterns
 * take {name} segments (read with r.pathParam("name")) and a last {name...} segment for the rest of
 * the path; a trailing slash is ignored. Routes match the port's key(s), so register on the key the
 * app's Retrofit client uses, with the path exactly as in the @GET/@POST annotation.
 * <ul>
 * <li>{@link Request}: method(), path(), pathParam, query/queryAll/queryMap, form, param (path, query,
 * form, then JSON field), intParam/longParam/boolParam, header, bodyText, json/jsonMap/jsonList;
 * caller identity: token() (header X-User-Token, else sessionKey/token), deviceId() (header
 * X-Security-Id, ...), session(), userId() (-1 for guests), owner() (a key for per-caller data).</li>
 * <li>{@link Reply}: ok(obj)/fail(reason) = BaseNewBean envelope {"result","obj","reason"};
 * uc(data)/ucFail(status, reason) = user-center envelope {"code","reason","data"} (code 0 = ok); json, html,
 * text, bytes, empty.</li>
 * <li>{@link DataStore} via s.store(): table("drugs") = records of stubs/server/data/drugs.json
 * (class path server-data/drugs.json), in memory, with where/first/byId/insert/update/remove;
 * doc("search_config") = a whole JSON file; DataStore.page(rows, pageIndex, pageSize) pages from 1.
 * Strings in data files may contain ${url.static} etc. (expanded to the configured URL).</li>
 * <li>{@link Json}: parse/write/pretty, map(k, v, ...), list(...), copy, asInt/asLong/asBool/str/same.</li>
 * <li>s.sessions(): tokens of the user center, so any backend can tell who is calling.</li>
 * </ul>
 * In-process use (tests): {@code LocalServer s = LocalServer.start(null); ... s.stop();} or
 * {@code s.call("url.search", "GET", "/config", headers, body)} without HTTP. s.requests() lists
 * what was asked ("METHOD path key -> status"). Unknown routes answer 404 and are printed to stderr.
 * Standalone: {@code java -cp <classes> localserver.LocalServer [path/to/res/raw/app]}.
 */
public final class LocalServer {

    /** The parts; each adds its routes. */
    static final List<Consumer<LocalServer>> PARTS = Arrays.asList(
            CommonApi::register,
            UserCenterApi::register,
            StatisticsApi::register,
            StaticApi::register,
            LegacyServer::register,
            BookApi::register, BookPurchaseApi::register, VipApi::register,
            CircleApi::register, UploadApi::register, WebPagesApi::register, AdApi::register, PushApi::register,
            DrugApi::register, GuideApi::register, LiteratureApi::register, SearchApi::register, FavouriteApi::register
    );

    /** A route handler. */
    @FunctionalInterface
    public interface Handler {
        Reply handle(Request r) throws Exception;
    }

    private static final class Route {
        final String key;
        final String method;
        final String pattern;
        final String[] segments;
        final Handler handler;

        Route(String key, String method, String pattern, Handler handler) {
            this.key = key;
            this.method = method.toUpperCase();
            this.pattern = pattern;
            this.segments = split(pattern);
            this.handler = handler;
        }

        /** Literal-segment count when the path matches (higher = more specific), else -1. */
        int match(String[] path, Map<String, String> params) {
            int literal = 0;
            for (int i = 0; i < segments.length; i++) {
                String seg = segments[i];
                boolean param = seg.startsWith("{") && seg.endsWith("}");
                if (param && seg.endsWith("...}") && i == segments.length - 1) {
                    StringBuilder rest = new StringBuilder();
                    for (int j = i; j < path.length; j++) {
                        if (rest.length() > 0) {
                            rest.append('/');
                        }
                        rest.append(path[j]);
                    }
                    params.put(seg.substring(1, seg.length() - 4), rest.toString());
                    return literal;
                }
                if (i >= path.length) {
                    return -1;
                }
                if (param) {
                    params.put(seg.substring(1, seg.length() - 1), path[i]);
                } else if (seg.equals(path[i])) {
                    literal++;
                } else {
                    return -1;
                }
            }
            return segments.length == path.length ? literal : -1;
        }
    }

    private static String[] split(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        return out.toArray(new String[0]);
    }

    private final Path appFile;
    private final Properties props = new Properties();
    /** port -> keys on it (property order). */
    private final Map<Integer, List<String>> portKeys = new TreeMap<>();
    /** key -> base URL. */
    private final Map<String, String> backends = new LinkedHashMap<>();
    private final Map<String, List<Route>> routes = new LinkedHashMap<>();
    /** Host names answered when their requests come through a client's HTTP proxy setting ({@link #proxied}). */
    private final Set<String> proxiedHosts = ConcurrentHashMap.newKeySet();
    private final List<HttpServer> listeners = new ArrayList<>();
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<>());
    private final Sessions sessions = new Sessions();
    private final DataStore store;
    private ExecutorService executor;

    /**
     * Reads res/raw/app (appFile, or the lookup described above when null) and registers all
     * parts. Does not open ports yet: call {@link #start()}.
     */
    public LocalServer(Path appFile) throws IOException {
        String text;
        Path found = appFile != null ? appFile : findAppFile();
        if (found != null) {
            text = Files.readString(found, StandardCharsets.ISO_8859_1);
        } else {
            text = readClassPathApp();
            if (text == null) {
                throw new IOException("res/raw/app not found: pass its path, set -Dlocalserver.app, "
                        + "or run from the project folder");
            }
        }
        this.appFile = found;
        props.load(new StringReader(text));
        for (String key : props.stringPropertyNames().stream().sorted().toArray(String[]::new)) {
            String value = props.getProperty(key).trim();
            URI u;
            try {
                u = new URI(value);
            } catch (Exception e) {
                continue;
            }
            if (!"http".equalsIgnoreCase(u.getScheme()) || u.getHost() == null || !(u.getHost().equals("127.0.0.1")
                    || u.getHost().equals("localhost") || u.getHost().endsWith(".example"))) {
                continue;
            }
            backends.put(key, value);
            portKeys.computeIfAbsent(u.getPort() > 0 ? u.getPort() : 80, p -> new ArrayList<>()).add(key);
        }
        this.store = new DataStore(findDataDir(found), props::getProperty);
        for (Consumer<LocalServer> part : PARTS) {
            part.accept(this);
        }
    }

    private static Path findAppFile() {
        String prop = System.getProperty("localserver.app");
        if (prop != null && !prop.isEmpty()) {
            return Paths.get(prop);
        }
        Path p = Paths.get("src/main/res/raw/app");
        return Files.isRegularFile(p) ? p : null;
    }

    private static String readClassPathApp() throws IOException {
        for (String name : new String[]{"res/raw/app", "raw/app"}) {
            try (InputStream in = LocalServer.class.getClassLoader().getResourceAsStream(name)) {
                if (in != null) {
                    return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
                }
            }
        }
        return null;
    }

    private static Path findDataDir(Path appFile) {
        String prop = System.getProperty("localserver.data");
        if (prop != null && !prop.isEmpty()) {
            return Paths.get(prop);
        }
        List<Path> candidates = new ArrayList<>();
        if (appFile != null) {
            // <project>/src/main/res/raw/app -> <project>/stubs/server/data
            Path project = appFile.toAbsolutePath().normalize();
            for (int i = 0; i < 5 && project != null; i++) {
                project = project.getParent();
            }
            if (project != null) {
                candidates.add(project.resolve("stubs/server/data"));
            }
        }
        candidates.add(Paths.get("stubs/server/data"));
        for (Path c : candidates) {
            if (Files.isDirectory(c)) {
                return c;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ registration

    /** Adds a route on the backend key (e.g. "url.search"), method and path pattern. */
    public LocalServer route(String key, String method, String pattern, Handler handler) {
        routes.computeIfAbsent(key, k -> new ArrayList<>()).add(new Route(key, method, pattern, handler));
        return this;
    }

    /**
     * Host names (an SDK's fixed servers) answered when a client sends their requests to a port here
     * through its HTTP proxy setting (request line with an absolute URI): they are routed by path like
     * direct requests. Proxied requests for any other host get 502, as from a proxy that cannot reach it.
     */
    public LocalServer proxied(String... hosts) {
        for (String h : hosts) {
            proxiedHosts.add(h.toLowerCase(Locale.ROOT));
        }
        return this;
    }

    // ------------------------------------------------------------------ life cycle

    /** Creates a server from res/raw/app (null = default lookup) and opens its ports. */
    public static LocalServer start(Path appFile) throws IOException {
        LocalServer s = new LocalServer(appFile);
        s.start();
        return s;
    }

    /** Opens one listener per configured port. */
    public synchronized LocalServer start() throws IOException {
        if (!listeners.isEmpty()) {
            return this;
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "localserver");
            t.setDaemon(true);
            return t;
        });
        try {
            for (Map.Entry<Integer, List<String>> e : portKeys.entrySet()) {
                if (e.getKey() == LegacyServer.httpPort()) {
                    continue;  // LegacyServer's listener serves these keys too
                }
                final List<String> keys = Collections.unmodifiableList(e.getValue());
                HttpServer hs = HttpServer.create(new InetSocketAddress("127.0.0.1", e.getKey()), 50);
                hs.createContext("/", ex -> exchange(ex, keys));
                hs.setExecutor(executor);
                hs.start();
                listeners.add(hs);
            }
        } catch (IOException e) {
            stop();
            throw new IOException("cannot open a port of res/raw/app: " + e.getMessage(), e);
        }
        LegacyServer.started(this);
        for (String key : routes.keySet()) {
            if (!backends.containsKey(key)) {
                System.err.println("localserver: routes registered for " + key + ", which res/raw/app does not point at 127.0.0.1");
            }
        }
        return this;
    }

    /** Closes all listeners. */
    public synchronized void stop() {
        for (HttpServer hs : listeners) {
            hs.stop(0);
        }
        listeners.clear();
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        LegacyServer.stopped(this);
    }

    // ------------------------------------------------------------------ dispatch

    private void exchange(HttpExchange ex, List<String> keys) throws IOException {
        Reply reply;
        try {
            URI target = ex.getRequestURI();
            if (target.isAbsolute() && (target.getHost() == null || !proxiedHosts.contains(target.getHost().toLowerCase(Locale.ROOT)))) {
                System.err.println("localserver: proxied request for a host not served here: " + ex.getRequestMethod() + " " + target);
                logRequest(ex.getRequestMethod() + " " + target + " (proxied) -> 502");
                reply = Reply.text(502, "text/plain; charset=utf-8", "proxy: " + target.getHost() + " is not reached from here");
            } else {
                Request r = new Request(this, ex, keys);
                reply = dispatch(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.fail(500, "server error: " + e);
        }
        try {
            for (Map.Entry<String, String> h : reply.headers.entrySet()) {
                ex.getResponseHeaders().set(h.getKey(), h.getValue());
            }
            if (reply.contentType != null) {
                ex.getResponseHeaders().set("Content-Type", reply.contentType);
            }
            boolean noBody = reply.status == 204 || reply.status == 304 || "HEAD".equalsIgnoreCase(ex.getRequestMethod());
            ex.sendResponseHeaders(reply.status, noBody ? -1 : reply.body.length);
            if (!noBody) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } finally {
            ex.close();
        }
    }

    /** Finds and runs the route for a request (the HTTP listeners and {@link #call} use this). */
    public Reply dispatch(Request r) {
        String[] path = split(r.path);
        Route best = null;
        Map<String, String> bestParams = null;
        int bestScore = -1;
        boolean pathKnown = false;
        for (String key : r.keys) {
            for (Route route : routes.getOrDefault(key, Collections.emptyList())) {
                Map<String, String> params = new LinkedHashMap<>();
                int score = route.match(path, params);
                if (score < 0) {
                    continue;
                }
                pathKnown = true;
                if (route.method.equals(r.method) && score > bestScore) {
                    best = route;
                    bestParams = params;
                    bestScore = score;
                }
            }
        }
        Reply reply;
        if (best == null) {
            String msg = (pathKnown ? "method not allowed: " : "no route: ") + r;
            System.err.println("localserver: " + msg);
            int status = pathKnown ? 405 : 404;
            reply = isUserCenter(r.keys) ? Reply.ucFail(status, msg) : Reply.fail(status, msg);
        } else {
            r.pathParams.putAll(bestParams);
            try {
                reply = best.handler.handle(r);
                if (reply == null) {
                    reply = Reply.empty();
                }
            } catch (Exception e) {
                e.printStackTrace();
                reply = isUserCenter(r.keys) ? Reply.ucFail(500, "server error: " + e) : Reply.fail(500, "server error: " + e);
            }
        }
        logRequest(r + " -> " + reply.status);
        return reply;
    }

    private static boolean isUserCenter(List<String> keys) {
        return keys.contains("url.uas") || keys.contains("url.dict") || keys.contains("url.extend");
    }

    private void logRequest(String line) {
        synchronized (requestLog) {
            requestLog.add(line);
            if (requestLog.size() > 2000) {
                requestLog.remove(0);
            }
        }
    }

    /** Runs a request in-process, without HTTP: call("url.search", "GET", "/config", null, null). */
    public Reply call(String key, String method, String pathAndQuery, Map<String, String> headers, String body) {
        return dispatch(new Request(this, method, pathAndQuery, key, headers, body));
    }

    // ------------------------------------------------------------------ accessors

    public DataStore store() {
        return store;
    }

    public Sessions sessions() {
        return sessions;
    }

    /** The base URL res/raw/app gives for a key (e.g. "http://127.0.0.1:18080"), or null. */
    public String url(String key) {
        return backends.get(key);
    }

    /** The configured value of any key of res/raw/app, or null. */
    public String property(String key) {
        return props.getProperty(key);
    }

    /** port -> keys on it. */
    public Map<Integer, List<String>> ports() {
        return Collections.unmodifiableMap(portKeys);
    }

    /** Lines "METHOD path?query [keys] -> status" of the requests served so far (last 2000). */
    public List<String> requests() {
        synchronized (requestLog) {
            return new ArrayList<>(requestLog);
        }
    }

    public void clearRequests() {
        requestLog.clear();
    }

    /** The port table as text, one line per port. */
    public String portTable() {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<Integer, List<String>> e : portKeys.entrySet()) {
            int n = 0;
            for (String k : e.getValue()) {
                n += routes.getOrDefault(k, Collections.emptyList()).size();
            }
            b.append(String.format("%5d  %-40s %3d routes%n", e.getKey(), String.join(", ", e.getValue()), n));
        }
        return b.toString();
    }

    // ------------------------------------------------------------------ standalone

    /** java -cp &lt;classes&gt; localserver.LocalServer [path/to/res/raw/app] */
    public static void main(String[] args) throws Exception {
        Path app = args.length > 0 ? Paths.get(args[0]) : null;
        LocalServer s = start(app);
        System.out.println("localserver: res/raw/app = " + (s.appFile != null ? s.appFile.toAbsolutePath() : "(class path)"));
        System.out.print(s.portTable());
        System.out.println("localserver: ready");
        CountDownLatch done = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            s.stop();
            done.countDown();
        }));
        done.await();
    }
}
