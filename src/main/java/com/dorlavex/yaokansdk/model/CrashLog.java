package com.dorlavex.yaokansdk.model;

import com.dorlavex.litepal.crud.LitePalSupport;

/**
 * A failure the SDK noted for later inspection (tag, text, time), kept in the SDK database.
 */
public class CrashLog extends LitePalSupport {
    private String tag;
    private String msg;
    private long time;

    public CrashLog() {
    }

    public CrashLog(String tag, String msg) {
        this.tag = tag;
        this.msg = msg;
        this.time = System.currentTimeMillis();
    }

    public String getTag() {
        return tag;
    }

    public String getMsg() {
        return msg;
    }
}
