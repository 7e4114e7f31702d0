/*
 * Stand-in for the Gizwits device SDK (com.gizwits.gizwifisdk), which no registry serves.
 * A sub-device of a gateway: one security zone (wired, wireless or remote control). It is
 * reached through its gateway, so it is ready when the gateway is subscribed and online.
 */
package com.gizwits.gizwifisdk.api;

import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.concurrent.ConcurrentHashMap;

public class GizWifiSubDevice extends GizWifiDevice {

    final transient GizWifiCentralControlDevice central;
    final transient GizSimGateway.Zone zone;
    private final String subDid;
    private final String subProductKey;

    GizWifiSubDevice(GizWifiCentralControlDevice central, GizSimGateway.Zone zone, String subProductKey) {
        super(central.sdk, central.did, central.mac, subProductKey);
        this.central = central;
        this.zone = zone;
        this.subDid = zone.subDid();
        this.subProductKey = subProductKey;
    }

    /** Numeric id; its low 8 bits are the zone number. */
    public String getSubDid() {
        return subDid;
    }

    public String getSubProductKey() {
        return subProductKey;
    }

    /** The zone's name. */
    @Override
    public String getAlias() {
        return zone.name;
    }

    @Override
    public boolean isSubscribed() {
        return central.isSubscribed();
    }

    @Override
    GizWifiErrorCode ready() {
        GizWifiErrorCode r = super.ready();
        if (r == GizWifiErrorCode.GIZ_SDK_SUCCESS && !sdk.gateway(did).hasZone(zone)) {
            return GizWifiErrorCode.GIZ_OPENAPI_DEVICE_NOT_FOUND;
        }
        return r;
    }

    @Override
    ConcurrentHashMap<String, Object> simStatus() {
        return sdk.gateway(did).zoneStatus(zone);
    }

    @Override
    void simWrite(ConcurrentHashMap<String, Object> data, int sn) {
        GizSimGateway g = sdk.gateway(did);
        g.writeZone(zone, data);
        sdk.deliverData(this, GizWifiErrorCode.GIZ_SDK_SUCCESS, g.zoneStatus(zone), sn);
    }
}
