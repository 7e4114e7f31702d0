package com.dorlavex.yaokansdk.model;

/**
 * A brand of remotes of one device type.
 */
public class Brand {
    private int bid;
    private String name;

    public int getBid() {
        return bid;
    }

    public String getName() {
        return name;
    }
}
