package com.dorlavex.yaokansdk.manager;

import android.text.TextUtils;

import com.dorlavex.yaokansdk.model.BaseR;
import com.dorlavex.yaokansdk.model.BrandResult;
import com.dorlavex.yaokansdk.model.MatchingData;
import com.dorlavex.yaokansdk.model.RemoteCtrl;
import com.dorlavex.yaokansdk.model.StudyResult;
import com.dorlavex.yaokansdk.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The infrared code cloud's HTTP client (synchronous; call it off the main thread). Every call is a
 * form POST to Yaokan.CLOUD_URL + path answered by {"code":0,"msg":..,"data":..}:
 * /brands (tid) → {result:[{bid,name}]}; /remotes (tid, bid) → [remote]; /remote (rid, tid) →
 * remote; /learn (did, rid, bid, tid, code, state) → {id}; /bind (mac, did, tid) → {}. A remote is
 * {rid, name, rmodel, bid, be_rc_type, rc_command}, rc_command being the key map
 * {key: {name, src, stand_key, order_no}} or, for air conditioners (7), the AirCmd object.
 * Failures (no cloud set, link error, HTTP error, code != 0) throw IOException with the reason.
 */
public class YkanIRInterfaceImpl {
    private static final String TAG = "YkanIR";
    private final Gson gson = new Gson();
    private final Gson exposed = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public BaseR<BrandResult> getBrandsByType(int tid) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("tid", tid + "");
        return gson.fromJson(post("/brands", p).toString(), new TypeToken<BaseR<BrandResult>>() {
        }.getType());
    }

    /** The candidate remotes of a brand for a type, each with its whole remote (MatchingData.getRemoteCtrl). */
    public List<MatchingData> getMatchingList(int tid, int bid) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("tid", tid + "");
        p.put("bid", bid + "");
        JSONObject answer = post("/remotes", p);
        List<MatchingData> list = new ArrayList<>();
        JSONArray items = answer.optJSONArray("data");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item != null) {
                    MatchingData data = gson.fromJson(item.toString(), MatchingData.class);
                    data.setRemoteCtrl(toRemote(item));
                    list.add(data);
                }
            }
        }
        return list;
    }

    /** One remote with its key codes (air conditioners: with airCmd). */
    public RemoteCtrl getRemoteDetails(String rid, int tid) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("rid", rid == null ? "" : rid);
        p.put("tid", tid + "");
        JSONObject item = post("/remote", p).optJSONObject("data");
        if (item == null) {
            throw new IOException("no remote " + rid);
        }
        return toRemote(item);
    }

    /**
     * Uploads one learned key of rc (payload: Base64 of {key: {key, encode, src}}) for hub did;
     * answers the id the learned codes are kept under, or null when the cloud refuses it.
     */
    public BaseR<StudyResult> uploadLearnRemote(String did, RemoteCtrl rc, String payload, String state) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("did", did == null ? "" : did);
        p.put("rid", rc.getRid() == null ? "" : rc.getRid());
        p.put("bid", rc.getBid() + "");
        p.put("tid", rc.getBe_rc_type() + "");
        p.put("code", payload);
        p.put("state", state == null ? "" : state);
        try {
            return gson.fromJson(post("/learn", p).toString(), new TypeToken<BaseR<StudyResult>>() {
            }.getType());
        } catch (IOException e) {
            Logger.e(TAG, "learn upload: " + e.getMessage());
            return null;
        }
    }

    /** Binds a bed device of type tid to hub mac/did on the cloud. */
    public void bindBedDevice(String mac, String did, int tid) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("mac", mac == null ? "" : mac);
        p.put("did", did == null ? "" : did);
        p.put("tid", tid + "");
        post("/bind", p);
    }

    private RemoteCtrl toRemote(JSONObject item) throws IOException {
        RemoteCtrl rc = exposed.fromJson(item.toString(), RemoteCtrl.class);
        try {
            RemoteCtrl.parseJs(rc, new JSONObject().put("data", item));
        } catch (JSONException e) {
            throw new IOException(e.getMessage());
        }
        return rc;
    }

    private JSONObject post(String path, Map<String, String> params) throws IOException {
        String base = Yaokan.CLOUD_URL;
        if (TextUtils.isEmpty(base)) {
            throw new IOException("no infrared cloud set");
        }
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            int status = conn.getResponseCode();
            if (status != 200) {
                throw new IOException("HTTP " + status + " for " + path);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            in.close();
            JSONObject answer = new JSONObject(new String(buf.toByteArray(), StandardCharsets.UTF_8));
            if (answer.optInt("code", -1) != 0) {
                throw new IOException(answer.optString("msg", "refused") + " (" + path + ")");
            }
            return answer;
        } catch (JSONException e) {
            throw new IOException("bad answer for " + path + ": " + e.getMessage());
        } finally {
            conn.disconnect();
        }
    }
}
