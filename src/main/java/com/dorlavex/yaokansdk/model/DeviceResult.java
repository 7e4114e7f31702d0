package com.dorlavex.yaokansdk.model;

/**
 * A hub's answer about one remote it stores ("downloadrid", "delrid"): the remote id and the result.
 */
public class DeviceResult {
    private String type;
    private String rid;
    private String result;
    private String mac;

    public String getType() {
        return type;
    }

    public String getRid() {
        return rid;
    }

    public String getResult() {
        return result;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
