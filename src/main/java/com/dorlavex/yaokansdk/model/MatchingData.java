package com.dorlavex.yaokansdk.model;

/**
 * One candidate remote of a brand and type, offered while matching a remote key by key: its id,
 * name and model, and the whole remote with its key codes (getRemoteCtrl) to try keys and save.
 */
public class MatchingData {
    private String rid;
    private String name;
    private String rmodel;
    private int bid;
    private int be_rc_type;
    private transient RemoteCtrl remoteCtrl;

    public String getRid() {
        return rid;
    }

    public String getName() {
        return name;
    }

    public String getRmodel() {
        return rmodel;
    }

    public int getBid() {
        return bid;
    }

    public int getBe_rc_type() {
        return be_rc_type;
    }

    public RemoteCtrl getRemoteCtrl() {
        return remoteCtrl;
    }

    public void setRemoteCtrl(RemoteCtrl remoteCtrl) {
        this.remoteCtrl = remoteCtrl;
    }
}
