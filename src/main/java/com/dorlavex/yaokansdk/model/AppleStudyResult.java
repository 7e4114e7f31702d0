package com.dorlavex.yaokansdk.model;

/**
 * A hub's learning result: the signal kind (IR, 433, 315, OTHER) and the captured code.
 */
public class AppleStudyResult {
    private String type;
    private String data;

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
