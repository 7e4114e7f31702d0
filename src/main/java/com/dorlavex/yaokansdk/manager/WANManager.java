package com.dorlavex.yaokansdk.manager;

import android.app.Application;
import android.text.TextUtils;

import com.dorlavex.yaokansdk.model.WanDevice;
import com.dorlavex.yaokansdk.model.YkDevice;
import com.dorlavex.yaokansdk.utils.Logger;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The link to the hubs through the cloud (WAN): an MQTT client of the cloud host
 * (Yaokan.getMUrl(), "ssl://HOST:PORT"). Hubs publish their text on "device/DID/up" (handled like
 * LAN text by parseMsg) and their state on "device/DID/status" (a WanDevice, status 1 online);
 * commands go to "device/DID/down". With no cloud host ("ssl://:0") it never connects.
 */
public class WANManager extends BaseManager {
    private static final String TAG = "WANManager";
    private static WANManager instance;

    private final String url;
    private volatile MqttClient client;
    private volatile boolean connecting;
    private int generation;
    /** Hubs the cloud reports online, by did. */
    private final Map<String, WanDevice> devices = new ConcurrentHashMap<>();

    private WANManager(Application app, String url) {
        this.ctx = app;
        this.url = url;
    }

    /** The instance, or null before one was made with a URL. */
    public static WANManager instanceWANManager() {
        return instance;
    }

    /** The instance for this cloud URL, made (and a link to another URL closed) when needed. */
    public static synchronized WANManager instanceWANManager(Application app, String url) {
        if (instance == null || !TextUtils.equals(instance.url, url)) {
            if (instance != null) {
                instance.disconnect();
            }
            instance = new WANManager(app, url);
        } else {
            instance.ctx = app;
        }
        return instance;
    }

    /** Connects in the background, unless no cloud host is set or a link is up or being made. */
    public synchronized void connect() {
        if (TextUtils.isEmpty(url) || url.startsWith("ssl://:") || isConnect() || connecting) {
            return;
        }
        connecting = true;
        final int gen = generation;
        new Thread("yk-wan") {
            @Override
            public void run() {
                MqttClient c = null;
                try {
                    c = new MqttClient(url, "yk_" + Yaokan.uid(), new MemoryPersistence());
                    c.setCallback(new MqttCallback() {
                        @Override
                        public void connectionLost(Throwable cause) {
                            Logger.e(TAG, "connection lost: " + cause);
                            devices.clear();
                        }

                        @Override
                        public void messageArrived(String topic, MqttMessage message) {
                            onMessage(topic, new String(message.getPayload(), StandardCharsets.UTF_8));
                        }

                        @Override
                        public void deliveryComplete(IMqttDeliveryToken token) {
                        }
                    });
                    MqttConnectOptions options = new MqttConnectOptions();
                    options.setCleanSession(true);
                    options.setConnectionTimeout(10);
                    options.setKeepAliveInterval(60);
                    c.connect(options);
                    c.subscribe(new String[]{"device/+/up", "device/+/status"}, new int[]{1, 1});
                    MqttClient old = c;
                    synchronized (WANManager.this) {
                        if (gen == generation) {
                            old = client;
                            client = c;
                        }
                    }
                    closeQuietly(old);
                    Logger.e(TAG, "connected to " + url);
                } catch (MqttException e) {
                    Logger.e(TAG, "connect " + url + ": " + e);
                    closeQuietly(c);
                } finally {
                    connecting = false;
                }
            }
        }.start();
    }

    public boolean isConnect() {
        return client != null && client.isConnected();
    }

    public void disconnect() {
        MqttClient c;
        synchronized (this) {
            generation++;
            c = client;
            client = null;
        }
        devices.clear();
        closeQuietly(c);
    }

    private static void closeQuietly(MqttClient c) {
        if (c == null) {
            return;
        }
        try {
            if (c.isConnected()) {
                c.disconnect();
            }
        } catch (MqttException e) {
            Logger.e(TAG, "disconnect: " + e);
        }
        try {
            c.close();
        } catch (MqttException e) {
            Logger.e(TAG, "close: " + e);
        }
    }

    /** The MAC of the hub with this 16-character did, or the did itself when the hub is unknown. */
    public String getMac(String id16) {
        WanDevice d = devices.get(id16);
        return d != null && !TextUtils.isEmpty(d.getMac()) ? d.getMac() : id16;
    }

    /** The hub with this did if the cloud reports it online, else null. */
    public YkDevice getWanDevices(String did) {
        if (did == null) {
            return null;
        }
        WanDevice d = devices.get(did);
        if (d == null) {
            return null;
        }
        YkDevice device = d.transToDevice();
        device.setOnline(true);
        return device;
    }

    /** Publishes json on topic; false when there is no link or the publish failed. */
    public boolean publishMessage(String topic, String json) {
        MqttClient c = client;
        if (c == null || !c.isConnected()) {
            return false;
        }
        try {
            c.publish(topic, json.getBytes(StandardCharsets.UTF_8), 1, false);
            return true;
        } catch (MqttException e) {
            Logger.e(TAG, "publish " + topic + ": " + e);
            return false;
        }
    }

    private void onMessage(String topic, String payload) {
        String[] parts = topic.split("/");
        if (parts.length != 3 || !"device".equals(parts[0])) {
            return;
        }
        String did = parts[1];
        if ("up".equals(parts[2])) {
            parseMsg(did, WANManager.class.getName(), payload);
        } else if ("status".equals(parts[2])) {
            WanDevice d;
            try {
                d = gson.fromJson(payload, WanDevice.class);
            } catch (RuntimeException e) {
                return;
            }
            if (d == null) {
                return;
            }
            if (TextUtils.isEmpty(d.getDid())) {
                d.setDid(did);
            }
            boolean online = d.getStatus() == 1;
            if (online) {
                devices.put(did, d);
            } else {
                devices.remove(did);
            }
            YkDevice device = d.transToDevice();
            device.setOnline(online);
            if (Yaokan.instance() != null) {
                notify(device, online);
            }
        }
    }
}
