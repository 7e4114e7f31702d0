/*
 * Check that getCode() == 0 before using getData(). Here the alarm comes as a single object, not
 * inside a resultList.
 */
package com.hj.devices.HJSH.model;

/**
 * One indoor-unit alarm: {code, msg, data:alarm}; code 0 means found.
 */
public class NewDevicesAlertOneDataEntity {
    private int code;
    private String msg;
    private NewDevicesAlertEntity data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public NewDevicesAlertEntity getData() {
        return data;
    }

    @Override
    public String toString() {
        return "NewDevicesAlertOneDataEntity{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }
}
