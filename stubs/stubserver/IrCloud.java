/*
 * Stand-in for the infrared code cloud that the infrared SDK (com.dorlavex.yaokansdk,
 * YkanIRInterfaceImpl) calls, which cannot be reached here. Served by StubServer under /ir/ (the
 * SDK's setting "yaokan.cloud.url" = StubServer.baseUrl() + "/ir").
 *
 * Answers from the IR code data file stubs/data/ir-codes.json (or the file named by the system
 * property "ircloud.data"): invented brands, remotes and key codes of the device types 1, 2, 3, 5,
 * 6, 7 and 10. Every call is a form POST answered {"code":0,"msg":"ok","data":..}, or code 1 with
 * the reason for an unknown type, brand or remote, or a missing parameter:
 *   /ir/brands  tid            → {result:[{bid,name}]}
 *   /ir/remotes tid, bid       → [remote]   (a brand's candidate remotes)
 *   /ir/remote  rid[, tid]     → remote
 *   /ir/learn   did, rid, code (Base64 of {key:{key,encode,src}}), state → {id} (kept in memory)
 *   /ir/bind    mac, did, tid  → {}         (kept in memory)
 * A remote is {rid, name, rmodel, bid, be_rc_type, rc_command}: rc_command maps each key name to
 * {name, src, stand_key, order_no}, or for air conditioners is the remote's "air" entry (modes,
 * speeds, temperatures, swing).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IrCloud implements HttpHandler {

    public static final String DATA_PROPERTY = "ircloud.data";
    public static final String DEFAULT_DATA = "stubs/data/ir-codes.json";

    /** Keys every remote of their kind has; they come first in a remote's key list. */
    private static final Set<String> STANDARD = new HashSet<>(Arrays.asList(
            "power", "vol+", "vol-", "ch+", "ch-", "mute", "menu", "home", "back", "ok", "up", "down",
            "left", "right", "play", "stop", "on", "off", "fanspeed", "mode", "oscillation"));

    private final JsonArray types;
    private final List<Map<String, String>> learned = new ArrayList<>();
    private final List<Map<String, String>> bindings = new ArrayList<>();

    public IrCloud() throws IOException {
        String name = System.getProperty(DATA_PROPERTY);
        File file = new File(name == null || name.isEmpty() ? DEFAULT_DATA : name);
        try (Reader r = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            types = JsonParser.parseReader(r).getAsJsonObject().getAsJsonArray("types");
        }
    }

    /** Learned keys uploaded so far (id, did, rid, key, encode, src, state). */
    public synchronized List<Map<String, String>> learned() {
        return new ArrayList<>(learned);
    }

    /** Bed-device bindings so far (mac, did, tid). */
    public synchronized List<Map<String, String>> bindings() {
        return new ArrayList<>(bindings);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String body = StubServer.readBody(ex);
        Map<String, String> p = StubServer.params(ex, body);
        String path = ex.getRequestURI().getPath();
        String op = path.substring(path.lastIndexOf('/') + 1);
        JsonObject answer;
        try {
            answer = ok(answer(op, p));
        } catch (IllegalArgumentException e) {
            answer = new JsonObject();
            answer.addProperty("code", 1);
            answer.addProperty("msg", e.getMessage());
        }
        StubServer.sendJson(ex, 200, answer.toString());
    }

    private synchronized JsonElement answer(String op, Map<String, String> p) {
        switch (op) {
            case "brands": {
                JsonObject type = type(number(p, "tid"));
                JsonArray result = new JsonArray();
                for (JsonElement b : type.getAsJsonArray("brands")) {
                    JsonObject brand = new JsonObject();
                    brand.addProperty("bid", b.getAsJsonObject().get("bid").getAsInt());
                    brand.addProperty("name", b.getAsJsonObject().get("name").getAsString());
                    result.add(brand);
                }
                JsonObject data = new JsonObject();
                data.add("result", result);
                return data;
            }
            case "remotes": {
                int tid = number(p, "tid");
                int bid = number(p, "bid");
                JsonObject brand = null;
                for (JsonElement b : type(tid).getAsJsonArray("brands")) {
                    if (b.getAsJsonObject().get("bid").getAsInt() == bid) {
                        brand = b.getAsJsonObject();
                    }
                }
                if (brand == null) {
                    throw new IllegalArgumentException("no brand " + bid + " of type " + tid);
                }
                JsonArray list = new JsonArray();
                for (JsonElement r : brand.getAsJsonArray("remotes")) {
                    list.add(remote(tid, bid, r.getAsJsonObject()));
                }
                return list;
            }
            case "remote": {
                String rid = text(p, "rid");
                for (JsonElement t : types) {
                    int tid = t.getAsJsonObject().get("tid").getAsInt();
                    for (JsonElement b : t.getAsJsonObject().getAsJsonArray("brands")) {
                        for (JsonElement r : b.getAsJsonObject().getAsJsonArray("remotes")) {
                            if (rid.equals(r.getAsJsonObject().get("rid").getAsString())) {
                                return remote(tid, b.getAsJsonObject().get("bid").getAsInt(), r.getAsJsonObject());
                            }
                        }
                    }
                }
                throw new IllegalArgumentException("no remote " + rid);
            }
            case "learn": {
                String did = text(p, "did");
                String rid = text(p, "rid");
                JsonObject keys;
                try {
                    keys = JsonParser.parseString(new String(Base64.getDecoder().decode(text(p, "code")), StandardCharsets.UTF_8)).getAsJsonObject();
                } catch (RuntimeException e) {
                    throw new IllegalArgumentException("code is not Base64 JSON");
                }
                if (keys.size() == 0) {
                    throw new IllegalArgumentException("no learned key");
                }
                String id = "L" + (100001 + learned.size());
                for (Map.Entry<String, JsonElement> e : keys.entrySet()) {
                    JsonObject k = e.getValue().getAsJsonObject();
                    Map<String, String> row = new LinkedHashMap<>();
                    row.put("id", id);
                    row.put("did", did);
                    row.put("rid", rid);
                    row.put("key", e.getKey());
                    row.put("encode", k.has("encode") ? k.get("encode").getAsString() : "");
                    row.put("src", k.has("src") ? k.get("src").getAsString() : "");
                    row.put("state", p.containsKey("state") ? p.get("state") : "");
                    learned.add(row);
                }
                JsonObject data = new JsonObject();
                data.addProperty("id", id);
                return data;
            }
            case "bind": {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("mac", text(p, "mac"));
                row.put("did", text(p, "did"));
                row.put("tid", String.valueOf(number(p, "tid")));
                bindings.add(row);
                return new JsonObject();
            }
            default:
                throw new IllegalArgumentException("no such call: " + op);
        }
    }

    private JsonObject type(int tid) {
        for (JsonElement t : types) {
            if (t.getAsJsonObject().get("tid").getAsInt() == tid) {
                return t.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no device type " + tid);
    }

    /** A data-file remote in the cloud's remote shape. */
    private static JsonObject remote(int tid, int bid, JsonObject r) {
        JsonObject out = new JsonObject();
        out.addProperty("rid", r.get("rid").getAsString());
        out.addProperty("name", r.get("name").getAsString());
        out.addProperty("rmodel", r.get("rmodel").getAsString());
        out.addProperty("bid", bid);
        out.addProperty("be_rc_type", tid);
        if (r.has("air")) {
            out.add("rc_command", r.get("air"));
        } else {
            JsonObject cmds = new JsonObject();
            int order = 0;
            for (Map.Entry<String, JsonElement> k : r.getAsJsonObject("keys").entrySet()) {
                JsonObject cmd = new JsonObject();
                cmd.addProperty("name", k.getKey());
                cmd.addProperty("src", k.getValue().getAsString());
                String base = k.getKey().endsWith("_r") ? k.getKey().substring(0, k.getKey().length() - 2) : k.getKey();
                cmd.addProperty("stand_key", STANDARD.contains(base) ? 1 : 0);
                cmd.addProperty("order_no", ++order);
                cmds.add(k.getKey(), cmd);
            }
            out.add("rc_command", cmds);
        }
        return out;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "ok");
        o.add("data", data);
        return o;
    }

    private static String text(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) {
            throw new IllegalArgumentException("missing " + key);
        }
        return v.trim();
    }

    private static int number(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(text(p, key));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(key + " is not a number");
        }
    }
}
