package com.hj.devices.utils;

/**
 * One stored infrared remote of a hub, as the server lists it (the fields it is saved with:
 * controllerId, name, tId, rId, mac, code).
 */
public class YKDeviceRemoteControlEntity {
    private String controllerId;
    private String name;
    private String tId;
    private String rId;
    private String mac;
    private String code;

    public String getControllerId() {
        return controllerId;
    }

    public String getName() {
        return name;
    }

    public String getRid() {
        return rId;
    }

    public String getTid() {
        return tId;
    }

    @Override
    public String toString() {
        return "YKDeviceRemoteControlEntity{controllerId='" + controllerId + "', name='" + name
                + "', tId='" + tId + "', rId='" + rId + "', mac='" + mac + "', code='" + code + "'}";
    }
}
