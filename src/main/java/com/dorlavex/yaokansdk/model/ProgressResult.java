/*
 * Pairs a hub's device id with its firmware update progress text, both set once in the constructor
 * and only read afterwards.
 */
package com.dorlavex.yaokansdk.model;

/**
 * Firmware update progress of one hub.
 */
public class ProgressResult {
    private String did;
    private String progress;

    public ProgressResult(String did, String progress) {
        this.did = did;
        this.progress = progress;
    }

    public String getDid() {
        return did;
    }

    public String getProgress() {
        return progress;
    }
}
