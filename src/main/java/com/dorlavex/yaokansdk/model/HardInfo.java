package com.dorlavex.yaokansdk.model;

/**
 * A hub's hardware report: MAC, IP address and Wi-Fi signal.
 */
public class HardInfo {
    private String mac;
    private String ip;
    private String signal;

    public String getMac() {
        return mac;
    }

    public String getIp() {
        return ip;
    }

    public String getSignal() {
        return signal;
    }
}
