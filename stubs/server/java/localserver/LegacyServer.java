package localserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * The older program's own servlet server (com.Drarorel journal reader, com.TeldeRex user system):
 * fixed host names on ports 80/443 in the app's code, so it does not fit res/raw/app. Its routes
 * are registered on the pseudo key {@value #KEY}; this class opens the two listeners for them.
 *
 * <h2>Reaching it</h2>
 * The app's URLs (never edited) name services.literature.example, wireless.literature.example,
 * wireless.translate-host.example (http) and services.userapi.example, services.epocket-api.example
 * (https). The client JVM maps them to 127.0.0.1 with {@code -Djdk.net.hosts.file=stubs/server/legacy-hosts}
 * and trusts the self-signed certificate with {@code -Djavax.net.ssl.trustStore=stubs/server/legacy-truststore.p12
 * -Djavax.net.ssl.trustStorePassword=localserver -Djavax.net.ssl.trustStoreType=PKCS12}.
 *
 * <h2>Settings (system properties of the server JVM)</h2>
 * <ul>
 * <li>{@code localserver.legacy} = false: register the routes only, open no port;</li>
 * <li>{@code localserver.legacy.port} (default 80) and {@code localserver.legacy.httpsPort} (default 443;
 * 0 = no https);</li>
 * <li>{@code localserver.legacy.keystore} (default stubs/server/legacy-keystore.p12, password
 * {@code localserver.legacy.keystorePassword}, default "localserver");</li>
 * <li>{@code localserver.legacy.aesKey}: the key the app encrypts the device info / session key with
 * (default = the app's AESUtil.AES_KEY).</li>
 * </ul>
 * The ports are opened when the first LocalServer has started (they are not in res/raw/app); a later
 * started LocalServer takes them over, and they close when the LocalServer serving them stops. A port that cannot be
 * opened (e.g. 80 without root) is reported on stderr and the rest of the server runs on.
 * <p>
 * Envelope of every servlet answer (ReturnDataUtil / LiteratureListDataUtil.getBaseObjectResult):
 * {@code {"resultObj":{"result":true,"reason":"","errorCode":""},"obj":<payload>,"numRows":n,"datestr":"yyyy-MM-dd",
 * "serverTime":<s>}}; the payload is read as JSON text (an object/array) or as a plain string.
 */
final class LegacyServer {

    static final String KEY = "legacy";

    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService executor;
    private static volatile LocalServer target;

    private LegacyServer() {
    }

    static void register(LocalServer s) {
        LegacyLiteratureApi.register(s);
        LegacyUserApi.register(s);
    }

    /**
     * Called by LocalServer.start once its own ports are open: s serves the legacy listeners from now
     * on (opened on first use). A server whose ports failed to open never becomes the target.
     */
    static void started(LocalServer s) {
        target = s;
        if (httpPort() != 0) {
            open();
        }
    }

    /** The http port (0 when localserver.legacy=false); res/raw/app's backends on it are served here too. */
    static int httpPort() {
        return "false".equalsIgnoreCase(System.getProperty("localserver.legacy")) ? 0 : Integer.getInteger("localserver.legacy.port", 80);
    }

    /** Called by LocalServer.stop: the listeners of a stopped target are closed (a later server opens them again). */
    static synchronized void stopped(LocalServer s) {
        if (target != s) {
            return;
        }
        target = null;
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (https != null) {
            https.stop(0);
            https = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /** Opens the listeners once (later started servers take them over through target). */
    private static synchronized void open() {
        if (executor != null) {
            return;
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "localserver-legacy");
            t.setDaemon(true);
            return t;
        });
        int port = httpPort();
        int httpsPort = Integer.getInteger("localserver.legacy.httpsPort", 443);
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
            http.createContext("/", LegacyServer::exchange);
            http.setExecutor(executor);
            http.start();
            System.err.println("localserver: legacy servlets on http://127.0.0.1:" + port);
        } catch (IOException e) {
            System.err.println("localserver: legacy http port " + port + " not opened (" + e.getMessage()
                    + "); run as root or set -Dlocalserver.legacy.port");
        }
        if (httpsPort > 0) {
            try {
                SSLContext ssl = sslContext();
                https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(new ProviderFollowingSslContext(ssl)));
                https.createContext("/", LegacyServer::exchange);
                https.setExecutor(executor);
                https.start();
                System.err.println("localserver: legacy servlets on https://127.0.0.1:" + httpsPort);
            } catch (Exception e) {
                System.err.println("localserver: legacy https port " + httpsPort + " not opened (" + e.getMessage()
                        + "); run as root or set -Dlocalserver.legacy.httpsPort");
            }
        }
    }

    /**
     * The server's TLS context, whose engines (one per connection) come from the TLS of the provider that is
     * first at that moment. Robolectric puts Conscrypt first when a test starts, after the listeners opened;
     * the JDK's TLS engine then fails (it asks the first provider for its curves and key exchange), so while
     * Conscrypt is first the server shakes hands with Conscrypt's own TLS, with the same key.
     */
    private static final class ProviderFollowingSslContext extends SSLContext {
        ProviderFollowingSslContext(SSLContext jdk) {
            super(new Spi(jdk), jdk.getProvider(), jdk.getProtocol());
        }

        private static final class Spi extends SSLContextSpi {
            private final SSLContext jdk;
            private SSLContext conscrypt;

            Spi(SSLContext jdk) {
                this.jdk = jdk;
            }

            private synchronized SSLContext current() {
                Provider[] providers = Security.getProviders();
                if (providers.length == 0 || !"Conscrypt".equals(providers[0].getName())) {
                    return jdk;
                }
                if (conscrypt == null) {
                    try {
                        conscrypt = sslContext(providers[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return jdk;
                    }
                }
                return conscrypt;
            }

            @Override
            protected void engineInit(KeyManager[] km, TrustManager[] tm, SecureRandom sr) {
                throw new UnsupportedOperationException("already initialised");
            }

            @Override
            protected SSLSocketFactory engineGetSocketFactory() {
                return current().getSocketFactory();
            }

            @Override
            protected SSLServerSocketFactory engineGetServerSocketFactory() {
                return current().getServerSocketFactory();
            }

            @Override
            protected SSLEngine engineCreateSSLEngine() {
                return current().createSSLEngine();
            }

            @Override
            protected SSLEngine engineCreateSSLEngine(String host, int port) {
                return current().createSSLEngine(host, port);
            }

            @Override
            protected SSLSessionContext engineGetServerSessionContext() {
                return current().getServerSessionContext();
            }

            @Override
            protected SSLSessionContext engineGetClientSessionContext() {
                return current().getClientSessionContext();
            }
        }
    }

    private static SSLContext sslContext() throws Exception {
        return sslContext(null);
    }

    private static SSLContext sslContext(Provider provider) throws Exception {
        char[] pass = System.getProperty("localserver.legacy.keystorePassword", "localserver").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = keystore()) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = provider == null ? SSLContext.getInstance("TLS") : SSLContext.getInstance("TLS", provider);
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static InputStream keystore() throws IOException {
        List<Path> candidates = new ArrayList<>();
        String prop = System.getProperty("localserver.legacy.keystore");
        if (prop != null && !prop.isEmpty()) {
            candidates.add(Paths.get(prop));
        }
        String app = System.getProperty("localserver.app");
        if (app != null && !app.isEmpty()) {
            // <project>/src/main/res/raw/app -> <project>/stubs/server
            Path project = Paths.get(app).toAbsolutePath().normalize();
            for (int i = 0; i < 5 && project != null; i++) {
                project = project.getParent();
            }
            if (project != null) {
                candidates.add(project.resolve("stubs/server/legacy-keystore.p12"));
            }
        }
        candidates.add(Paths.get("stubs/server/legacy-keystore.p12"));
        candidates.add(Paths.get("legacy-keystore.p12"));
        for (Path p : candidates) {
            if (Files.isRegularFile(p)) {
                return Files.newInputStream(p);
            }
        }
        InputStream in = LegacyServer.class.getClassLoader().getResourceAsStream("legacy-keystore.p12");
        if (in == null) {
            throw new IOException("legacy-keystore.p12 not found (set -Dlocalserver.legacy.keystore)");
        }
        return in;
    }

    private static void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            LocalServer s = target;
            List<String> keys = new ArrayList<>(s.ports().getOrDefault(ex.getLocalAddress().getPort(), Collections.emptyList()));
            keys.add(KEY);
            reply = s.dispatch(new Request(s, ex, keys));
        } catch (Exception e) {
            e.printStackTrace();
            reply = fail("server error: " + e, "500");
        }
        try {
            for (Map.Entry<String, String> h : reply.headers.entrySet()) {
                ex.getResponseHeaders().set(h.getKey(), h.getValue());
            }
            if (reply.contentType != null) {
                ex.getResponseHeaders().set("Content-Type", reply.contentType);
            }
            boolean noBody = reply.status == 204 || "HEAD".equalsIgnoreCase(ex.getRequestMethod());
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

    // ------------------------------------------------------------------ envelope

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Map<String, Object> envelope(boolean result, String reason, String errorCode, Object obj) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resultObj", Json.map("result", result, "reason", reason == null ? "" : reason,
                "errorCode", errorCode == null ? "" : errorCode));
        m.put("obj", obj);
        m.put("datestr", today());
        m.put("serverTime", (int) (System.currentTimeMillis() / 1000));
        return m;
    }

    /** Success with a payload (JSON value or plain string; null = none). */
    static Reply ok(Object obj) {
        return Reply.json(envelope(true, "", "", obj));
    }

    /** Success with a payload and the total row count of a paged list. */
    static Reply ok(Object obj, int numRows) {
        Map<String, Object> m = envelope(true, "", "", obj);
        m.put("numRows", numRows);
        return Reply.json(m);
    }

    /** Refusal: result false with the reason the screen shows. */
    static Reply fail(String reason, String errorCode) {
        return Reply.json(envelope(false, reason, errorCode, null));
    }

    /** Refusal carrying a payload (e.g. the user JSON with its "respon" code). */
    static Reply fail(String reason, String errorCode, Object obj) {
        return Reply.json(envelope(false, reason, errorCode, obj));
    }

    /** A page (pageIndex from 0) of rows: ok(items, total). */
    static Reply page(List<?> rows, Request r, int defaultSize) {
        int index = Math.max(0, r.intParam("pageIndex", 0));
        int size = r.intParam("pageSize", defaultSize);
        if (size <= 0) {
            size = defaultSize;
        }
        int from = (int) Math.min((long) index * size, rows.size());
        int to = Math.min(from + size, rows.size());
        return ok(new ArrayList<Object>(rows.subList(from, to)), rows.size());
    }

    static Reply html(String title, String body) {
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + esc(title)
                + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>");
    }

    static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
