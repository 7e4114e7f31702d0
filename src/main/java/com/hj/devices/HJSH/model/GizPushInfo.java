/*
 * Serializable push-message fields; the strings start empty and alertType starts false, so none of
 * them start null.
 */
package com.hj.devices.HJSH.model;

import java.io.Serializable;

public class GizPushInfo implements Serializable {
    public String product_key = "";
    public String did = "";
    public String title = "";
    public String mac = "";
    public boolean alertType = false;

    /**
     * alertType is not included in the printed text.
     */
    @Override
    public String toString() {
        return "GizPushInfo{" +
                "product_key='" + product_key + '\'' +
                ", did='" + did + '\'' +
                ", title='" + title + '\'' +
                ", mac='" + mac + '\'' +
                '}';
    }
}
