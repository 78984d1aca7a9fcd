// Stand-in for the app's backend (not the real server): one small HTTP server on 127.0.0.1:80 that answers every
// host the app names (mapped to 127.0.0.1 by stubs/server/hosts), from state seeded out of stubs/server/data.json.
// Test scope only (JDK com.sun.net.httpserver + Gson).
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {

    /** What an endpoint does: read the request and the stored state, change the state, return the JSON body. */
    interface Endpoint {
        Object answer(Req r) throws Exception;
    }

    /** Where the state of the JVM's one server is kept, so that class loaders (Robolectric sandboxes) share it. */
    private static final String SHARED = "standin.server.tables";

    private static StandInServer running;

    private final Store store;
    private final HttpServer http;
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final Map<String, Endpoint> routesLower = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final boolean log = Boolean.getBoolean("standin.log");

    /** A view of a server that runs already (started by another class loader): table() only. */
    private StandInServer(Store store, HttpServer http) {
        this.store = store;
        this.http = http;
    }

    private StandInServer(Store store) throws Exception {
        this.store = store;
        new AccountApi(store).routes(routes);
        new ProfileApi(store).routes(routes);
        new FeedApi(store).routes(routes);
        new ForumApi(store).routes(routes);
        new WorksApi(store).routes(routes);
        new ShopApi(store).routes(routes);
        new SocialApi(store).routes(routes);
        for (Map.Entry<String, Endpoint> e : routes.entrySet()) {
            routesLower.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue());
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 64);
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /**
     * Starts the one server of this JVM on 127.0.0.1:80, or returns the one already running (also when another
     * class loader, e.g. another Robolectric sandbox, started it: the state is shared).
     */
    @SuppressWarnings("unchecked")
    public static StandInServer start() {
        synchronized (System.getProperties()) {
            if (running != null) {
                return running;
            }
            Object shared = System.getProperties().get(SHARED);
            if (shared != null) {
                running = new StandInServer(Store.over((Map<String, List<Map<String, Object>>>) shared), null);
                return running;
            }
            try {
                StandInServer s = new StandInServer(Store.load());
                // started from a daemon thread, the server's own dispatcher thread is a daemon too: a test JVM
                // can end while it runs
                Thread starter = new Thread(s.http::start, "stand-in-server-start");
                starter.setDaemon(true);
                starter.start();
                starter.join();
                System.getProperties().put(SHARED, s.store.lock());
                running = s;
                return s;
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server: cannot start on 127.0.0.1:80", e);
            }
        }
    }

    /** Runs the server on its own until the process is killed. */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server listening on 127.0.0.1:80");
        Thread.currentThread().join();
    }

    /** A copy of one stored table (e.g. "users", "follows", "cart", "orders", "crash_reports"), for tests. */
    public List<Map<String, Object>> table(String name) {
        synchronized (store.lock()) {
            return store.snapshot(name);
        }
    }

    /** Stores a copy of the row in a table (for tests that need more rows than data.json holds). */
    public void add(String name, Map<String, Object> row) {
        synchronized (store.lock()) {
            store.insert(name, Store.castMap(Store.deepCopy(row)));
        }
    }

    /** Takes out the rows of a table whose column holds the value. */
    public void remove(String name, String column, String value) {
        synchronized (store.lock()) {
            store.removeWhere(name, column, value);
        }
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) {
        try {
            // the raw request target: a path starting with "//" must not be read as a host
            String target = ex.getRequestURI().toString();
            if (target.matches("(?i)https?://.*")) {
                int slash = target.indexOf('/', target.indexOf("//") + 2);
                target = slash < 0 ? "/" : target.substring(slash);
            }
            int hash = target.indexOf('#');
            if (hash >= 0) {
                target = target.substring(0, hash);
            }
            int qm = target.indexOf('?');
            Req r = new Req(ex.getRequestMethod(), ex.getRequestHeaders().getFirst("Host"),
                    qm < 0 ? target : target.substring(0, qm), qm < 0 ? null : target.substring(qm + 1),
                    ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody());
            if (log) {
                System.err.println("stand-in: " + r.method + " " + r.host + " " + r.rawPath + " " + r.p.keySet());
            }
            if (r.host.equals("api.kuaidi.com") || r.route.equals("openapi.html")) {
                Object body;
                synchronized (store.lock()) {
                    body = new ShopApi(store).kuaidi(r);
                }
                send(ex, 200, "application/json;charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Endpoint e = routes.get(r.route);
            if (e == null) {
                e = routesLower.get(r.route.toLowerCase(Locale.ROOT));
            }
            if (e != null) {
                Object body;
                synchronized (store.lock()) {
                    body = e.answer(r);
                }
                // a String is the body as it stands (e.g. "" for the empty answer some endpoints give)
                String text = body instanceof String ? (String) body : gson.toJson(body);
                send(ex, 200, "application/json;charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (("GET".equals(r.method) || "HEAD".equals(r.method)) && isImagePath(r)) {
                send(ex, 200, "image/png", Placeholder.png(r.route));
                return;
            }
            System.err.println("stand-in: no such endpoint: " + r.method + " " + r.host + " " + r.rawPath);
            send(ex, 404, "application/json;charset=utf-8",
                    "{\"result\":\"0\",\"message\":\"no such endpoint\",\"msg\":\"no such endpoint\"}"
                            .getBytes(StandardCharsets.UTF_8));
        } catch (Throwable t) {
            System.err.println("stand-in: error on " + ex.getRequestURI() + ": " + t);
            t.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                // the client is gone
            }
        } finally {
            ex.close();
        }
    }

    /** Image files anywhere, and any other path that is not an API path ("Module/action"). */
    private static boolean isImagePath(Req r) {
        String path = r.route.toLowerCase(Locale.ROOT);
        if (path.matches(".*\\.(jpg|jpeg|png|gif|webp|bmp)$")) {
            return true;
        }
        return !path.isEmpty() && !path.matches("[a-z0-9_]+/[a-z0-9_]+") && !path.endsWith(".php")
                && !path.endsWith(".html") && !path.endsWith(".apk");
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
