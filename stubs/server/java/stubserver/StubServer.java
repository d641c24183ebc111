package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/**
 * STAND-IN, not the product's server: a small replacement of the app's back-end server, written
 * from the app's own clients (com.lanlevia.client.*, syncrouter.SyncEndpoint and the diary,
 * folio, push, image and address callers). It listens on 127.0.0.1 only and keeps its data in
 * memory, loaded at start from stubs/server/data; what the app sends is stored there, so a later
 * read returns it.
 *
 * <p>How the app reaches it: the activation screen takes a host, an instance and an HTTPS switch,
 * and the app builds {@code http://<host>/<instance>/} from them (ServiceEndpoint). Type the host
 * as {@code 127.0.0.1:<port>}, any instance name (for example {@code tm}) and leave HTTPS off; the
 * server takes the first path segment as the instance and serves every route below it:
 * {@code services/tm/...} (ASMX, diary, folio, push), {@code services/tms/SyncService.svc/...}
 * (sync), {@code api/...} (devices, follow-up diary), {@code users}, {@code webadmin/...},
 * {@code site/...} (images), {@code folio/ReportBrowser.aspx} and {@code identity/...} (the
 * sign-in stand-in). The address lookup service lives under {@code /location/} (setting
 * TM.LOCATIONAPIURL). "{server}" in the data stands for http://127.0.0.1:port. An activation
 * left Pending (server.json autoApproveActivations false) is decided by
 * {@code POST /tm/admin/activations/{ticket}/{Success|Rejected|Deleted}}.
 *
 * <p>Start: {@code mvn -q -o test-compile exec:java -Dexec.mainClass=stubserver.StubServer
 * -Dexec.classpathScope=test -Dexec.args=8080}; arguments: port (0 = any free port, default 8080)
 * and optionally the data folder (default stubs/server/data). Tests use {@link LocalServer}.
 */
public final class StubServer {

    /** One HTTP call as the routes see it: the path below the instance, split in segments. */
    static final class Call {
        final String method;
        final String instance;
        final List<String> segments;
        final Map<String, List<String>> query;
        final HttpExchange exchange;
        final byte[] body;

        Call(String method, String instance, List<String> segments, Map<String, List<String>> query,
             HttpExchange exchange, byte[] body) {
            this.method = method;
            this.instance = instance;
            this.segments = segments;
            this.query = query;
            this.exchange = exchange;
            this.body = body;
        }

        String seg(int i) {
            return i < segments.size() ? segments.get(i) : null;
        }

        String param(String name) {
            for (Map.Entry<String, List<String>> e : query.entrySet())
                if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) return e.getValue().get(0);
            return null;
        }

        List<String> params(String name) {
            List<String> all = new ArrayList<>();
            for (Map.Entry<String, List<String>> e : query.entrySet())
                if (e.getKey().equalsIgnoreCase(name)) all.addAll(e.getValue());
            return all;
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as JSON; an empty body gives an empty object. */
        JsonObject json() {
            String t = text().trim();
            if (t.isEmpty()) return new JsonObject();
            JsonElement e = JsonParser.parseString(t);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        /** A form-encoded body (token requests, web admin login). */
        Map<String, String> form() {
            Map<String, String> m = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> e : parseQuery(text()).entrySet())
                m.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue().get(0));
            return m;
        }

        /** The root URL the caller used: http://host:port/instance/ */
        String rootUrl() {
            String host = header("Host");
            return (exchange instanceof HttpsExchange ? "https://" : "http://") + (host == null ? "127.0.0.1" : host) + "/" + instance + "/";
        }
    }

    /** A reply: status, content type, bytes and extra headers. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, Object json) {
            return new Reply(status, "application/json; charset=utf-8",
                    Json.GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(Object json) {
            return json(200, json);
        }

        /** The ASMX form: {"d": "<the reply as a JSON string>"}. */
        static Reply soap(Object payload) {
            JsonObject d = new JsonObject();
            d.addProperty("d", Json.GSON.toJson(payload));
            return json(200, d);
        }

        static Reply status(int status) {
            return new Reply(status, null, new byte[0]);
        }

        static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        Reply with(String header, String value) {
            headers.put(header, value);
            return this;
        }
    }

    interface Route {
        Reply handle(Call call) throws Exception;
    }

    private static final class Entry {
        final String method;
        final String[] pattern;
        final Route route;

        Entry(String method, String pattern, Route route) {
            this.method = method;
            this.pattern = pattern.split("/");
            this.route = route;
        }

        /** Segments match case-insensitively; "*" matches one segment, a trailing "**" the rest. */
        boolean matches(Call call) {
            if (!method.equals("*") && !method.equalsIgnoreCase(call.method)) return false;
            List<String> s = call.segments;
            for (int i = 0; i < pattern.length; i++) {
                if (pattern[i].equals("**")) return s.size() >= i;
                if (i >= s.size()) return false;
                if (!pattern[i].equals("*") && !pattern[i].equalsIgnoreCase(s.get(i))) return false;
            }
            return s.size() == pattern.length;
        }
    }

    private final List<Entry> routes = new ArrayList<>();
    private final Store store;
    private HttpServer http;

    public StubServer(Path dataDir) throws IOException {
        this.store = new Store(dataDir);
        AccountServices accounts = new AccountServices(store);
        accounts.register(this);
        new AppServices(store, accounts).register(this);
        new SyncService(store, accounts).register(this);
    }

    void route(String method, String pattern, Route route) {
        routes.add(new Entry(method, pattern, route));
    }

    public Store store() {
        return store;
    }

    /** Starts listening on 127.0.0.1; port 0 picks a free port. */
    public StubServer start(int port) throws IOException {
        return start(port, null);
    }

    /** ... over HTTPS with the given context when tls is not null (AppAuth connects over https only). */
    public StubServer start(int port, javax.net.ssl.SSLContext tls) throws IOException {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        if (tls != null) {
            HttpsServer https = HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            http = https;
        } else {
            http = HttpServer.create(address, 0);
        }
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        store.setServerUrl((tls != null ? "https" : "http") + "://127.0.0.1:" + port());
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            byte[] body = readAll(ex.getRequestBody());
            String enc = ex.getRequestHeaders().getFirst("Content-Encoding");
            if (enc != null && enc.equalsIgnoreCase("gzip")) body = readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(body)));
            List<String> segs = new ArrayList<>();
            for (String s : ex.getRequestURI().getRawPath().split("/"))
                if (!s.isEmpty()) segs.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
            String instance = segs.isEmpty() ? "" : segs.remove(0);
            Call call = new Call(ex.getRequestMethod(), instance, segs, parseQuery(ex.getRequestURI().getRawQuery()), ex, body);
            reply = dispatch(call);
        } catch (IllegalArgumentException | com.google.gson.JsonParseException | IllegalStateException e) {
            reply = Reply.text(400, String.valueOf(e));
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.text(500, String.valueOf(e));
        }
        log(ex, reply.status);
        for (Map.Entry<String, String> h : reply.headers.entrySet()) ex.getResponseHeaders().add(h.getKey(), h.getValue());
        if (reply.contentType != null) ex.getResponseHeaders().set("Content-Type", reply.contentType);
        boolean empty = reply.body.length == 0;
        ex.sendResponseHeaders(reply.status, empty ? -1 : reply.body.length);
        if (!empty) try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
        ex.close();
    }

    private Reply dispatch(Call call) throws Exception {
        boolean pathKnown = false;
        for (Entry e : routes) {
            if (e.matches(call)) return e.route.handle(call);
            Call anyMethod = new Call("*", call.instance, call.segments, call.query, call.exchange, call.body);
            if (new Entry("*", String.join("/", e.pattern), null).matches(anyMethod)) pathKnown = true;
        }
        return Reply.status(pathKnown ? 405 : 404);
    }

    private static void log(HttpExchange ex, int status) {
        if (Boolean.getBoolean("stubserver.quiet")) return;
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            q.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return q;
    }

    /** The user name and password of a Basic Authorization header, or null. */
    static String[] basicCredentials(Call call) {
        String h = call.header("Authorization");
        if (h == null || !h.regionMatches(true, 0, "Basic ", 0, 6)) return null;
        String plain = new String(Base64.getDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = plain.indexOf(':');
        return colon < 0 ? null : new String[]{plain.substring(0, colon), plain.substring(colon + 1)};
    }

    /** The token of a Bearer (or other non-Basic) Authorization header, or null. */
    static String bearerToken(Call call) {
        String h = call.header("Authorization");
        if (h == null) return null;
        int sp = h.indexOf(' ');
        if (sp < 0 || h.regionMatches(true, 0, "Basic ", 0, 6)) return null;
        return h.substring(sp + 1).trim();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = args.length > 1 ? Paths.get(args[1]) : Paths.get("stubs/server/data");
        StubServer server = new StubServer(data).start(port);
        System.out.println("Stand-in server on http://127.0.0.1:" + server.port()
                + "/ - on the activation screen type host 127.0.0.1:" + server.port() + ", instance tm, HTTPS off");
    }
}
