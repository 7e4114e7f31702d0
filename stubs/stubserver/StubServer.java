/*
 * Stand-in server for the remote HTTP services the app calls and that cannot be reached here: the
 * community platform API (/community/...), the Gizwits OpenAPI user registration (/app/users), the
 * intercom's two door-opening endpoints and the NIM (video intercom) token endpoints.
 *
 * It listens on 127.0.0.1 (JDK com.sun.net.httpserver), keeps its records in memory, seeded from
 * stubs/data/server-seed.json (or the file named by the system property "hj.server.seed"), and
 * answers with the JSON shapes the app's converters read: {"code":0,"msg":..,"data":..}, paged
 * lists as data {pageNo, pageSize, totalCount, totalPage, resultList}. A bad X-Auth-Token (header
 * or form field) is HTTP 401; a missing parameter or an unknown/foreign id is HTTP 200 with code 1.
 * The app reaches it when the system property "hj.server" (read by the OkGo stand-in) names it.
 *
 * Start: StubServer.start(port) (0 = any free port), or main: java stubserver.StubServer [port] [seed].
 * Other stand-ins add their handlers with route(prefix, handler) (see start()).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

public class StubServer {

    /** System property naming the seed file; default stubs/data/server-seed.json. */
    public static final String SEED_PROPERTY = "hj.server.seed";
    public static final String DEFAULT_SEED = "stubs/data/server-seed.json";

    /** Kinds of records, each a list of flat string maps (see records(kind)). */
    public static final List<String> KINDS = Collections.unmodifiableList(Arrays.asList(
            "users", "houses", "indoorUnits", "gateways", "hubs", "remotes", "alarmLogs",
            "operationLogs", "doors", "doorOpenings", "gizwitsUsers"));

    private static final Gson GSON = new Gson();

    private final HttpServer http;
    private final ExecutorService executor;
    private final Map<String, List<Map<String, String>>> db = new HashMap<>();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final List<String> requestLog = new ArrayList<>();
    private long nextId = 1000000;

    /** One endpoint: the HTTP method it takes and what it does. */
    private interface Action {
        Answer run(Call call);
    }

    private static final class Endpoint {
        final String method;
        final Action action;

        Endpoint(String method, Action action) {
            this.method = method;
            this.action = action;
        }
    }

    /** One request as the handlers see it: its parameters (query, form or JSON body) and headers. */
    private static final class Call {
        final Map<String, String> p;
        final HttpExchange ex;
        final String body;

        Call(Map<String, String> p, HttpExchange ex, String body) {
            this.p = p;
            this.ex = ex;
            this.body = body;
        }

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }
    }

    /** An answer: HTTP status and JSON body. */
    private static final class Answer {
        final int status;
        final Object body;

        Answer(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    /** Thrown by the checks; becomes the error answer it carries. */
    private static final class Refusal extends RuntimeException {
        final Answer answer;

        Refusal(Answer answer) {
            super(null, null, false, false);
            this.answer = answer;
        }
    }

    private StubServer(int port, File seed) throws IOException {
        for (String kind : KINDS) {
            db.put(kind, new ArrayList<Map<String, String>>());
        }
        load(seed);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        defineEndpoints();
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                dispatch(ex);
            }
        });
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the seed of "hj.server.seed" or the default file. */
    public static StubServer start(int port) throws IOException {
        String seed = System.getProperty(SEED_PROPERTY);
        return start(port, new File(seed == null || seed.isEmpty() ? DEFAULT_SEED : seed));
    }

    public static StubServer start(int port, File seed) throws IOException {
        StubServer server = new StubServer(port, seed);
        // Other stand-ins register their handlers here, one line each: server.route("/prefix/", handler);
        server.route("/ir/", new IrCloud());
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base address to give the app in "hj.server", e.g. http://127.0.0.1:18080. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Hands every request whose path starts with prefix to handler (longest prefix wins). */
    public void route(String prefix, HttpHandler handler) {
        http.createContext(prefix, handler);
    }

    /** Copies of the records of one kind (see KINDS), in their current state. */
    public synchronized List<Map<String, String>> records(String kind) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : table(kind)) {
            out.add(new LinkedHashMap<>(r));
        }
        return out;
    }

    /** "METHOD /path param=value&..." for every request received, oldest first. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requestLog);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        StubServer server = args.length > 1 ? start(port, new File(args[1])) : start(port);
        System.out.println("Stand-in server listening on " + server.baseUrl()
                + " (run the app with -Dhj.server=" + server.baseUrl() + ")");
    }

    // ------------------------------------------------------------------ helpers for other handlers

    /** The request's parameters: query string, plus a form body (x-www-form-urlencoded) if any. */
    public static Map<String, String> params(HttpExchange ex, String body) {
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body != null && !body.isEmpty() && (type == null || type.contains("form-urlencoded"))) {
            parseForm(body, p);
        }
        return p;
    }

    public static String readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Sends body (serialized with Gson unless it is already a String) as JSON with the given status. */
    public static void sendJson(HttpExchange ex, int status, Object body) throws IOException {
        byte[] bytes = (body instanceof String ? (String) body : GSON.toJson(body)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // ------------------------------------------------------------------ seed

    private void load(File seed) throws IOException {
        JsonObject root;
        try (Reader r = new InputStreamReader(Files.newInputStream(seed.toPath()), StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(r).getAsJsonObject();
        }
        for (String kind : KINDS) {
            if (!root.has(kind) || "users".equals(kind)) {
                continue;
            }
            for (JsonElement e : root.getAsJsonArray(kind)) {
                table(kind).add(flat(e.getAsJsonObject(), ""));
            }
        }
        if (root.has("users")) {
            for (JsonElement e : root.getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                JsonArray houses = u.has("houses") ? u.remove("houses").getAsJsonArray() : new JsonArray();
                Map<String, String> user = flat(u, "");
                table("users").add(user);
                for (JsonElement h : houses) {
                    Map<String, String> house = flat(h.getAsJsonObject(), "");
                    house.put("phone", user.get("phone"));
                    table("houses").add(house);
                }
            }
        }
    }

    /** A JSON object as a flat string map; nested objects give keys like nimAccid. */
    private static Map<String, String> flat(JsonObject o, String prefix) {
        Map<String, String> m = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            String key = prefix.isEmpty() ? e.getKey()
                    : prefix + Character.toUpperCase(e.getKey().charAt(0)) + e.getKey().substring(1);
            JsonElement v = e.getValue();
            if (v.isJsonObject()) {
                m.putAll(flat(v.getAsJsonObject(), key));
            } else if (v.isJsonPrimitive()) {
                m.put(key, v.getAsString());
            } else if (!v.isJsonNull()) {
                m.put(key, v.toString());
            }
        }
        return m;
    }

    private List<Map<String, String>> table(String kind) {
        List<Map<String, String>> t = db.get(kind);
        if (t == null) {
            throw new IllegalArgumentException("no such kind of record: " + kind);
        }
        return t;
    }

    private Map<String, String> find(String kind, String key, String value) {
        for (Map<String, String> r : table(kind)) {
            if (value.equals(r.get(key))) {
                return r;
            }
        }
        return null;
    }

    private List<Map<String, String>> findAll(String kind, String key, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : table(kind)) {
            if (value.equals(r.get(key))) {
                out.add(r);
            }
        }
        return out;
    }

    private String newId() {
        return String.valueOf(++nextId);
    }

    // ------------------------------------------------------------------ dispatch and answers

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = readBody(ex);
            Map<String, String> p = params(ex, body);
            synchronized (this) {
                requestLog.add(ex.getRequestMethod() + " " + path + " " + GSON.toJson(p));
            }
            Endpoint ep = endpoints.get(path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path);
            Answer a;
            if (ep == null) {
                a = new Answer(404, result(404, "no such endpoint: " + path, null));
            } else if (!ep.method.contains(ex.getRequestMethod())) {
                a = new Answer(405, result(405, "method not allowed: " + ex.getRequestMethod(), null));
            } else {
                synchronized (this) {
                    try {
                        a = ep.action.run(new Call(p, ex, body));
                    } catch (Refusal r) {
                        a = r.answer;
                    }
                }
            }
            sendJson(ex, a.status, a.body);
        } catch (RuntimeException e) {
            sendJson(ex, 500, result(500, "server error: " + e, null));
        } finally {
            ex.close();
        }
    }

    private static Map<String, Object> result(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    private static Answer ok(Object data) {
        return new Answer(200, result(0, "success", data));
    }

    /** Business refusal: HTTP 200 with code 1 and the reason in msg. */
    private static Refusal fail(String msg) {
        return new Refusal(new Answer(200, result(1, msg)));
    }

    private static Map<String, Object> result(int code, String msg) {
        return result(code, msg, null);
    }

    private static String required(Call c, String key) {
        String v = c.get(key);
        if (v.isEmpty()) {
            throw fail("missing parameter: " + key);
        }
        return v;
    }

    /**
     * The user whose token came in the X-Auth-Token header or form field, bare or as the portal's
     * cookie ("X-Auth-Token=...; User-Name=..."); else HTTP 401.
     */
    private Map<String, String> user(Call c) {
        String token = c.ex.getRequestHeaders().getFirst("X-Auth-Token");
        if (token == null || token.trim().isEmpty()) {
            token = c.get("X-Auth-Token");
        }
        for (String part : token == null ? new String[0] : token.split(";")) {
            if (part.trim().startsWith("X-Auth-Token=")) {
                token = part.trim().substring("X-Auth-Token=".length());
            }
        }
        Map<String, String> u = token == null || token.trim().isEmpty() ? null : find("users", "token", token.trim());
        if (u == null) {
            throw new Refusal(new Answer(401, result(401, "invalid or missing X-Auth-Token")));
        }
        return u;
    }

    /** pageNo/pageSize (defaults: 1 and all rows) and the page of rows as data. */
    private static Map<String, Object> page(Call c, List<Map<String, String>> rows) {
        int pageNo = number(c, "pageNo", 1);
        // Without pageSize the page holds every row (the device lists are asked for whole).
        int pageSize = number(c, "pageSize", Math.max(1, rows.size()));
        if (pageNo < 1) {
            pageNo = 1;
        }
        if (pageSize < 1) {
            throw fail("pageSize must be positive");
        }
        int from = Math.min(rows.size(), (pageNo - 1) * pageSize);
        int to = Math.min(rows.size(), from + pageSize);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("pageNo", pageNo);
        d.put("pageSize", pageSize);
        d.put("totalCount", rows.size());
        d.put("totalPage", (rows.size() + pageSize - 1) / pageSize);
        d.put("resultList", new ArrayList<>(rows.subList(from, to)));
        return d;
    }

    private static int number(Call c, String key, int def) {
        String v = c.get(key);
        if (v.isEmpty()) {
            return def;
        }
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw fail("not a number: " + key + "=" + v);
        }
    }

    private static List<Map<String, String>> newestFirst(List<Map<String, String>> rows, final String timeKey) {
        List<Map<String, String>> sorted = new ArrayList<>(rows);
        Collections.sort(sorted, new Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> a, Map<String, String> b) {
                return Long.compare(time(b.get(timeKey)), time(a.get(timeKey)));
            }
        });
        return sorted;
    }

    private static long time(String s) {
        try {
            return Long.parseLong(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static Map<String, String> without(Map<String, String> r, String... keys) {
        Map<String, String> m = new LinkedHashMap<>(r);
        for (String k : keys) {
            m.remove(k);
        }
        return m;
    }

    private static List<Map<String, String>> without(List<Map<String, String>> rows, String... keys) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : rows) {
            out.add(without(r, keys));
        }
        return out;
    }

    // ------------------------------------------------------------------ ownership checks

    private Map<String, String> ownHub(Map<String, String> user, String mac) {
        Map<String, String> hub = find("hubs", "mac", mac);
        if (hub == null || !user.get("phone").equals(hub.get("phone"))) {
            throw fail("unknown device: " + mac);
        }
        return hub;
    }

    private Map<String, String> ownRemote(Map<String, String> user, String controllerId) {
        Map<String, String> remote = find("remotes", "controllerId", controllerId);
        if (remote == null) {
            throw fail("unknown controller: " + controllerId);
        }
        ownHub(user, remote.get("mac"));
        return remote;
    }

    /** An indoor unit or a security gateway of the user (both have alarm and operation logs). */
    private Map<String, String> ownLogDevice(Map<String, String> user, String devicesId) {
        Map<String, String> d = find("indoorUnits", "devicesId", devicesId);
        if (d == null) {
            d = find("gateways", "did", devicesId);
        }
        if (d == null || !user.get("phone").equals(d.get("phone"))) {
            throw fail("unknown device: " + devicesId);
        }
        return d;
    }

    private Map<String, String> ownAlarm(Map<String, String> user, String id) {
        Map<String, String> alarm = find("alarmLogs", "id", id);
        if (alarm == null) {
            throw fail("unknown alarm: " + id);
        }
        try {
            ownLogDevice(user, alarm.get("devicesId"));
        } catch (Refusal r) {
            throw fail("unknown alarm: " + id);
        }
        return alarm;
    }

    /** The door, if it stands in a community where the user has a house. */
    private Map<String, String> userDoor(Map<String, String> user, String deviceId) {
        Map<String, String> door = find("doors", "deviceId", deviceId);
        if (door == null) {
            return null;
        }
        for (Map<String, String> h : findAll("houses", "phone", user.get("phone"))) {
            if (h.get("communityId").equals(door.get("communityId"))) {
                return door;
            }
        }
        return null;
    }

    private void recordOpening(Map<String, String> user, Map<String, String> door, String via) {
        Map<String, String> o = new LinkedHashMap<>();
        o.put("id", newId());
        o.put("deviceId", door.get("deviceId"));
        o.put("phone", user.get("phone"));
        o.put("via", via);
        o.put("time", String.valueOf(System.currentTimeMillis()));
        table("doorOpenings").add(o);
    }

    // ------------------------------------------------------------------ endpoints

    private void on(String method, String path, Action action) {
        endpoints.put(path, new Endpoint(method, action));
    }

    private void defineEndpoints() {
        // ---- infrared hubs of a user (terminal/device)
        on("POST", "/community/terminal/device/add", new Action() {
            public Answer run(Call c) {
                Map<String, String> u = user(c);
                String phone = c.get("phone");
                if (!phone.isEmpty() && !phone.equals(u.get("phone"))) {
                    throw fail("phone does not belong to this account");
                }
                String dId = required(c, "dId");
                String mac = required(c, "mac");
                String name = required(c, "name");
                if (find("hubs", "mac", mac) != null) {
                    throw fail("device already bound: " + mac);
                }
                Map<String, String> hub = new LinkedHashMap<>();
                hub.put("dId", dId);
                hub.put("mac", mac);
                hub.put("name", name);
                hub.put("phone", u.get("phone"));
                for (String k : new String[]{"rf", "model", "version", "isOnline", "isLan"}) {
                    hub.put(k, c.get(k));
                }
                table("hubs").add(hub);
                return ok(new LinkedHashMap<>(hub));
            }
        });
        on("POST", "/community/terminal/device/update", new Action() {
            public Answer run(Call c) {
                Map<String, String> u = user(c);
                String name = required(c, "name");
                Map<String, String> hub = ownHub(u, required(c, "mac"));
                hub.put("name", name);
                return ok(new LinkedHashMap<>(hub));
            }
        });
        on("POST", "/community/terminal/device/delete", new Action() {
            public Answer run(Call c) {
                Map<String, String> u = user(c);
                String phone = c.get("phone");
                if (!phone.isEmpty() && !phone.equals(u.get("phone"))) {
                    throw fail("phone does not belong to this account");
                }
                Map<String, String> hub = ownHub(u, required(c, "mac"));
                table("hubs").remove(hub);
                table("remotes").removeAll(findAll("remotes", "mac", hub.get("mac")));
                return ok(null);
            }
        });
        // Chosen path (not in the code): the user's infrared hubs, paged.
        on("POST GET", "/community/terminal/device/page", new Action() {
            public Answer run(Call c) {
                Map<String, String> u = user(c);
                return ok(page(c, findAll("hubs", "phone", u.get("phone"))));
            }
        });

        // ---- remotes of a hub (terminal/cont)
        on("POST", "/community/terminal/cont/add", new Action() {
            public Answer run(Call c) {
                Map<String, String> u = user(c);
                String name = required(c, "name");
                String tId = required(c, "tId");
                String rId = required(c, "rId");
                Map<String, String> hub = ownHub(u, required(c, "mac"));
                Map<String, String> remote = new LinkedHashMap<>();
                remote.put("controllerId", newId());
                remote.put("mac", hub.get("mac"));
                remote.put("name", name);
                remote.put("tId", tId);
                remote.put("rId", rId);
                remote.put("code", c.get("code"));
                table("remotes").add(remote);
                return ok(new LinkedHashMap<>(remote));
            }
        });
        on("POST", "/community/terminal/cont/update", new Action() {
            public Answer run(Call c) {
                Map<String, String> u = user(c);
                String name = required(c, "name");
                Map<String, String> remote = ownRemote(u, required(c, "controllerId"));
                String mac = c.get("mac");
                if (!mac.isEmpty() && !mac.equals(remote.get("mac"))) {
                    throw fail("controller is not on device " + mac);
                }
                remote.put("name", name);
                return ok(new LinkedHashMap<>(remote));
            }
        });
        on("POST", "/community/terminal/cont/delete", new Action() {
            public Answer run(Call c) {
                Map<String, String> u = user(c);
                table("remotes").remove(ownRemote(u, required(c, "controllerId")));
                return ok(null);
            }
        });
        on("POST", "/community/terminal/cont/page", new Action() {
            public Answer run(Call c) {
                Map<String, String> u = user(c);
                Map<String, String> hub = ownHub(u, required(c, "mac"));
                return ok(page(c, findAll("remotes", "mac", hub.get("mac"))));
            }
        });

        // ---- indoor units, alarm and operation logs (locdevice)
        on("POST", "/community/locdevice/alarmlog/page", new Action() {
            public Answer run(Call c) {
                Map<String, String> u = user(c);
                Map<String, String> d = ownLogDevice(u, required(c, "devicesId"));
                String id = d.containsKey("devicesId") ? d.get("devicesId") : d.get("did");
                return ok(page(c, newestFirst(findAll("alarmLogs", "devicesId", id), "createTime")));
            }
        });
        on("GET POST", "/community/locdevice/alarmlog/detail", new Action() {
            public Answer run(Call c) {
                Map<String, String> u = user(c);
                return ok(new LinkedHashMap<>(ownAlarm(u, required(c, "id"))));
            }
        });
        on("POST", "/community/locdevice/alarmlog/update", new Action() {
            public Answer run(Call c) {
                Map<String, String> u = user(c);
                String status = required(c, "status");
                if (!Arrays.asList("0", "1", "2").contains(status)) {
                    throw fail("bad status: " + status);
                }
                List<Map<String, String>> alarms = new ArrayList<>();
                for (String id : required(c, "ids").split(",")) {
                    if (!id.trim().isEmpty()) {
                        alarms.add(ownAlarm(u, id.trim()));
                    }
                }
                for (Map<String, String> a : alarms) {
                    a.put("status", status);
                    a.put("content", c.get("content"));
                    a.put("operationName", c.get("operationName"));
                }
                return ok(null);
            }
        });
        on("GET POST", "/community/locdevice/alarmlog/org", new Action() {
            public Answer run(Call c) {
                Map<String, String> u = user(c);
                String org = u.get("organizationId");
                if (org == null || org.isEmpty()) {
                    throw fail("no organization for this account");
                }
                return ok(org);
            }
        });
        on("POST", "/community/locdevice/operationlog/page", new Action() {
            public Answer run(Call c) {
                Map<String, String> u = user(c);
                Map<String, String> d = ownLogDevice(u, required(c, "devicesId"));
                String id = d.containsKey("devicesId") ? d.get("devicesId") : d.get("did");
                return ok(page(c, without(newestFirst(findAll("operationLogs", "devicesId", id), "createDate"), "id", "devicesId")));
            }
        });
        on("POST", "/community/locdevice/command", new Action() {
            public Answer run(Call c) {
                Map<String, String> u = user(c);
                String commandId = required(c, "commandId");
                String content;
                if ("8043".equals(commandId)) {
                    content = "Arm";
                } else if ("8044".equals(commandId)) {
                    content = "Disarm";
                } else if ("8045".equals(commandId)) {
                    content = "At home";
                } else {
                    throw fail("unknown commandId: " + commandId);
                }
                String devicesId = required(c, "devicesId");
                Map<String, String> unit = find("indoorUnits", "devicesId", devicesId);
                if (unit == null || !u.get("phone").equals(unit.get("phone"))) {
                    throw fail("unknown device: " + devicesId);
                }
                unit.put("commandId", commandId);
                Map<String, String> log = new LinkedHashMap<>();
                log.put("id", newId());
                log.put("devicesId", devicesId);
                log.put("createDate", String.valueOf(System.currentTimeMillis()));
                log.put("content", content);
                log.put("operationName", u.get("phone"));
                log.put("communityName", communityOf(u, unit.get("locationId")));
                table("operationLogs").add(log);
                return ok(null);
            }
        });
        // Chosen path (not in the code): the user's indoor units, paged, with the count of unhandled alarms.
        on("POST GET", "/community/locdevice/page", new Action() {
            public Answer run(Call c) {
                Map<String, String> u = user(c);
                List<Map<String, String>> units = new ArrayList<>();
                for (Map<String, String> unit : findAll("indoorUnits", "phone", u.get("phone"))) {
                    Map<String, String> m = without(unit, "phone");
                    int unhandled = 0;
                    for (Map<String, String> a : findAll("alarmLogs", "devicesId", unit.get("devicesId"))) {
                        if ("0".equals(a.get("status"))) {
                            unhandled++;
                        }
                    }
                    m.put("alarmCount", String.valueOf(unhandled));
                    units.add(m);
                }
                return ok(page(c, units));
            }
        });

        // ---- houses and rooms of the user
        on("GET POST", "/community/member/all/house", new Action() {
            public Answer run(Call c) {
                Map<String, String> u = user(c);
                return ok(without(findAll("houses", "phone", u.get("phone")), "phone"));
            }
        });

        // ---- NIM (video intercom) token, platform login. Chosen path (not in the code).
        on("GET POST", "/community/member/yx/token", new Action() {
            public Answer run(Call c) {
                Map<String, String> u = user(c);
                if (u.get("nimAccid") == null) {
                    throw fail("no intercom account for this user");
                }
                Map<String, String> d = new LinkedHashMap<>();
                d.put("appAccId", u.get("nimAccid"));
                d.put("appToken", u.get("nimToken"));
                d.put("mediaTypeName", "nim");
                return ok(d);
            }
        });

        // ---- NIM token, ZJG login (same host and codes as the ZJG door opening: success is code 200).
        // Chosen path (not in the code): params uid and imei (the ZJG login's user id and token).
        on("GET POST", "/ci/user/yx/token", new Action() {
            public Answer run(Call c) {
                String uid = c.get("uid");
                String imei = c.get("imei");
                if (uid.isEmpty() || imei.isEmpty()) {
                    return new Answer(200, result(400, "missing parameter: uid and imei are required"));
                }
                Map<String, String> u = find("users", "id", uid);
                if (u == null || !imei.equals(u.get("zjgToken"))) {
                    return new Answer(200, result(401, "user not recognised"));
                }
                if (u.get("nimAccid") == null) {
                    return new Answer(200, result(404, "no intercom account for this user"));
                }
                Map<String, String> d = new LinkedHashMap<>();
                d.put("appAccId", u.get("nimAccid"));
                d.put("appToken", u.get("nimToken"));
                d.put("vid", u.get("nimVid"));
                return new Answer(200, result(200, "success", d));
            }
        });

        // ---- door opening, ZJG login: success is code 200
        on("POST", "/ci/user/opendoor/media", new Action() {
            public Answer run(Call c) {
                String did = c.get("did");
                String imei = c.get("imei");
                String uid = c.get("uid");
                String vid = c.get("vid");
                if (did.isEmpty() || imei.isEmpty() || uid.isEmpty() || vid.isEmpty()) {
                    return new Answer(200, result(400, "missing parameter: did, imei, vid and uid are required"));
                }
                Map<String, String> u = find("users", "id", uid);
                if (u == null || !imei.equals(u.get("zjgToken")) || !vid.equals(u.get("nimVid"))) {
                    return new Answer(200, result(401, "user not recognised"));
                }
                Map<String, String> door = userDoor(u, did);
                if (door == null) {
                    return new Answer(200, result(404, "unknown door: " + did));
                }
                recordOpening(u, door, "zjg");
                Map<String, Object> r = result(200, "success");
                r.put("result", "door opened: " + door.get("name"));
                return new Answer(200, r);
            }
        });
        // ---- door opening, platform login: success is code 0, token as form field
        on("POST", "/community/opendoor/media/or", new Action() {
            public Answer run(Call c) {
                Map<String, String> u = user(c);
                String deviceId = required(c, "deviceId");
                Map<String, String> door = userDoor(u, deviceId);
                if (door == null) {
                    throw fail("unknown door: " + deviceId);
                }
                recordOpening(u, door, "platform");
                Map<String, Object> r = result(0, "success");
                r.put("result", "door opened: " + door.get("name"));
                return new Answer(200, r);
            }
        });

        // ---- Gizwits OpenAPI: create (or log in) the user for phone_id, answer 201
        on("POST", "/app/users", new Action() {
            public Answer run(Call c) {
                String appId = c.ex.getRequestHeaders().getFirst("X-Gizwits-Application-Id");
                if (appId == null || appId.trim().isEmpty()) {
                    return gizError(400, 9001, "X-Gizwits-Application-Id is required");
                }
                JsonObject body;
                try {
                    body = JsonParser.parseString(c.body).getAsJsonObject();
                } catch (RuntimeException e) {
                    return gizError(400, 9015, "body is not a JSON object");
                }
                String phoneId = body.has("phone_id") ? body.get("phone_id").getAsString().trim() : "";
                if (phoneId.isEmpty()) {
                    return gizError(400, 9015, "phone_id is required");
                }
                Map<String, String> gu = find("gizwitsUsers", "phone_id", phoneId);
                if (gu == null) {
                    gu = new LinkedHashMap<>();
                    gu.put("phone_id", phoneId);
                    gu.put("uid", UUID.randomUUID().toString().replace("-", ""));
                    table("gizwitsUsers").add(gu);
                }
                gu.put("phone", body.has("phone") ? body.get("phone").getAsString() : "");
                gu.put("appId", appId.trim());
                gu.put("token", UUID.randomUUID().toString().replace("-", ""));
                gu.put("expire_at", String.valueOf(System.currentTimeMillis() / 1000 + 7 * 24 * 3600));
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("uid", gu.get("uid"));
                r.put("token", gu.get("token"));
                r.put("expire_at", Long.parseLong(gu.get("expire_at")));
                return new Answer(201, r);
            }
        });
    }

    private String communityOf(Map<String, String> user, String phhId) {
        for (Map<String, String> h : findAll("houses", "phone", user.get("phone"))) {
            if (h.get("phhId").equals(phhId)) {
                return h.get("communityName");
            }
        }
        return "";
    }

    private static Answer gizError(int status, int code, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("error_code", code);
        r.put("error_message", msg);
        r.put("detail_message", null);
        return new Answer(status, r);
    }
}
