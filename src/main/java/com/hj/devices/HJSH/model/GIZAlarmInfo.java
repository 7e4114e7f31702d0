/*
 * Public-field alarm record whose strings start empty and whose numbers start at zero, so a newly
 * built instance has no null fields.
 */
package com.hj.devices.HJSH.model;

public class GIZAlarmInfo {
    public String title = "";
    public String did = "";
    public String handle = "";
    public String handler = "";
    public int house_id = 0;
    public int id = 0;
    public String mac = "";
    public int read = 0;
    public String time = "";
    public int type = 0;
    public int village_id = 0;
    public String village_name = "";

    /**
     * Leaves title out of the text form and prints every other field, with the strings in single
     * quotes.
     */
    @Override
    public String toString() {
        return "GIZAlarmInfo{" +
                "did='" + did + '\'' +
                ", handle='" + handle + '\'' +
                ", handler='" + handler + '\'' +
                ", house_id=" + house_id +
                ", id=" + id +
                ", mac='" + mac + '\'' +
                ", read=" + read +
                ", time='" + time + '\'' +
                ", type=" + type +
                ", village_id=" + village_id +
                ", village_name='" + village_name + '\'' +
                '}';
    }
}
