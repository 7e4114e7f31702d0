/*
 * Stand-in for the Gizwits device SDK (com.gizwits.gizwifisdk), which no registry serves.
 * Callbacks of a central-control device (gateway), which also lists its sub-devices.
 */
package com.gizwits.gizwifisdk.listener;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiSubDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.List;

public class GizWifiCentralControlDeviceListener extends GizWifiDeviceListener {

    /** The gateway's sub-devices: the answer to getSubDevices and deleteSubDevice. */
    public void didDiscovered(GizWifiErrorCode result, GizWifiCentralControlDevice centralControlDevice, List<GizWifiSubDevice> subDeviceList) {
    }
}
