package com.dorlavex.yaokansdk.model;

/**
 * A hub's status report of a sub-device (MPE_STATUS_REPORT).
 */
public class MpeStatusReport {
    private String cmd;
    private String mac;
    private String status;

    public String getMac() {
        return mac;
    }

    public String getStatus() {
        return status;
    }
}
