package com.dorlavex.yaokansdk.model;

/**
 * Registration of the app with a hub over the LAN link: the cloud host the hub should use and the
 * app user.
 */
public class AppRegister {
    private String host;
    private String port;
    private String uid;

    public AppRegister(String host, String port, String uid) {
        this.host = host;
        this.port = port;
        this.uid = uid;
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }

    public String getUid() {
        return uid;
    }
}
