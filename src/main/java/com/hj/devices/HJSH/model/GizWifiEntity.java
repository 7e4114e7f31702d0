/*
 * Serializable container that pairs one device object, either a Wi-Fi, sub- or central-control
 * device, with its data and optional related records. Each constructor fills only the device it
 * receives and leaves the other device fields null, so callers tell the kind apart by which field
 * is set.
 */
package com.hj.devices.HJSH.model;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSubDevice;
import com.dorlavex.yaokansdk.model.YkDevice;

import java.io.Serializable;
import java.util.Map;

public class GizWifiEntity implements Serializable {

    public GizWifiEntity() {
    }

    public GizWifiEntity(GizWifiDevice wifiDevice) {
        this.wifiDevice = wifiDevice;
    }

    public GizWifiEntity(GizWifiSubDevice subDevice) {
        this.subDevice = subDevice;
    }

    public GizWifiEntity(GizWifiCentralControlDevice controlDevice) {
        this.controlDevice = controlDevice;
    }

    public GizWifiEntity(GizDeviceData deviceData, GizWifiSubDevice subDevice) {
        this.deviceData = deviceData;
        this.subDevice = subDevice;
    }

    public GizWifiEntity(GizDeviceData deviceData, GizWifiCentralControlDevice controlDevice) {
        this.deviceData = deviceData;
        this.controlDevice = controlDevice;
    }

    public GizWifiSubDevice subDevice;
    public GizWifiDevice wifiDevice;
    public GizWifiCentralControlDevice controlDevice;
    /**
     * Field initializers run before the constructor body, so the two-argument constructors replace
     * this fresh instance with the one passed in. No constructor assigns childDeviceData, so it
     * always starts as a fresh instance.
     */
    public GizDeviceData deviceData = new GizDeviceData();
    public GizDeviceData childDeviceData = new GizDeviceData();
    public Map<String, Object> fringerlockMap;

    public NewDevicesEntity newDevicesEntity;

    public SXTDevInfo deviceInfo;

    public YkDevice ykDevice;
}
