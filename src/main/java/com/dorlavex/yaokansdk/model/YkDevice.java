package com.dorlavex.yaokansdk.model;

import com.dorlavex.litepal.crud.LitePalSupport;

import java.io.Serializable;

/**
 * A hub (infrared/RF remote-control center) of the user: MAC, device id, name and link state.
 * Kept in the SDK database, one row per MAC.
 */
public class YkDevice extends LitePalSupport implements Serializable {
    private static final long serialVersionUID = 1L;
    private String mac;
    private String did;
    private String name;
    private boolean online;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public String toString() {
        return "YkDevice{mac='" + mac + "', did='" + did + "', name='" + name + "', online=" + online + '}';
    }
}
