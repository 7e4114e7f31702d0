package com.dorlavex.yaokansdk.model;

/**
 * One key/status pair of a CtrlSynStatus, e.g. power "1" or ac_status "r_s1_26_u1_l0".
 */
public class CtrlSynStatusStatus {
    private String key;
    private String status;

    public String getKey() {
        return key;
    }

    public String getStatus() {
        return status;
    }
}
