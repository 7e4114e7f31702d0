package com.dorlavex.yaokansdk.model;

/**
 * A hub's list of the remotes it stores ("readrid"): rows of [id, name, status, type].
 */
public class BigAppleCtrlList {
    private String type;
    private Object[][] data;
    private String mac;

    public Object[][] getData() {
        return data;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
