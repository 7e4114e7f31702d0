/*
 * Parameter row record. The one-argument constructor sets only title, while the four-argument one
 * fills type, serial_number, name and isForever and leaves title at -1.
 */
package com.hj.devices.HJSH.model;

import com.hj.devices.utils.SecurityUtils;

public class ParameterInfo {
    public int title = -1;
    public int type;
    public int serial_number;
    public String name;
    public int isForever;
    public int isClick;

    public ParameterInfo(int title) {
        this.title = title;
    }

    public ParameterInfo(int type, int serial_number, String name, int isForever) {
        this.type = type;
        this.serial_number = serial_number;
        this.name = name;
        this.isForever = isForever;
    }

    @Override
    public String toString() {
        return "ParameterInfo{" +
                "title=" + title +
                ", type=" + type +
                ", serial_number=" + serial_number +
                ", name='" + name + '\'' +
                ", isForever=" + isForever +
                ", isClick=" + isClick +
                '}';
    }

    /**
     * Here type is a parameter, not the field of that name. The value from SecurityUtils.getAnd
     * becomes 0 when it is zero and 1 for any other result, negatives included.
     */
    public void setisClick(int isClick, int type) {
        int i = SecurityUtils.getAnd(isClick, type);
        if (i == 0) {
            this.isClick = 0;
        } else {
            this.isClick = 1;
        }
    }
}
