/*
 * Stand-in for the Gizwits device SDK (com.gizwits.gizwifisdk), which no registry serves.
 * A central-control device: the security / smart-home gateway, with its zones as sub-devices.
 * Data-point writes change the gateway's mode; "binary" writes carry the gateway's own command
 * frames (see GizSimGateway for the protocol).
 */
package com.gizwits.gizwifisdk.api;

import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiCentralControlDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GizWifiCentralControlDevice extends GizWifiDevice {

    /** One sub-device object per zone, so that the app can compare them by identity. */
    private final transient Map<GizSimGateway.Zone, GizWifiSubDevice> subs = new HashMap<>();

    GizWifiCentralControlDevice(GizWifiSDK sdk, String did, String mac, String productKey) {
        super(sdk, did, mac, productKey);
    }

    /** Lists the gateway's zones; answered by didDiscovered of the central listener. */
    public void getSubDevices() {
        sdk.run(new Runnable() {
            public void run() {
                GizWifiErrorCode r = ready();
                deliverSubs(r, r == GizWifiErrorCode.GIZ_SDK_SUCCESS ? subList() : new ArrayList<GizWifiSubDevice>());
            }
        });
    }

    /** Removes the zone with this sub-device id; answered by didDiscovered with the zones left. */
    public void deleteSubDevice(final String subDid) {
        sdk.run(new Runnable() {
            public void run() {
                GizWifiErrorCode r = ready();
                if (r == GizWifiErrorCode.GIZ_SDK_SUCCESS && !sdk.gateway(did).deleteZone(subDid)) {
                    r = GizWifiErrorCode.GIZ_OPENAPI_DEVICE_NOT_FOUND;
                }
                deliverSubs(r, r == GizWifiErrorCode.GIZ_SDK_SUCCESS || r == GizWifiErrorCode.GIZ_OPENAPI_DEVICE_NOT_FOUND
                        ? subList() : new ArrayList<GizWifiSubDevice>());
            }
        });
    }

    @Override
    ConcurrentHashMap<String, Object> simStatus() {
        return sdk.gateway(did).status();
    }

    @Override
    void simWrite(ConcurrentHashMap<String, Object> data, int sn) {
        GizSimGateway g = sdk.gateway(did);
        Object binary = data.get("binary");
        if (binary instanceof byte[]) {
            GizSimGateway.Reply reply = g.command((byte[]) binary);
            ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
            map.put("binary", reply.frame);
            sdk.deliverData(this, GizWifiErrorCode.GIZ_SDK_SUCCESS, map, sn);
            for (byte[] report : reply.reports) {
                g.reportFrame(report);
            }
        } else {
            boolean modeChanged = g.writeData(data);
            sdk.deliverData(this, GizWifiErrorCode.GIZ_SDK_SUCCESS, g.status(), sn);
            if (modeChanged) {
                g.reportStatus();
            }
        }
    }

    GizWifiSubDevice sub(GizSimGateway.Zone zone) {
        synchronized (subs) {
            GizWifiSubDevice s = subs.get(zone);
            if (s == null) {
                s = new GizWifiSubDevice(this, zone, sdk.cloud().subProductKey(zone.group));
                subs.put(zone, s);
            }
            return s;
        }
    }

    private List<GizWifiSubDevice> subList() {
        List<GizWifiSubDevice> list = new ArrayList<>();
        for (GizSimGateway.Zone z : sdk.gateway(did).zoneList()) {
            list.add(sub(z));
        }
        return list;
    }

    private void deliverSubs(final GizWifiErrorCode result, final List<GizWifiSubDevice> list) {
        sdk.deliver(new Runnable() {
            public void run() {
                GizWifiDeviceListener l = listener;
                if (l instanceof GizWifiCentralControlDeviceListener) {
                    ((GizWifiCentralControlDeviceListener) l).didDiscovered(result, GizWifiCentralControlDevice.this, new ArrayList<>(list));
                }
            }
        });
    }
}
