package com.dorlavex.yaokansdk.model;

/**
 * A hub's report of a remote's state ("report_status"): the remote id and key/status pairs.
 */
public class CtrlSynStatus {
    private String type;
    private String rc_id;
    private CtrlSynStatusStatus[] status;

    public String getRc_id() {
        return rc_id;
    }

    public CtrlSynStatusStatus[] getStatus() {
        return status;
    }
}
