/*
 * Stand-in for the Gizwits device SDK (com.gizwits.gizwifisdk), which no registry serves.
 * Callbacks of GizWifiSDK's account calls; the app subclasses it and overrides what it needs.
 * The stand-in calls them on the main thread, after the call that caused them has returned.
 */
package com.gizwits.gizwifisdk.listener;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.List;

public class GizWifiSDKListener {

    /** Answer to bindRemoteDevice: the did of the bound device, null on failure. */
    public void didBindDevice(GizWifiErrorCode result, String did) {
    }

    /** Answer to unbindDevice. */
    public void didUnbindDevice(GizWifiErrorCode result, String did) {
    }

    /** The user's bound devices: the answer to getBoundDevices, and again after a bind or unbind. */
    public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
    }

    /** Answer to channelIDUnBind. */
    public void didChannelIDUnBind(GizWifiErrorCode result) {
    }
}
