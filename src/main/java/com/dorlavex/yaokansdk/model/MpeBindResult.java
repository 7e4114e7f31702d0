package com.dorlavex.yaokansdk.model;

/**
 * A hub's report of binding a sub-device (MPE_BIND_RESULT).
 */
public class MpeBindResult {
    private String cmd;
    private String mac;
    private String result;

    public String getMac() {
        return mac;
    }

    public String getResult() {
        return result;
    }
}
