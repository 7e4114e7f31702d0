/*
 * Plain alarm record with public string fields, most preset to fixed placeholder values. data has
 * no default, so toString prints it as null until it is assigned.
 */
package com.hj.devices.HJSH.model;

public class AlarmInfo {
    public String type = "0";
    public String data;
    public String title = "无";
    public String name = "10080";
    public String position = "示例公司";
    public String time = "2012";

    @Override
    public String toString() {
        return "AlarmInfo{" +
                "type='" + type + '\'' +
                ", data='" + data + '\'' +
                ", title='" + title + '\'' +
                ", name='" + name + '\'' +
                ", position='" + position + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
