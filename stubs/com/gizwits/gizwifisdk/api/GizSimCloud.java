/*
 * Part of the Gizwits SDK stand-in (not an SDK type): the simulated Gizwits cloud behind
 * GizWifiSDK. It keeps the users' bindings, push channels and the gateways (GizSimGateway).
 *
 * Starting content: a JSON data file, read when the SDK starts (GizWifiSDK.startWithAppID):
 *   1. the file named by the system property "gizwits.data", else
 *   2. the class-path resource "/gizwits-gateway.json", else
 *   3. stubs/data/gizwits-gateway.json under the working directory (or under ${basedir}).
 * The file's "_about" text describes its fields. Users need no sign-up here: any non-empty uid
 * with a non-empty token is accepted (the Gizwits user registration is served by the HTTP
 * stand-in); the file's "account" starts with its gateways bound.
 */
package com.gizwits.gizwifisdk.api;

import android.os.Handler;
import android.util.Log;

import com.gizwits.gizwifisdk.enumration.GizPushType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GizSimCloud {

    public static final String DATA_PROPERTY = "gizwits.data";
    public static final String DATA_RESOURCE = "/gizwits-gateway.json";
    public static final String DEFAULT_DATA = "stubs/data/gizwits-gateway.json";
    private static final String TAG = "GizSimCloud";

    final GizWifiSDK sdk;
    final Handler handler;
    /** Delay of every answer after its hops, ms (0: none). */
    long replyDelayMs;
    /** Delay between a pairing window opening (0x21) and each new device joining, ms. */
    long joinDelayMs = 1000;
    /** Delay between a zone entering pairing mode (bool4) and its sensor being learnt, ms. */
    long pairingDelayMs = 1000;
    private final String[] subProductKeys = {"", "", ""};
    private String accountUid = "";
    private final Map<String, GizSimGateway> gateways = Collections.synchronizedMap(new LinkedHashMap<String, GizSimGateway>());
    private final Map<String, Set<String>> bindings = Collections.synchronizedMap(new LinkedHashMap<String, Set<String>>());
    private final Map<String, Set<String>> channels = Collections.synchronizedMap(new LinkedHashMap<String, Set<String>>());

    private GizSimCloud(GizWifiSDK sdk, Handler handler) {
        this.sdk = sdk;
        this.handler = handler;
    }

    /** The cloud of the running SDK (null before GizWifiSDK.startWithAppID). */
    public static GizSimCloud current() {
        return GizWifiSDK.sharedInstance().cloud();
    }

    /** The gateway with this MAC (any case, with or without separators), or null. */
    public GizSimGateway gateway(String mac) {
        return gatewayFor(mac, null);
    }

    /** MACs of the gateways bound to this user, in binding order. */
    public List<String> getBoundMacs(String uid) {
        List<String> macs = new ArrayList<>();
        for (String did : boundDids(uid)) {
            macs.add(gatewayByDid(did).mac);
        }
        return macs;
    }

    // ------------------------------------------------------------------ used by the SDK

    GizSimGateway gatewayByDid(String did) {
        return did == null ? null : gateways.get(did);
    }

    GizSimGateway gatewayFor(String mac, String productKey) {
        String m = normalizeMac(mac);
        synchronized (gateways) {
            for (GizSimGateway g : gateways.values()) {
                if (g.mac.equals(m) && (productKey == null || productKey.equals(g.productKey))) {
                    return g;
                }
            }
        }
        return null;
    }

    GizWifiErrorCode checkUser(String uid, String token) {
        if (uid == null || uid.trim().isEmpty() || token == null || token.trim().isEmpty()) {
            return GizWifiErrorCode.GIZ_OPENAPI_TOKEN_INVALID;
        }
        userSet(uid);
        return GizWifiErrorCode.GIZ_SDK_SUCCESS;
    }

    private Set<String> userSet(String uid) {
        synchronized (bindings) {
            Set<String> set = bindings.get(uid);
            if (set == null) {
                set = Collections.synchronizedSet(new LinkedHashSet<String>());
                bindings.put(uid, set);
            }
            return set;
        }
    }

    void bind(String uid, String did) {
        userSet(uid).add(did);
    }

    boolean unbind(String uid, String did) {
        return userSet(uid).remove(did);
    }

    boolean isBound(String uid, String did) {
        Set<String> set = bindings.get(uid);
        return set != null && set.contains(did);
    }

    List<String> boundDids(String uid) {
        Set<String> set = uid == null ? null : bindings.get(uid);
        if (set == null) {
            return new ArrayList<>();
        }
        synchronized (set) {
            return new ArrayList<>(set);
        }
    }

    void bindChannel(String token, String channelID, String alias, GizPushType type) {
        if (token == null || token.isEmpty() || channelID == null || type == null) {
            return;
        }
        synchronized (channels) {
            Set<String> set = channels.get(token);
            if (set == null) {
                set = new LinkedHashSet<>();
                channels.put(token, set);
            }
            set.add(channelID);
        }
    }

    GizWifiErrorCode unbindChannel(String token, String channelID) {
        if (token == null || token.isEmpty()) {
            return GizWifiErrorCode.GIZ_OPENAPI_TOKEN_INVALID;
        }
        synchronized (channels) {
            Set<String> set = channels.get(token);
            if (set != null) {
                set.remove(channelID);
            }
        }
        return GizWifiErrorCode.GIZ_SDK_SUCCESS;
    }

    /** Product key of a zone group (0 wired, 1 wireless, 2 remote control). */
    String subProductKey(int group) {
        return subProductKeys[group];
    }

    static String normalizeMac(String mac) {
        return mac == null ? "" : mac.replaceAll("[^0-9A-Fa-f]", "").toUpperCase();
    }

    // ------------------------------------------------------------------ loading

    static GizSimCloud load(GizWifiSDK sdk, Handler handler) {
        GizSimCloud cloud = new GizSimCloud(sdk, handler);
        String text = null;
        String from = null;
        try {
            String named = System.getProperty(DATA_PROPERTY);
            if (named != null && !named.isEmpty()) {
                text = read(new FileInputStream(named));
                from = named;
            } else {
                InputStream in = GizSimCloud.class.getResourceAsStream(DATA_RESOURCE);
                if (in != null) {
                    text = read(in);
                    from = "class path " + DATA_RESOURCE;
                } else {
                    File f = new File(DEFAULT_DATA);
                    if (!f.isFile() && System.getProperty("basedir") != null) {
                        f = new File(System.getProperty("basedir"), DEFAULT_DATA);
                    }
                    if (f.isFile()) {
                        text = read(new FileInputStream(f));
                        from = f.getPath();
                    }
                }
            }
            if (text == null) {
                Log.w(TAG, "no data file (" + DEFAULT_DATA + "): the cloud starts empty");
            } else {
                cloud.fill(new JSONObject(text));
                Log.i(TAG, "loaded " + from);
            }
        } catch (IOException | JSONException e) {
            Log.w(TAG, "cannot read the data file: " + e);
        }
        return cloud;
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    private void fill(JSONObject o) throws JSONException {
        replyDelayMs = o.optLong("replyDelayMs", replyDelayMs);
        joinDelayMs = o.optLong("joinDelayMs", joinDelayMs);
        pairingDelayMs = o.optLong("pairingDelayMs", pairingDelayMs);
        JSONObject keys = o.getJSONObject("subProductKeys");
        subProductKeys[GizSimGateway.WIRED] = keys.getString("wired");
        subProductKeys[GizSimGateway.WIRELESS] = keys.getString("wireless");
        subProductKeys[GizSimGateway.REMOTE] = keys.getString("remote");
        JSONArray gws = o.getJSONArray("gateways");
        for (int i = 0; i < gws.length(); i++) {
            GizSimGateway g = GizSimGateway.fromJson(this, gws.getJSONObject(i));
            gateways.put(g.did, g);
        }
        JSONObject account = o.getJSONObject("account");
        accountUid = account.getString("uid");
        JSONArray bound = account.getJSONArray("boundGateways");
        for (int i = 0; i < bound.length(); i++) {
            GizSimGateway g = gateway(bound.getString(i));
            if (g == null) {
                throw new JSONException("account.boundGateways: no gateway " + bound.getString(i));
            }
            bind(accountUid, g.did);
        }
    }
}
