/*
 * Stand-in for the Gizwits device SDK (com.gizwits.gizwifisdk), which no registry serves.
 * The SDK's entry point: the user's account calls (bound devices, binding, push channel). Behind
 * it is a simulated Gizwits cloud with its gateways (GizSimCloud, GizSimGateway), whose starting
 * content comes from a data file (see GizSimCloud). Every call returns at once; its work runs on
 * the main thread afterwards and its answer is then posted to the main thread, to the listener
 * that is set when the answer is delivered.
 */
package com.gizwits.gizwifisdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gizwits.gizwifisdk.enumration.GizPushType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GizWifiSDK {

    private static final GizWifiSDK INSTANCE = new GizWifiSDK();

    private volatile GizSimCloud cloud;
    private volatile Handler handler;
    private volatile GizWifiSDKListener listener;
    /** The user of the latest account call; isBind() answers for this user. */
    private volatile String currentUid;
    /** Product keys of the latest getBoundDevices (null: all). */
    private volatile List<String> productKeys;
    private volatile boolean lanDisabled;
    /** One device object per did, so that subscription and listener stay with the device. Main thread only. */
    private final Map<String, GizWifiCentralControlDevice> devices = new HashMap<>();

    private GizWifiSDK() {
    }

    public static GizWifiSDK sharedInstance() {
        return INSTANCE;
    }

    /** Starts the SDK: (re)loads the simulated cloud from its data file and forgets earlier state. */
    public synchronized void startWithAppID(Context context, String appID) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = new Handler(Looper.getMainLooper());
        listener = null;
        currentUid = null;
        productKeys = null;
        lanDisabled = false;
        synchronized (devices) {
            devices.clear();
        }
        cloud = GizSimCloud.load(this, handler);
    }

    public void setListener(GizWifiSDKListener gizWifiSDKListener) {
        listener = gizWifiSDKListener;
    }

    /** Binds a push channel id (e.g. a JPush registration id) to the user of the token. */
    public void channelIDBind(String token, String channelID, GizPushType pushType) {
        channelIDBind(token, channelID, null, pushType);
    }

    public void channelIDBind(final String token, final String channelID, final String alias, final GizPushType pushType) {
        run(new Runnable() {
            public void run() {
                cloud.bindChannel(token, channelID, alias, pushType);
            }
        });
    }

    public void channelIDUnBind(final String token, final String channelID) {
        run(new Runnable() {
            public void run() {
                final GizWifiErrorCode r = cloud.unbindChannel(token, channelID);
                deliver(new Runnable() {
                    public void run() {
                        GizWifiSDKListener l = listener;
                        if (l != null) {
                            l.didChannelIDUnBind(r);
                        }
                    }
                });
            }
        });
    }

    public void getBoundDevices(final String uid, final String token, List<String> productKeys) {
        final List<String> keys = productKeys == null ? null : new ArrayList<>(productKeys);
        run(new Runnable() {
            public void run() {
                GizWifiErrorCode r = cloud.checkUser(uid, token);
                List<GizWifiDevice> list = new ArrayList<>();
                if (r == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                    currentUid = uid;
                    GizWifiSDK.this.productKeys = keys;
                    list = boundDevices();
                }
                deliverDiscovered(r, list);
            }
        });
    }

    public void bindRemoteDevice(final String uid, final String token, final String mac, final String productKey, final String productSecret) {
        run(new Runnable() {
            public void run() {
                GizWifiErrorCode r = cloud.checkUser(uid, token);
                String did = null;
                if (r == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                    currentUid = uid;
                    GizSimGateway g = cloud.gatewayFor(mac, productKey);
                    if (g == null) {
                        r = GizWifiErrorCode.GIZ_OPENAPI_DEVICE_NOT_FOUND;
                    } else {
                        cloud.bind(uid, g.did);
                        did = g.did;
                    }
                }
                final GizWifiErrorCode result = r;
                final String boundDid = did;
                deliver(new Runnable() {
                    public void run() {
                        GizWifiSDKListener l = listener;
                        if (l != null) {
                            l.didBindDevice(result, boundDid);
                        }
                    }
                });
                if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                    deliverDiscovered(result, boundDevices());
                }
            }
        });
    }

    public void unbindDevice(final String uid, final String token, final String did) {
        run(new Runnable() {
            public void run() {
                GizWifiErrorCode r = cloud.checkUser(uid, token);
                if (r == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                    currentUid = uid;
                    if (!cloud.unbind(uid, did)) {
                        r = GizWifiErrorCode.GIZ_OPENAPI_DEVICE_NOT_FOUND;
                    } else {
                        GizWifiCentralControlDevice d;
                        synchronized (devices) {
                            d = devices.get(did);
                        }
                        if (d != null) {
                            d.subscribed = false;
                        }
                    }
                }
                final GizWifiErrorCode result = r;
                deliver(new Runnable() {
                    public void run() {
                        GizWifiSDKListener l = listener;
                        if (l != null) {
                            l.didUnbindDevice(result, did);
                        }
                    }
                });
                if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                    deliverDiscovered(result, boundDevices());
                }
            }
        });
    }

    /** With LAN disabled every command goes through the cloud; the stand-in has only that path. */
    public void disableLAN(boolean disable) {
        lanDisabled = disable;
    }

    // ------------------------------------------------------------------ stand-in internals

    GizSimCloud cloud() {
        return cloud;
    }

    boolean isLanDisabled() {
        return lanDisabled;
    }

    GizSimGateway gateway(String did) {
        GizSimCloud c = cloud;
        return c == null ? null : c.gatewayByDid(did);
    }

    boolean isBound(String did) {
        GizSimCloud c = cloud;
        String uid = currentUid;
        return c != null && uid != null && c.isBound(uid, did);
    }

    /** The user's bound devices of the requested product keys, as device objects. */
    private List<GizWifiDevice> boundDevices() {
        List<GizWifiDevice> list = new ArrayList<>();
        List<String> keys = productKeys;
        for (String did : cloud.boundDids(currentUid)) {
            GizSimGateway g = cloud.gatewayByDid(did);
            if (g != null && (keys == null || keys.isEmpty() || keys.contains(g.productKey))) {
                list.add(device(g));
            }
        }
        return list;
    }

    GizWifiCentralControlDevice device(GizSimGateway g) {
        synchronized (devices) {
            GizWifiCentralControlDevice d = devices.get(g.did);
            if (d == null) {
                d = new GizWifiCentralControlDevice(this, g.did, g.mac, g.productKey);
                devices.put(g.did, d);
            }
            return d;
        }
    }

    private void deliverDiscovered(final GizWifiErrorCode result, final List<GizWifiDevice> list) {
        deliver(new Runnable() {
            public void run() {
                GizWifiSDKListener l = listener;
                if (l != null) {
                    l.didDiscovered(result, new ArrayList<>(list));
                }
            }
        });
    }

    /** First hop: the work of a call, on the main thread after the call has returned. */
    void run(Runnable work) {
        Handler h = handler;
        if (h == null) {
            throw new IllegalStateException("GizWifiSDK: startWithAppID was not called");
        }
        h.post(work);
    }

    /** Second hop: an answer, behind whatever the main thread was given meanwhile (plus the reply delay). */
    void deliver(Runnable callback) {
        Handler h = handler;
        GizSimCloud c = cloud;
        long delay = c == null ? 0 : c.replyDelayMs;
        if (delay > 0) {
            h.postDelayed(callback, delay);
        } else {
            h.post(callback);
        }
    }

    /** Delivers data of a device to the listener it has at delivery time. */
    void deliverData(final GizWifiDevice device, final GizWifiErrorCode result, final ConcurrentHashMap<String, Object> data, final int sn) {
        deliver(new Runnable() {
            public void run() {
                GizWifiDeviceListener l = device.listener;
                if (l != null) {
                    l.didReceiveData(result, device, data, sn);
                }
            }
        });
    }

    /** A report the gateway sends on its own (sn 0), to the app's device object if subscribed. */
    void report(GizSimGateway g, GizSimGateway.Zone zone, ConcurrentHashMap<String, Object> data) {
        GizWifiCentralControlDevice d;
        synchronized (devices) {
            d = devices.get(g.did);
        }
        if (d == null || !d.subscribed) {
            return;
        }
        deliverData(zone == null ? d : d.sub(zone), GizWifiErrorCode.GIZ_SDK_SUCCESS, data, 0);
    }
}
