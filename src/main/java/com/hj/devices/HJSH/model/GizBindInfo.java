/*
 * Pairs a device mac with a type string; toString prints both in quotes.
 */
package com.hj.devices.HJSH.model;

public class GizBindInfo {
    public String mac;
    public String type;

    @Override
    public String toString() {
        return "GizBindInfo{" +
                "mac='" + mac + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
