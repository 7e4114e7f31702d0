package com.dorlavex.yaokansdk.manager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorlavex.litepal.crud.LitePalSupport;
import com.dorlavex.yaokansdk.Contants;
import com.dorlavex.yaokansdk.callback.YaokanSDKListener;
import com.dorlavex.yaokansdk.model.AirOrder;
import com.dorlavex.yaokansdk.model.BaseR;
import com.dorlavex.yaokansdk.model.BrandResult;
import com.dorlavex.yaokansdk.model.LanDevice;
import com.dorlavex.yaokansdk.model.MatchingData;
import com.dorlavex.yaokansdk.model.Order;
import com.dorlavex.yaokansdk.model.RemoteCtrl;
import com.dorlavex.yaokansdk.model.SmartConfigResult;
import com.dorlavex.yaokansdk.model.SoftApConfig;
import com.dorlavex.yaokansdk.model.Swing;
import com.dorlavex.yaokansdk.model.YkDevice;
import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;
import com.dorlavex.yaokansdk.sk.NettyClientListener;
import com.dorlavex.yaokansdk.utils.DBUtils;
import com.dorlavex.yaokansdk.utils.Logger;
import com.dorlavex.yk.YKTools;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The SDK's entry point: started once by the application (initialize), then reached with
 * instance().
 *
 * Settings (Java system properties, read by initialize):
 * "yaokan.cloud.url"  base address of the infrared code cloud's HTTP API (brands, remotes, codes,
 *                     learned keys); unset: those calls answer with code -1;
 * "yaokan.cloud.host", "yaokan.cloud.port" (default 8883) the cloud host (HOST, PORT) the WAN link
 *                     (MQTT over SSL, getMUrl()) uses and the hubs are registered with; unset: no
 *                     WAN link (WanService is not started; it would stop itself at "ssl://:0");
 * "yaokan.hub"        the hubs' LAN addresses, "host:port[,host:port]" (see LANManager); unset:
 *                     no LAN link and smart config fails at once;
 * "yaokan.softap.host", "yaokan.softap.port" the hub's soft-AP provisioning address (read by
 *                     NettyTcpClient; default 192.168.4.1:8266).
 *
 * Events reach the listeners added with addSdkListener on the main thread.
 */
public class Yaokan {
    public static final String CLOUD_URL_PROPERTY = "yaokan.cloud.url";
    public static final String CLOUD_HOST_PROPERTY = "yaokan.cloud.host";
    public static final String CLOUD_PORT_PROPERTY = "yaokan.cloud.port";
    public static final String HUB_PROPERTY = "yaokan.hub";

    /** Cloud host and port of the WAN link, given to the hubs at registration; "" and 0 when none. */
    public static String HOST = "";
    public static int PORT = 0;
    /** Base address of the infrared code cloud's HTTP API, "" when none. */
    static String CLOUD_URL = "";

    static final long SMART_CONFIG_MS = 60000;
    private static Yaokan instance;
    private static String uid = "";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<YaokanSDKListener> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService cloud = Executors.newSingleThreadExecutor(daemon("yk-cloud"));
    private final ExecutorService commands = Executors.newSingleThreadExecutor(daemon("yk-cmd"));
    private final YkanIRInterfaceImpl ir = new YkanIRInterfaceImpl();
    private final Gson gson = new Gson();

    private volatile String configMac = "";
    private volatile String configDid = "";
    private volatile boolean apConfig;
    private volatile boolean configPaused;
    private SmartConfigTask smartConfigTask;
    private NettyTcpClient softAp;

    private Yaokan() {
    }

    /**
     * Starts the SDK: reads the settings, opens the SDK database, links the stored hubs on the LAN
     * and, when a cloud host is set, starts WanService (the WAN link). A second call starts it
     * afresh.
     */
    public static synchronized Yaokan initialize(Application app) {
        if (instance != null) {
            instance.release();
        }
        String url = System.getProperty(CLOUD_URL_PROPERTY, "").trim();
        CLOUD_URL = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        HOST = System.getProperty(CLOUD_HOST_PROPERTY, "").trim();
        PORT = HOST.isEmpty() ? 0 : Integer.getInteger(CLOUD_PORT_PROPERTY, 8883);
        Contants.lastString = "";
        Contants.lastTime = 0;
        LitePalSupport.initialize(app);
        SharedPreferences sp = app.getSharedPreferences("yaokan_sdk", Context.MODE_PRIVATE);
        uid = sp.getString("uid", "");
        if (TextUtils.isEmpty(uid)) {
            uid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("uid", uid).apply();
        }
        instance = new Yaokan();
        LANManager.instanceLANManager().init(app, System.getProperty(HUB_PROPERTY, ""));
        WANManager.instanceWANManager(app, instance.getMUrl());
        if (!HOST.isEmpty()) {
            try {
                app.startService(new Intent(app, WanService.class));
            } catch (RuntimeException e) {
                // not allowed while the app is in the background; the LAN link still works
                Logger.e("WanService: " + e.getMessage());
            }
        }
        LANManager.instanceLANManager().discover();
        return instance;
    }

    /** The SDK, or null before initialize. */
    public static Yaokan instance() {
        return instance;
    }

    /** This installation's user id, given to the hubs and the cloud. */
    static String uid() {
        return uid;
    }

    /** The WAN link's address, "ssl://HOST:PORT". */
    public String getMUrl() {
        return "ssl://" + HOST + ":" + PORT;
    }

    // ------------------------------------------------------------------ events

    public void addSdkListener(YaokanSDKListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSdkListener(YaokanSDKListener listener) {
        listeners.remove(listener);
    }

    /**
     * Delivers an event to every listener (and to extra, if given and not one of them) on the main
     * thread. A hub's LAN link coming up (ConfigTake, code 4, msg = MAC) also marks the hub online.
     */
    public void onBBC(final MsgType type, final YkMessage message, final YaokanSDKListener extra) {
        if (type == MsgType.ConfigTake && message != null && message.getCode() == 4) {
            LANManager.instanceLANManager().onLinkUp(message.getMsg());
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                for (YaokanSDKListener l : listeners) {
                    l.onReceiveMsg(type, message);
                }
                if (extra != null && !listeners.contains(extra)) {
                    extra.onReceiveMsg(type, message);
                }
            }
        });
    }

    // ------------------------------------------------------------------ the cloud

    /** Brands of device type tid: MsgType.Brands with a BrandResult (empty, code -1, on failure). */
    public void getBrandsByType(final int tid) {
        cloud.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseR<BrandResult> r = ir.getBrandsByType(tid);
                    BrandResult brands = r != null && r.getData() != null ? r.getData() : new BrandResult();
                    onBBC(MsgType.Brands, new YkMessage(0, "", brands), null);
                } catch (IOException e) {
                    onBBC(MsgType.Brands, new YkMessage(-1, e.getMessage(), new BrandResult()), null);
                }
            }
        });
    }

    /**
     * The candidate remotes of brand bid for type tid, to match key by key: MsgType.MatchingList
     * with a List of MatchingData, each holding its whole remote (getRemoteCtrl) to try keys with
     * sendCmd and to saveRc (empty, code -1, on failure).
     */
    public void getMatchingList(final int tid, final int bid) {
        cloud.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    onBBC(MsgType.MatchingList, new YkMessage(0, "", ir.getMatchingList(tid, bid)), null);
                } catch (IOException e) {
                    onBBC(MsgType.MatchingList, new YkMessage(-1, e.getMessage(), new ArrayList<MatchingData>()), null);
                }
            }
        });
    }

    /**
     * The remote rid of type tid with its keys (air conditioners: with getAirCmd()): MsgType.RemoteInfo
     * with a RemoteCtrl, or null data (code -1) on failure. A saved remote is read from the SDK
     * database; otherwise it comes from the cloud and is saved, so it has a uuid.
     */
    public void remoteInfo(final String rid, final int tid) {
        cloud.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    RemoteCtrl rc = DBUtils.findRcByRid(rid);
                    if (rc == null || (tid == 7 && rc.getAirCmd() == null)) {
                        String savedUuid = rc == null ? null : rc.getUuid();
                        rc = ir.getRemoteDetails(rid, tid);
                        if (rc != null && !TextUtils.isEmpty(savedUuid)) {
                            rc.setUuid(savedUuid);
                        }
                        if (saveRc(rc) == null) {
                            Logger.e("remoteInfo: remote " + rid + " not saved");
                        }
                    }
                    onBBC(MsgType.RemoteInfo, new YkMessage(0, "", rc), null);
                } catch (IOException e) {
                    onBBC(MsgType.RemoteInfo, new YkMessage(-1, e.getMessage(), null), null);
                }
            }
        });
    }

    /** Binds a bed device of type tid to the hub mac/did (on the cloud; no event follows). */
    public void bindBedDevice(final String mac, final String did, final int tid) {
        cloud.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ir.bindBedDevice(mac, did, tid);
                } catch (IOException e) {
                    Logger.e("bindBedDevice: " + e.getMessage());
                    DBUtils.saveCrashLog("bind", mac + " " + tid + " " + e.getMessage());
                }
            }
        });
    }

    // ------------------------------------------------------------------ commands to a hub

    /**
     * Sends key of remote rid (device type beRcType) to hub did as an Order, over the LAN link or
     * else the WAN link. With subRidOrStudyId and isRf null the saved remote's learned-code id and
     * RF flag are used.
     */
    public void sendCmd(final String did, final String rid, final String key, final int beRcType, final String subRidOrStudyId, final String isRf) {
        commands.execute(new Runnable() {
            @Override
            public void run() {
                String sub = subRidOrStudyId;
                String rf = isRf;
                if (sub == null && rf == null) {
                    RemoteCtrl saved = TextUtils.isEmpty(rid) ? null : LitePalSupport.findLast(RemoteCtrl.class, "rid = ?", rid);
                    if (saved != null) {
                        sub = saved.getStudyId();
                        rf = saved.getRf();
                    }
                }
                deliver(did, new Order(rid, key, beRcType, sub, rf));
            }
        });
    }

    /** Sends one air-conditioner setting (mode, speed, temperature, swing) of remote rid to hub did. */
    public void sendAirCmd(final String did, final String rid, final AirOrder order) {
        commands.execute(new Runnable() {
            @Override
            public void run() {
                deliver(did, new Order(rid, order.toKey(), 7, null, null));
            }
        });
    }

    /** Switches an air conditioner's independent swing on or off. */
    public void sendAirCmd(final String did, final String rid, final Swing swing, final boolean on) {
        commands.execute(new Runnable() {
            @Override
            public void run() {
                deliver(did, new Order(rid, swing.key(on), 7, null, null));
            }
        });
    }

    private void deliver(String did, Order order) {
        String json = gson.toJson(order);
        if (LANManager.instanceLANManager().send(did, json)) {
            return;
        }
        WANManager wan = WANManager.instanceWANManager();
        if (wan != null && wan.publishMessage("device/" + did + "/down", json)) {
            return;
        }
        Logger.e("no link to hub " + did + ", not sent: " + json);
    }

    // ------------------------------------------------------------------ saved remotes

    /** Saves the remote and its keys in the SDK database, giving it a uuid; the saved remote, or null on failure. */
    public RemoteCtrl saveRc(RemoteCtrl rc) {
        if (rc == null) {
            return null;
        }
        try {
            if (TextUtils.isEmpty(rc.getUuid())) {
                rc.setUuid(UUID.randomUUID().toString());
            }
            RemoteCtrl old = DBUtils.findRc(rc.getUuid());
            rc.setId(old != null ? old.getId() : 0);
            if (!rc.save()) {
                return null;
            }
            DBUtils.saveKeys(rc.getRid(), rc.getRcCmdAll());
            return rc;
        } catch (RuntimeException e) {
            Logger.e("saveRc: " + e);
            DBUtils.saveCrashLog("saveRc", String.valueOf(e.getMessage()));
            return null;
        }
    }

    /** The remote as a JSON array of one object, holding its described (exposed) fields. */
    public String exportRcString(RemoteCtrl rc) {
        List<RemoteCtrl> list = rc == null ? Collections.<RemoteCtrl>emptyList() : Collections.singletonList(rc);
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(list);
    }

    /** Writes a saved remote's changes (e.g. its air-conditioner state) to the SDK database; saves an unsaved one. */
    public void updateRc(RemoteCtrl rc) {
        if (rc == null) {
            return;
        }
        RemoteCtrl old = DBUtils.findRc(rc.getUuid());
        if (old == null) {
            saveRc(rc);
        } else {
            rc.update(old.getId());
        }
    }

    /** Whether a remote with this id (or learned-code id) is saved. */
    public boolean hasRidRc(String rcId) {
        return DBUtils.hasRc(rcId);
    }

    // ------------------------------------------------------------------ hubs

    /** Keeps the hub in the SDK database and links it if it is on the LAN. */
    public void inputYkDeviceToDB(YkDevice device) {
        if (device == null) {
            return;
        }
        DBUtils.saveDevice(device);
        LANManager.instanceLANManager().discover();
    }

    public void inputYkDevicesToDB(List<YkDevice> devices) {
        if (devices == null) {
            return;
        }
        for (YkDevice d : devices) {
            DBUtils.saveDevice(d);
        }
        LANManager.instanceLANManager().discover();
    }

    // ------------------------------------------------------------------ configuring a hub

    public String getConfigMac() {
        return configMac;
    }

    public String getConfigDid() {
        return configDid;
    }

    /** The hub being configured; ("", "") when none. */
    public void setConfigMac(String mac, String did) {
        configMac = mac == null ? "" : mac;
        configDid = did == null ? "" : did;
    }

    public boolean isApConfig() {
        return apConfig;
    }

    /**
     * Hands the phone's current Wi-Fi (its SSID, and password) to a hub waiting to be configured:
     * StartSmartConfig, then WifiNotFind (no Wi-Fi) or SendToDevice; the hub that takes it answers
     * with its identity, is linked, and SmartConfigResult follows when it is online (a failure,
     * result false, when no hub address is set or none answers within 60 s).
     */
    public void smartConfig(Context context, String password) {
        stopSmartConfig();
        apConfig = false;
        String ssid = currentSsid(context);
        onBBC(MsgType.StartSmartConfig, new YkMessage(0, ssid), null);
        if (TextUtils.isEmpty(ssid)) {
            onBBC(MsgType.WifiNotFind, new YkMessage(-1, "no Wi-Fi connected"), null);
            return;
        }
        synchronized (this) {
            smartConfigTask = new SmartConfigTask(ssid, password == null ? "" : password);
            smartConfigTask.start();
        }
    }

    public void onConfigResume() {
        configPaused = false;
    }

    public void onConfigPause() {
        configPaused = true;
    }

    public synchronized void stopSmartConfig() {
        if (smartConfigTask != null) {
            smartConfigTask.cancelled = true;
            smartConfigTask = null;
        }
    }

    /**
     * Configures a hub through its own access point (the phone must be on it): hands it the home
     * Wi-Fi ssid/psw, the cloud host and its did over NettyTcpClient. The hub answers with its
     * identity; once it is found on the LAN and online, SoftApConfigResult follows.
     */
    public synchronized void softApConfig(String ssid, String psw, String did) {
        stopSoftApConfig();
        apConfig = true;
        final NettyTcpClient client = new NettyTcpClient(new SoftApConfig(ssid, psw, did, uid));
        client.setListener(new NettyClientListener() {
            @Override
            public void onMessageResponseClient(Object msg, int what, String id) {
                if (!(msg instanceof String) || TextUtils.isEmpty(((String) msg).trim())) {
                    return;
                }
                // what the default listener does: a reply ends the registration retries
                client.isReceiveMsg = true;
                LanDevice hub = LANManager.identity((String) msg, new InetSocketAddress(0));
                if (hub != null && apConfig) {
                    setConfigMac(hub.getMac(), hub.getDid());
                    onBBC(MsgType.SendToDevice, new YkMessage(0, hub.getMac()), null);
                    findConfiguredHub();
                }
            }

            @Override
            public void onClientStatusConnectChanged(int statusCode, int what, String id) {
                if (statusCode == 0 && client.timer != null) {
                    client.timer.cancel();
                }
            }
        });
        softAp = client;
        client.connect();
    }

    public synchronized void stopSoftApConfig() {
        apConfig = false;
        if (softAp != null) {
            softAp.disconnect();
            softAp = null;
        }
    }

    /** Looks for the hub being configured on the LAN every 3 s until it is linked or 60 s passed. */
    private void findConfiguredHub() {
        new Thread("yk-softap-find") {
            @Override
            public void run() {
                long end = System.currentTimeMillis() + SMART_CONFIG_MS;
                while (apConfig && !TextUtils.isEmpty(configMac) && System.currentTimeMillis() < end) {
                    for (InetSocketAddress hub : LANManager.instanceLANManager().hubAddresses()) {
                        LanDevice found = LANManager.instanceLANManager().ask(hub, "40");
                        if (found != null && found.getMac().equals(configMac)) {
                            LANManager.instanceLANManager().onFound(found);
                            return;
                        }
                    }
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }.start();
    }

    private static String currentSsid(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String ssid = info == null ? null : info.getSSID();
            if (ssid == null || "<unknown ssid>".equals(ssid)) {
                return "";
            }
            if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            return ssid;
        } catch (RuntimeException e) {
            return "";
        }
    }

    private void failSmartConfig(int code, String msg) {
        SmartConfigResult r = new SmartConfigResult();
        r.setErrcode(code);
        r.setResult(false);
        onBBC(MsgType.SmartConfigResult, new YkMessage(code, msg, r), null);
    }

    /**
     * Sends the smart-config datagram to each hub address until a hub answers with its identity
     * (then it is linked, and BaseManager.notify reports the result) or 60 s pass. Paused while the
     * configuring screen is.
     */
    private final class SmartConfigTask extends Thread {
        private final String ssid;
        private final String psw;
        volatile boolean cancelled;

        SmartConfigTask(String ssid, String psw) {
            super("yk-smartconfig");
            setDaemon(true);
            this.ssid = ssid;
            this.psw = psw;
        }

        @Override
        public void run() {
            LANManager lan = LANManager.instanceLANManager();
            List<InetSocketAddress> hubs = lan.hubAddresses();
            if (hubs.isEmpty()) {
                failSmartConfig(-1, "no hub address set");
                return;
            }
            String datagram;
            try {
                datagram = "41" + new YKTools().encode(5, new JSONObject().put("ssid", ssid).put("psw", psw).toString());
            } catch (Exception e) {
                failSmartConfig(-1, e.getMessage());
                return;
            }
            long end = System.currentTimeMillis() + SMART_CONFIG_MS;
            boolean sent = false;
            while (!cancelled && System.currentTimeMillis() < end) {
                if (configPaused) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        return;
                    }
                    continue;
                }
                for (InetSocketAddress hub : hubs) {
                    LanDevice found = lan.ask(hub, datagram);
                    if (!sent) {
                        sent = true;
                        onBBC(MsgType.SendToDevice, new YkMessage(0, ssid), null);
                    }
                    if (found != null && !cancelled) {
                        setConfigMac(found.getMac(), found.getDid());
                        lan.onFound(found);
                        return;
                    }
                }
            }
            if (!cancelled) {
                failSmartConfig(-3, "no hub answered");
            }
        }
    }

    private void release() {
        stopSmartConfig();
        stopSoftApConfig();
        listeners.clear();
        cloud.shutdownNow();
        commands.shutdownNow();
    }

    private static ThreadFactory daemon(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name);
                t.setDaemon(true);
                return t;
            }
        };
    }
}
