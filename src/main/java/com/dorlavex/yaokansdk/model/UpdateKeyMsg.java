package com.dorlavex.yaokansdk.model;

/**
 * Tells other clients that a key now has learned codes under a new id.
 */
public class UpdateKeyMsg {
    private String id;
    private String key;

    public UpdateKeyMsg(String id, String key) {
        this.id = id;
        this.key = key;
    }
}
