package com.dorlavex.yaokansdk.model;

import com.dorlavex.litepal.crud.LitePalSupport;

/**
 * For a key that has a reverse code ("key_r"), which of the two was sent last for a remote.
 */
public class LastKey extends LitePalSupport {
    private String rid;
    private String keyName;
    private String last;

    public LastKey() {
    }

    public LastKey(String rid, String keyName) {
        this.rid = rid;
        this.keyName = keyName;
    }

    public String getLast() {
        return last;
    }

    public void setLast(String last) {
        this.last = last;
    }
}
