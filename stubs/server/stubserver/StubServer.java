/*
 * Stand-in for the app's REST backend (classroom.example, portal.example and the relative /api/...
 * paths), which can't be had here. It is not the real service: a small in-memory server on the
 * JDK's HTTP server, seeded from seed.json beside it. The app's setting yunclassroom.server=host:port
 * sends every HTTP host to it with the path kept, so routes are keyed by path alone.
 *
 * Routes: get/post(path, handler) for the /api paths, which need a live token in the Authorization
 * header (the app sends authPrefix + client + "&" + token, some screens the bare token); a path
 * segment written {name} matches any value, read with Req.path("name"). op(path, op, handler) for
 * the portal .ashx form posts, which carry their token as a form field, if at all. A handler
 * returns what is written as JSON (Reply has the shapes the app's beans read). Each area's
 * endpoints sit in one class with a static register(StubServer), called from the constructor.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class StubServer {

    /** Does one endpoint's work; the result is written as JSON. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** Thrown by a handler (or the header check) to answer with this status and body. */
    public static class Refusal extends RuntimeException {
        final int status;
        final Object body;

        public Refusal(int status, Object body) {
            super(String.valueOf(body));
            this.status = status;
            this.body = body;
        }
    }

    private static class Route {
        final String method;
        final String[] segments;
        final String op;
        final boolean needsToken;
        final Handler handler;

        Route(String method, String path, String op, boolean needsToken, Handler handler) {
            this.method = method;
            this.segments = path.split("/");
            this.op = op;
            this.needsToken = needsToken;
            this.handler = handler;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public final Store store;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;

    public StubServer(Store store) {
        this.store = store;
        UserEndpoints.register(this);
        ClassroomEndpoints.register(this);
        FileEndpoints.register(this);
        AskEndpoints.register(this);
        ActivityEndpoints.register(this);
        DiscussEndpoints.register(this);
    }

    /** A server on the seed data beside this class. */
    public StubServer() {
        this(Store.seeded());
    }

    public StubServer get(String path, Handler handler) {
        routes.add(new Route("GET", path, null, true, handler));
        return this;
    }

    public StubServer post(String path, Handler handler) {
        routes.add(new Route("POST", path, null, true, handler));
        return this;
    }

    /** A page a web view opens (GET, no header check). */
    public StubServer page(String path, Handler handler) {
        routes.add(new Route("GET", path, null, false, handler));
        return this;
    }

    /** A portal .ashx form post: dispatched on its op field; no header check. */
    public StubServer op(String path, String op, Handler handler) {
        routes.add(new Route("POST", path, op, false, handler));
        return this;
    }

    /** Starts on the port (0 picks a free one) of the loopback address; returns this. */
    public StubServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value of the app's yunclassroom.server setting that points it here. */
    public String address() {
        return "127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object body;
        try {
            Req req = new Req(ex, store);
            body = dispatch(req);
        } catch (Refusal r) {
            status = r.status;
            body = r.body;
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = Reply.message("0", "data", String.valueOf(e));
        }
        byte[] bytes;
        if (body instanceof Reply.Raw) {
            ex.getResponseHeaders().set("Content-Type", ((Reply.Raw) body).type);
            bytes = ((Reply.Raw) body).bytes;
        } else {
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object dispatch(Req req) throws Exception {
        String[] parts = req.path().split("/");
        for (Route route : routes) {
            if (!route.method.equals(req.method()) || route.segments.length != parts.length) {
                continue;
            }
            if (route.op != null && !route.op.equals(req.param("op"))) {
                continue;
            }
            boolean match = true;
            for (int i = 0; i < parts.length && match; i++) {
                String s = route.segments[i];
                if (s.startsWith("{") && s.endsWith("}")) {
                    req.pathVars.put(s.substring(1, s.length() - 1), parts[i]);
                } else {
                    match = s.equalsIgnoreCase(parts[i]);
                }
            }
            if (!match) {
                continue;
            }
            if (route.needsToken) {
                req.user = store.userByHeader(req.header("Authorization"));
                if (req.user == null) {
                    throw new Refusal(401, Reply.message("-1", "data", "登录状态失效"));
                }
            }
            return route.handler.handle(req);
        }
        byte[] file = "GET".equals(req.method()) ? store.files.get(req.path()) : null;
        if (file != null) {
            return new Reply.Raw("application/octet-stream", file);
        }
        System.err.println("stubserver: no route for " + req.method() + " " + req.path()
                + (req.param("op") != null ? " op=" + req.param("op") : ""));
        throw new Refusal(404, Reply.message("0", "data", "no route"));
    }

    /** Runs alone: java stubserver.StubServer [port] (default 8080). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = new StubServer().start(port);
        System.out.println("stubserver listening on " + server.address()
                + "; run the app with -Dyunclassroom.server=" + server.address());
    }
}
