/*
 * Stand-in for the Gizwits device SDK (com.gizwits.gizwifisdk), which no registry serves.
 * A device of the user, reached through the (simulated) cloud. Commands need the device to be
 * bound, online and subscribed; their answers go to the listener set on this object.
 */
package com.gizwits.gizwifisdk.api;

import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

public class GizWifiDevice implements Serializable {

    final transient GizWifiSDK sdk;
    final String did;
    final String mac;
    final String productKey;
    transient volatile boolean subscribed;
    transient volatile GizWifiDeviceListener listener;

    GizWifiDevice(GizWifiSDK sdk, String did, String mac, String productKey) {
        this.sdk = sdk;
        this.did = did;
        this.mac = mac;
        this.productKey = productKey;
    }

    public void setListener(GizWifiDeviceListener gizWifiDeviceListener) {
        listener = gizWifiDeviceListener;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public boolean isBind() {
        return sdk.isBound(did);
    }

    public String getDid() {
        return did;
    }

    public String getMacAddress() {
        return mac;
    }

    public String getAlias() {
        GizSimGateway g = sdk.gateway(did);
        return g == null ? "" : g.alias;
    }

    public GizWifiDeviceNetStatus getNetStatus() {
        GizSimGateway g = sdk.gateway(did);
        if (g == null || !isBind()) {
            return GizWifiDeviceNetStatus.GizDeviceUnavailable;
        }
        if (!g.online) {
            return GizWifiDeviceNetStatus.GizDeviceOffline;
        }
        return isSubscribed() ? GizWifiDeviceNetStatus.GizDeviceControlled : GizWifiDeviceNetStatus.GizDeviceOnline;
    }

    /** Subscribing makes a bound device controllable; answered by didSetSubscribe. */
    public void setSubscribe(final boolean subscribe) {
        sdk.run(new Runnable() {
            public void run() {
                final GizWifiErrorCode r = isBind() ? GizWifiErrorCode.GIZ_SDK_SUCCESS : GizWifiErrorCode.GIZ_OPENAPI_DEVICE_NOT_FOUND;
                if (r == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                    subscribed = subscribe;
                }
                final boolean now = subscribed;
                sdk.deliver(new Runnable() {
                    public void run() {
                        GizWifiDeviceListener l = listener;
                        if (l != null) {
                            l.didSetSubscribe(r, GizWifiDevice.this, now);
                        }
                    }
                });
            }
        });
    }

    /** Reads the data points; answered by didReceiveData with sn 0. */
    public void getDeviceStatus() {
        sdk.run(new Runnable() {
            public void run() {
                GizWifiErrorCode r = ready();
                sdk.deliverData(GizWifiDevice.this, r, r == GizWifiErrorCode.GIZ_SDK_SUCCESS ? simStatus() : new ConcurrentHashMap<String, Object>(), 0);
            }
        });
    }

    /**
     * Writes data points, or with the key "binary" a pass-through frame; answered by didReceiveData
     * with the same sn.
     */
    public void write(ConcurrentHashMap<String, Object> data, final int sn) {
        final ConcurrentHashMap<String, Object> copy = new ConcurrentHashMap<>(data);
        sdk.run(new Runnable() {
            public void run() {
                GizWifiErrorCode r = ready();
                if (r != GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                    sdk.deliverData(GizWifiDevice.this, r, new ConcurrentHashMap<String, Object>(), sn);
                } else {
                    simWrite(copy, sn);
                }
            }
        });
    }

    /** Sets the remark and the alias (a null argument leaves that one as it is); answered by didSetCustomInfo. */
    public void setCustomInfo(final String remark, final String alias) {
        sdk.run(new Runnable() {
            public void run() {
                GizSimGateway g = sdk.gateway(did);
                final GizWifiErrorCode r = g != null && isBind() ? GizWifiErrorCode.GIZ_SDK_SUCCESS : GizWifiErrorCode.GIZ_OPENAPI_DEVICE_NOT_FOUND;
                if (r == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                    g.setCustomInfo(remark, alias);
                }
                sdk.deliver(new Runnable() {
                    public void run() {
                        GizWifiDeviceListener l = listener;
                        if (l != null) {
                            l.didSetCustomInfo(r, GizWifiDevice.this);
                        }
                    }
                });
            }
        });
    }

    // ------------------------------------------------------------------ stand-in internals

    /** Whether a command can reach the device now. */
    GizWifiErrorCode ready() {
        GizSimGateway g = sdk.gateway(did);
        if (g == null || !isBind()) {
            return GizWifiErrorCode.GIZ_OPENAPI_DEVICE_NOT_FOUND;
        }
        if (!g.online) {
            return GizWifiErrorCode.GIZ_SDK_REQUEST_TIMEOUT;
        }
        if (!isSubscribed()) {
            return GizWifiErrorCode.GIZ_SDK_DEVICE_NOT_READY;
        }
        return GizWifiErrorCode.GIZ_SDK_SUCCESS;
    }

    /** The device's data points; subclasses know their own. */
    ConcurrentHashMap<String, Object> simStatus() {
        return new ConcurrentHashMap<>();
    }

    /** Applies a write and answers it; subclasses know their own. */
    void simWrite(ConcurrentHashMap<String, Object> data, int sn) {
        sdk.deliverData(this, GizWifiErrorCode.GIZ_OPENAPI_DEVICE_NOT_FOUND, new ConcurrentHashMap<String, Object>(), sn);
    }
}
