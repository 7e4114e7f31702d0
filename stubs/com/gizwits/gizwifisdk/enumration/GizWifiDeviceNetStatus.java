/*
 * Stand-in for the Gizwits device SDK (com.gizwits.gizwifisdk), which no registry serves.
 * Network state of a device as the SDK sees it.
 */
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiDeviceNetStatus {
    /** The device is not connected to the cloud. */
    GizDeviceOffline,
    /** Connected, but this app has not subscribed to it. */
    GizDeviceOnline,
    /** Connected and subscribed: it takes commands and sends reports. */
    GizDeviceControlled,
    /** Not reachable in any way (no longer bound). */
    GizDeviceUnavailable
}
