/*
 * Carries a soft-AP configuration's outcome: a result flag, the configured hub's did and MAC, and
 * a message, all filled in through setters.
 */
package com.dorlavex.yaokansdk.model;

/**
 * Outcome of a soft-AP configuration: the configured hub's MAC and did and a message.
 */
public class SoftApConfigResult {
    /**
     * Stays false until setResult(true) is called, since a boolean field starts false.
     */
    private boolean result;
    private String did;
    private String mac;
    private String msg;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
