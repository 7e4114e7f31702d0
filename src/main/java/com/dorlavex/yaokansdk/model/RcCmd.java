package com.dorlavex.yaokansdk.model;

import com.dorlavex.litepal.crud.LitePalSupport;

/**
 * One key of a remote: its key name (value, e.g. "power"; "power_r" is the reverse code sent on
 * every other press), display name, code, whether it is a standard key and its order. Kept in the
 * SDK database per remote id.
 */
public class RcCmd extends LitePalSupport {
    private String rid;
    private String value;
    private String name = "";
    private String src;
    private int stand_key;
    private int order_no;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getSrc() {
        return src;
    }

    public int getStand_key() {
        return stand_key;
    }

    public int getOrder_no() {
        return order_no;
    }
}
