package com.dorlavex.yaokansdk.model;

import com.dorlavex.litepal.crud.LitePalSupport;

/**
 * A hub's power-consumption report of an air conditioner ("powerCon"), kept in the SDK database.
 */
public class AirPower extends LitePalSupport {
    private String mac;
    private String powerCon;
    private String rc_id;
    private long time = System.currentTimeMillis();

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getPowerCon() {
        return powerCon;
    }
}
