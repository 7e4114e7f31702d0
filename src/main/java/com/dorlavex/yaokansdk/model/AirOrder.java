package com.dorlavex.yaokansdk.model;

import android.text.TextUtils;

/**
 * One air-conditioner setting to send: mode, fan speed, temperature and the two swing settings.
 */
public class AirOrder {
    private String mode;
    private String speed;
    private String temp;
    private String ver;
    private String hor;

    public AirOrder(String mode, String speed, String temp, String ver, String hor) {
        this.mode = mode;
        this.speed = speed;
        this.temp = temp;
        this.ver = ver;
        this.hor = hor;
    }

    /**
     * The key the hub plays for this setting, in the hub's status notation: mode letter (a auto,
     * d dry, r cold, h hot, w wind), "s"+speed, temperature, "u1"/"u0" vertical and "l1"/"l0"
     * horizontal swing, joined by "_", e.g. cold, speed 1, 26 degrees, vertical swing on:
     * "r_s1_26_u1_l0". An empty speed is "s0" (auto), an empty temperature stays empty.
     */
    public String toKey() {
        String m;
        switch (mode == null ? "" : mode) {
            case "auto":
                m = "a";
                break;
            case "dry":
                m = "d";
                break;
            case "hot":
                m = "h";
                break;
            case "wind":
                m = "w";
                break;
            default:
                m = "r";
        }
        String s = "s" + (TextUtils.isEmpty(speed) ? "0" : speed);
        String t = temp == null ? "" : temp;
        String u = "verticalOn".equals(ver) ? "u1" : "u0";
        String l = "horizontalOn".equals(hor) ? "l1" : "l0";
        return m + "_" + s + "_" + t + "_" + u + "_" + l;
    }

    public String getMode() {
        return mode;
    }

    public String getSpeed() {
        return speed;
    }

    public String getTemp() {
        return temp;
    }

    public String getVer() {
        return ver;
    }

    public String getHor() {
        return hor;
    }
}
