package com.dorlavex.yaokansdk.model;

/**
 * A remote as the app's own store describes it: remote id, device type id and name.
 */
public class RemoteControl {
    private String rid;
    private int tId;
    private String name;

    public String getRid() {
        return rid;
    }

    public int gettId() {
        return tId;
    }

    public String getName() {
        return name;
    }
}
