package com.dorlavex.yaokansdk.model;

/**
 * Registration a hub receives on its own access point: the cloud host, the Wi-Fi to join, its did
 * and the app user.
 */
public class SoftApRegister {
    private String host;
    private String port;
    private String ssid;
    private String psw;
    private String did;
    private String uid;

    public SoftApRegister(String host, String port, String ssid, String psw, String did, String uid) {
        this.host = host;
        this.port = port;
        this.ssid = ssid;
        this.psw = psw;
        this.did = did;
        this.uid = uid;
    }
}
