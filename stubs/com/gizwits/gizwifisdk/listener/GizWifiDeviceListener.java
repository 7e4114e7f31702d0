/*
 * Stand-in for the Gizwits device SDK (com.gizwits.gizwifisdk), which no registry serves.
 * Callbacks of one device; the app subclasses it and overrides what it needs. The stand-in calls
 * the listener that is set on the device when the callback is delivered (on the main thread).
 */
package com.gizwits.gizwifisdk.listener;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.concurrent.ConcurrentHashMap;

public class GizWifiDeviceListener {

    /**
     * Data from the device: {"data": data points, "alerts": {...}} for a status, or
     * {"binary": frame} for a pass-through frame. sn is the one the write was given; 0 for a
     * status read or a report the device sends on its own.
     */
    public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
    }

    /** Answer to setSubscribe. */
    public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
    }

    /** Answer to setCustomInfo. */
    public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
    }
}
