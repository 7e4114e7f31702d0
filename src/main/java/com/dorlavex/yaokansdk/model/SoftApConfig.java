package com.dorlavex.yaokansdk.model;

/**
 * What a soft-AP configuration hands to the hub: the home Wi-Fi, the hub's device id and the app user.
 */
public class SoftApConfig {
    private String ssid;
    private String psw;
    private String did;
    private String uid;

    public SoftApConfig(String ssid, String psw, String did, String uid) {
        this.ssid = ssid;
        this.psw = psw;
        this.did = did;
        this.uid = uid;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPsw() {
        return psw;
    }

    public String getDid() {
        return did;
    }

    public String getUid() {
        return uid;
    }
}
