// Stand-in for the company's Handy HTTP backend (api/HandyApiClient paths) and for Amazon S3 (PUT/GET of files),
// a plain JDK HTTP server on 127.0.0.1. Every answer is computed from the seed data (stubs/backend-seed.json,
// loaded by Store) and from what the app sent; uploads are kept in memory.
// Run: java -cp target/classes:$(cat cp.txt) handybackend.Backend [port] [seed.json]   (port 8080 by default)
package handybackend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

public class Backend {

    public interface Handler { Response handle(Request r) throws Exception; }

    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService pool;
    private final Store store;
    private final Map<String, Handler> exact = new LinkedHashMap<>();
    private final List<Object[]> patterns = new ArrayList<>(); // {method, String[] segments, Handler}
    /** Every request handled, as "METHOD /path" (newest last), for tests and the console. */
    public final List<String> log = java.util.Collections.synchronizedList(new ArrayList<>());
    public boolean verbose;

    public Backend(int port, Store store) throws IOException {
        this.store = store;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        pool = Executors.newFixedThreadPool(8);
        server.setExecutor(pool);
        server.createContext("/", this::serve);
        AccountRoutes.register(this, store);
        CustomerRoutes.register(this, store);
        VisitRoutes.register(this, store);
        CatalogRoutes.register(this, store);
        SalesRoutes.register(this, store);
        DeliveryRoutes.register(this, store);
        AssetRoutes.register(this, store);
        MissionRoutes.register(this, store);
        FilesRoutes.register(this, store); // last: its S3 routes match any /<bucket>/<key>
    }

    /** Starts a backend on 127.0.0.1 with the default seed; port 0 picks a free port. */
    public static Backend start(int port) throws IOException { return start(port, Store.load(null)); }

    public static Backend start(int port, Store store) throws IOException {
        Backend b = new Backend(port, store);
        b.server.start();
        return b;
    }

    public int port() { return server.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port(); }

    public Store store() { return store; }

    public void stop() { server.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Store s = Store.load(args.length > 1 ? args[1] : null);
        Backend b = start(port, s);
        b.verbose = true;
        System.out.println("Handy backend stand-in on " + b.url() + " (seed: " + s.source + ")");
    }

    /**
     * Registers a handler. method "*" matches any method. A path is either exact ("/login/validate") or a
     * pattern whose segments may be "{name}" (one segment, read with r.pathParam(name)) and whose last segment
     * may be "{name...}" (the rest of the path, still URL-encoded). Exact paths win over patterns; patterns match in order.
     */
    public void route(String method, String path, Handler h) {
        path = trim(path);
        if (path.contains("{")) patterns.add(new Object[]{method, path.substring(1).split("/"), h});
        else exact.put(method + " " + path, h);
    }

    /** The path without a trailing "/" ("/hooks/catch/x/" and "/hooks/catch/x" are the same route). */
    private static String trim(String path) {
        return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    private Handler find(Request r) {
        String path = trim(r.path);
        Handler h = exact.get(r.method + " " + path);
        if (h == null) h = exact.get("* " + path);
        if (h != null) return h;
        String[] segs = path.length() > 1 ? path.substring(1).split("/", -1) : new String[0];
        for (Object[] p : patterns) {
            if (!p[0].equals("*") && !p[0].equals(r.method)) continue;
            Map<String, String> vars = match((String[]) p[1], segs);
            if (vars != null) { r.pathParams.putAll(vars); return (Handler) p[2]; }
        }
        return null;
    }

    /** The pattern's variables for these path segments, or null if they do not match. */
    private static Map<String, String> match(String[] pattern, String[] segs) {
        Map<String, String> vars = new LinkedHashMap<>();
        for (int i = 0; i < pattern.length; i++) {
            String s = pattern[i];
            if (i >= segs.length) return null;
            if (s.endsWith("...}")) { // the rest of the path, still URL-encoded
                vars.put(s.substring(1, s.length() - 4), String.join("/", java.util.Arrays.copyOfRange(segs, i, segs.length)));
                return vars;
            }
            if (s.startsWith("{")) vars.put(s.substring(1, s.length() - 1), decode(segs[i]));
            else if (!s.equals(segs[i])) return null;
        }
        return segs.length == pattern.length ? vars : null;
    }

    private void serve(HttpExchange ex) throws IOException {
        Response res;
        Request r = null;
        try {
            r = new Request(ex, store);
            Handler h = find(r);
            // One request at a time works on the store, so a handler's reads and writes never interleave with another's.
            if (h == null) res = Response.status(404).text("No route for " + r.method + " " + r.path);
            else synchronized (store) { res = h.handle(r); }
            if (res == null) res = Response.status(204);
        } catch (Exception e) {
            e.printStackTrace();
            res = Response.status(500).text(String.valueOf(e));
        }
        String line = (r == null ? ex.getRequestMethod() + " " + ex.getRequestURI() : r.method + " " + r.path) + " -> " + res.status;
        log.add(line);
        if (verbose) System.out.println(line);
        res.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        if (res.contentType != null) ex.getResponseHeaders().set("Content-Type", res.contentType);
        boolean noBody = res.body.length == 0 || "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(res.status, noBody ? -1 : res.body.length);
        if (!noBody) try (OutputStream os = ex.getResponseBody()) { os.write(res.body); }
        ex.close();
    }

    static String decode(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i < 0) m.put(decode(kv), "");
            else m.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
        }
        return m;
    }

    /** One request: method, path, query, headers, body, and the user it authenticates as. */
    public static class Request {
        public final String method, path;
        public final Map<String, String> query;
        public final Map<String, String> pathParams = new LinkedHashMap<>();
        private final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        private final byte[] body;
        private final Store store;
        private JsonObject json;

        Request(HttpExchange ex, Store store) throws IOException {
            this.store = store;
            method = ex.getRequestMethod().toUpperCase();
            path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            query = parseForm(ex.getRequestURI().getRawQuery());
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k, v.isEmpty() ? "" : v.get(0)));
            try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
        }

        public String header(String name) { return headers.get(name); }
        public String query(String name) { return query.get(name); }
        public String pathParam(String name) { return pathParams.get(name); }
        public byte[] body() { return body; }
        public String text() { return new String(body, StandardCharsets.UTF_8); }

        /** The body as a JSON object: a JSON object body, a JSON array as {"items":[...]}, or form fields. Never null. */
        public JsonObject json() {
            if (json != null) return json;
            String t = text().trim();
            json = new JsonObject();
            try {
                if (t.startsWith("{")) json = JsonParser.parseString(t).getAsJsonObject();
                else if (t.startsWith("[")) json.add("items", JsonParser.parseString(t));
                else if (t.contains("=")) parseForm(t).forEach(json::addProperty);
            } catch (RuntimeException e) { /* not JSON: leave it empty */ }
            return json;
        }

        /** A parameter from the query string, else from the body (string form of a JSON value); null if absent. */
        public String param(String name) {
            String q = query.get(name);
            if (q != null) return q;
            JsonElement e = json().get(name);
            if (e == null || e.isJsonNull()) return null;
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        public long paramLong(String name, long def) {
            String v = param(name);
            try { return v == null || v.isEmpty() ? def : (long) Double.parseDouble(v); } catch (NumberFormatException e) { return def; }
        }

        /** A JSON array from the body field (a JSON array or a string holding one); empty if absent. */
        public JsonArray array(String name) {
            JsonElement e = json().get(name);
            if (e == null || e.isJsonNull()) return new JsonArray();
            if (e.isJsonArray()) return e.getAsJsonArray();
            if (e.isJsonPrimitive()) {
                try {
                    JsonElement p = JsonParser.parseString(e.getAsString());
                    if (p.isJsonArray()) return p.getAsJsonArray();
                    if (p.isJsonObject()) { JsonArray a = new JsonArray(); a.add(p); return a; }
                } catch (RuntimeException ignored) { }
            }
            if (e.isJsonObject()) { JsonArray a = new JsonArray(); a.add(e); return a; }
            return new JsonArray();
        }

        /** {username, password} from the Basic header, or from the body/query when the header has none ("null:null"). */
        public String[] credentials() {
            String auth = header("Authorization");
            if (auth != null && auth.regionMatches(true, 0, "Basic ", 0, 6)) {
                try {
                    String up = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
                    int i = up.indexOf(':');
                    if (i > 0 && !up.startsWith("null:")) return new String[]{up.substring(0, i), up.substring(i + 1)};
                } catch (IllegalArgumentException ignored) { }
            }
            String u = param("username");
            return u == null ? null : new String[]{u, param("password")};
        }

        /**
         * The user whose username and password match the credentials and whose "status" is ENABLED (or unset);
         * null otherwise.
         */
        public JsonObject user() {
            String[] c = credentials();
            if (c == null) return null;
            JsonObject u = store.user(c[0]);
            if (u == null || !Store.str(u, "password").equals(c[1])) return null;
            String status = Store.str(u, "status");
            return status.isEmpty() || status.equals("ENABLED") ? u : null;
        }

        public Store store() { return store; }

        /** "http://host:port" as the client reached this server (for URLs of stored files). */
        public String baseUrl() {
            String host = header("Host");
            return "http://" + (host == null || host.isEmpty() ? "127.0.0.1" : host);
        }
    }

    /** What a handler answers; built with the static helpers, then status()/header() to adjust. */
    public static class Response {
        public int status = 200;
        public String contentType;
        public byte[] body = new byte[0];
        public final Map<String, String> headers = new LinkedHashMap<>();

        public static Response json(Object o) {
            Response r = new Response();
            r.contentType = "application/json; charset=utf-8";
            r.body = (o instanceof JsonElement ? o.toString() : GSON.toJson(o)).getBytes(StandardCharsets.UTF_8);
            return r;
        }

        /** {"error":false} plus the given key/value pairs. */
        public static Response ok(Object... kv) {
            JsonObject o = new JsonObject();
            o.addProperty("error", false);
            for (int i = 0; i + 1 < kv.length; i += 2) o.add(String.valueOf(kv[i]), GSON.toJsonTree(kv[i + 1]));
            return json(o);
        }

        /** The backend's failure shape: HTTP 200 with {"error":true,"message":...,"errorCode":...}. */
        public static Response error(String message, String errorCode) {
            JsonObject o = new JsonObject();
            o.addProperty("error", true);
            o.addProperty("message", message);
            if (errorCode != null) o.addProperty("errorCode", errorCode);
            return json(o);
        }

        /** HTTP 401 with the failure shape, for requests whose credentials match no enabled user. */
        public static Response unauthorized() {
            return error("Usuario o contraseña incorrectos", "1001").code(401);
        }

        public static Response html(String html) {
            return bytes(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        }

        public static Response csv(String text) {
            return bytes(text.getBytes(StandardCharsets.UTF_8), "text/csv; charset=utf-8");
        }

        public static Response csv(Csv c) { return csv(c.toString()); }

        public static Response bytes(byte[] b, String contentType) {
            Response r = new Response();
            r.body = b;
            r.contentType = contentType;
            return r;
        }

        public static Response status(int code) { Response r = new Response(); r.status = code; return r; }

        public Response text(String s) {
            body = s.getBytes(StandardCharsets.UTF_8);
            contentType = "text/plain; charset=utf-8";
            return this;
        }

        public Response header(String k, String v) { headers.put(k, v); return this; }

        public Response code(int code) { status = code; return this; }
    }
}
