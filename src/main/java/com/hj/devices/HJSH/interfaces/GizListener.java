/*
 * Groups one callback interface per device operation (discovery, child discovery, bind, unbind,
 * data receipt, subscription, custom info) under a single outer type. Each one extends
 * GizListenerBase, so an implementation must also provide onFailure next to its success method,
 * and that success method gets the SDK's error code as its first argument.
 */
package com.hj.devices.HJSH.interfaces;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSubDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.hj.devices.HJSH.model.GizDeviceData;

import java.util.List;

public interface GizListener {
    interface didDiscovered extends GizListenerBase {
        void onDidDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList);
    }

    /**
     * Uses the same method name, onDidDiscovered, as didDiscovered but takes a list of
     * sub-devices.
     */
    interface didChildDiscovered extends GizListenerBase {
        void onDidDiscovered(GizWifiErrorCode result, List<GizWifiSubDevice> deviceList);
    }

    interface didBindDevice extends GizListenerBase {
        void onDidBindDevice(GizWifiErrorCode result, String did);
    }

    interface didUnbindDevice extends GizListenerBase {
        void onDidUnbindDevice(GizWifiErrorCode result);
    }

    interface didReceiveData extends GizListenerBase {
        void onDidReceiveData(GizWifiErrorCode result, GizWifiDevice device,
                              GizDeviceData data, int sn);
    }

    interface setSubscribe extends GizListenerBase {
        void onSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed);
    }

    interface didSetCustomInfo extends GizListenerBase {
        void onDidSetCustomInfo(GizWifiErrorCode result);
    }

}
