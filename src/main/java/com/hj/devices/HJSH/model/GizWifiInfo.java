/*
 * Holds a device with its display title; isOnline starts true until it is set otherwise.
 */
package com.hj.devices.HJSH.model;

import com.gizwits.gizwifisdk.api.GizWifiDevice;

import java.io.Serializable;

public class GizWifiInfo implements Serializable {
    public GizWifiDevice device;
    public String title;
    public boolean isOnline = true;

}
