// Stand-in for the app's server: the HTTPS entry points, the router and the request helpers.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Replacement of the app's server: one HTTPS server on 127.0.0.1:443 answering every placeholder host name, state in
 * memory seeded from seed.json in the server's folder (system property stub.dir, default stubs/server).
 */
public final class StubServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static final List<Object[]> ROUTES = new ArrayList<>();
    private static HttpsServer server;
    /** True when port 443 was already served by this server in another process. */
    private static boolean remote;

    private StubServer() {
    }

    /** Starts the server and keeps running. */
    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    /**
     * Starts the server once in this JVM and returns when it listens. Under a test runner with its own class loaders,
     * the copy in the system class loader is the one started, so every caller shares one server and one state.
     */
    public static synchronized void start() {
        Class<?> home = home();
        if (home != null) {
            call(home, "start");
            return;
        }
        if (server != null || remote) return;
        Store.reset();
        try {
            char[] pw = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(dir().resolve("server.p12"))) {
                ks.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, pw);
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);
            // Under Robolectric, Conscrypt is the first provider and can't give the JDK's TLS its EC groups: the JDK's
            // TLS classes are set up once without it.
            java.security.Provider first = java.security.Security.getProviders()[0];
            java.security.Security.removeProvider(first.getName());
            try {
                ssl.createSSLEngine();
            } finally {
                java.security.Security.insertProviderAt(first, 1);
            }
            // Without TCP_NODELAY each small answer waits about 40 ms (Nagle and delayed acks).
            if (System.getProperty("sun.net.httpserver.nodelay") == null) System.setProperty("sun.net.httpserver.nodelay", "true");
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", StubServer::handle);
            s.setExecutor(Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            Thread starter = new Thread(s::start); // its daemon flag passes to the server's dispatcher thread
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
            System.out.println("Stub server listening on https://127.0.0.1:443, seed " + dir().resolve("seed.json").toAbsolutePath());
        } catch (BindException e) {
            if (!"stubserver".equals(fetchQuietly("/__stub/ping"))) throw new IllegalStateException("port 443 is taken", e);
            remote = true;
            System.out.println("Stub server already listening on 127.0.0.1:443");
        } catch (Exception e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    /** Reseeds the state from seed.json (tokens, codes and everything recorded are dropped). */
    public static void reset() {
        Class<?> home = home();
        if (home != null) call(home, "reset");
        else if (remote) fetchQuietly("/__stub/reset");
        else Store.reset();
    }

    /** The last code sent by SMS to this mobile number, or null. */
    public static String lastCode(String mobile) {
        Class<?> home = home();
        if (home != null) return (String) call(home, "lastCode", mobile);
        if (remote) {
            String c = fetchQuietly("/__stub/last-code?mobile=" + URLEncoder.encode(mobile, StandardCharsets.UTF_8));
            return c == null || c.isEmpty() ? null : c;
        }
        synchronized (Store.class) {
            return Store.outbox.get(mobile);
        }
    }

    /** The last code SMS sent to this mobile number, as the phone receives it, or null. */
    public static String lastSms(String mobile) {
        String code = lastCode(mobile);
        return code == null ? null : Account.smsText(code);
    }

    /** For tests: sets one field of a fixed object of the seed (e.g. "update", "version", "2"; the value is JSON) until the next reset. */
    public static void seed(String object, String field, String json) {
        Class<?> home = home();
        if (home != null) call(home, "seed", object, field, json);
        else synchronized (Store.class) {
            Store.seed.r(object).put(field, Row.conv(GSON.fromJson(json, Object.class)));
        }
    }

    /** The server's folder, where seed.json and server.p12 live. */
    static Path dir() {
        return Paths.get(System.getProperty("stub.dir", "stubs/server"));
    }

    /** The same class in the system class loader, when this copy was loaded by another one. */
    private static Class<?> home() {
        try {
            Class<?> c = Class.forName(StubServer.class.getName(), false, ClassLoader.getSystemClassLoader());
            return c == StubServer.class ? null : c;
        } catch (Throwable t) {
            return null;
        }
    }

    private static Object call(Class<?> c, String name, Object... args) {
        try {
            Class<?>[] types = new Class<?>[args.length];
            for (int k = 0; k < args.length; k++) types[k] = String.class;
            return c.getMethod(name, types).invoke(null, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** GET on the running server through https://localhost, or null when it cannot be reached. */
    private static String fetchQuietly(String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("https://localhost" + path).openConnection();
            c.setConnectTimeout(3000);
            c.setReadTimeout(10000);
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------------------------------------------- routing

    /** A handler answers a Res, or any other object that is sent as JSON with status 200. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** Registers a route; {name} in the pattern matches one path segment, "*" as method matches any. */
    static void on(String method, String pattern, Handler h) {
        ROUTES.add(new Object[]{method, Pattern.compile(pattern.replaceAll("\\{\\w+}", "([^/]+)")), h});
    }

    static {
        on("GET", "/__stub/ping", r -> Res.text(200, "text/plain", "stubserver"));
        on("GET", "/__stub/reset", r -> {
            Store.reset();
            return Res.text(200, "text/plain", "ok");
        });
        on("GET", "/__stub/last-code", r -> Res.text(200, "text/plain", String.valueOf(Store.outbox.getOrDefault(r.q("mobile"), ""))));
        Account.routes();
        Content.routes();
        Quiz.routes();
        Wallet.routes();
        Assets.routes();
    }

    private static void handle(HttpExchange x) throws IOException {
        Res out;
        try {
            Req r = new Req(x);
            out = null;
            synchronized (Store.class) {
                for (Object[] route : ROUTES) {
                    Matcher m = ((Pattern) route[1]).matcher(r.path);
                    if (!m.matches() || !(route[0].equals("*") || route[0].equals(r.method))) continue;
                    r.match = m;
                    Object o = ((Handler) route[2]).handle(r);
                    out = o instanceof Res ? (Res) o : Res.json(200, o);
                    break;
                }
            }
            if (out == null) out = Res.json(404, Row.of("error", "not_found", "path", r.path));
        } catch (Http h) {
            out = h.res;
        } catch (Exception e) {
            e.printStackTrace();
            out = Res.json(500, Row.of("error", String.valueOf(e)));
        }
        x.getResponseHeaders().set("Content-Type", out.type);
        x.sendResponseHeaders(out.code, out.body.length == 0 ? -1 : out.body.length);
        if (out.body.length > 0) x.getResponseBody().write(out.body);
        x.close();
    }

    // ---------------------------------------------------------------------------------------------------- request

    /** One request: method, decoded path, query, body fields (form or JSON) and headers. */
    static final class Req {
        final String method, path, host;
        final Map<String, String> query = new HashMap<>();
        final Row body;
        final HttpExchange x;
        Matcher match;

        Req(HttpExchange x) throws IOException {
            this.x = x;
            method = x.getRequestMethod();
            path = x.getRequestURI().getPath().replaceAll("/{2,}", "/");
            String h = x.getRequestHeaders().getFirst("Host");
            host = h == null ? "app.example" : h;
            parseForm(x.getRequestURI().getRawQuery(), query);
            String text = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
            Row b = new Row();
            if (type.contains("json") && !text.isBlank()) {
                Object o = Row.conv(GSON.fromJson(text, Object.class));
                if (o instanceof Row) b = (Row) o;
            } else if (!text.isBlank()) {
                Map<String, String> f = new HashMap<>();
                parseForm(text, f);
                b.putAll(f);
            }
            body = b;
        }

        private static void parseForm(String s, Map<String, String> into) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int e = kv.indexOf('=');
                into.put(dec(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : dec(kv.substring(e + 1)));
            }
        }

        private static String dec(String s) {
            try {
                return URLDecoder.decode(s, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return s;
            }
        }

        /** A query parameter, or null. */
        String q(String k) {
            return query.get(k);
        }

        /** A query parameter as an int, or the default when absent or not a number. */
        int qi(String k, int def) {
            Integer v = Row.num(query.get(k));
            return v == null ? def : v;
        }

        /** A body field as text (trimmed), or null. */
        String f(String k) {
            String v = body.s(k);
            return v == null ? null : v.trim();
        }

        /** The n-th {segment} of the route's pattern. */
        String p(int n) {
            return match.group(n);
        }

        /** The n-th {segment} as an int (-1 when it is not a number). */
        int pi(int n) {
            Integer v = Row.num(p(n));
            return v == null ? -1 : v;
        }

        String header(String k) {
            return x.getRequestHeaders().getFirst(k);
        }

        /** The user of the "Authorization: bearer <token>" header (scheme in any case), or null. */
        Row user() {
            String h = header("Authorization");
            if (h == null) return null;
            h = h.trim();
            if (h.regionMatches(true, 0, "bearer", 0, 6)) h = h.substring(6).trim();
            Integer id = Store.tokens.get(h);
            return id == null ? null : Store.byId(Store.users, id);
        }

        /** The token's user; without one the call ends with HTTP 400, which the app reads as "logged out". */
        Row auth() {
            Row u = user();
            if (u == null) throw new Http(400, Row.of("error", "token_invalid"));
            return u;
        }

        /** https://host/path of this request, for the paginator's links. */
        String url() {
            return "https://" + host + path;
        }
    }

    /** An answer: status, content type and bytes. */
    static final class Res {
        final int code;
        final String type;
        final byte[] body;

        Res(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Res json(int code, Object o) {
            return new Res(code, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        }

        static Res text(int code, String type, String s) {
            return new Res(code, type + (type.startsWith("text/") ? "; charset=utf-8" : ""), s.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Ends a handler early with an error answer. */
    static final class Http extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final Res res;

        Http(int code, Object body) {
            super(null, null, false, false);
            res = Res.json(code, body);
        }
    }
}
