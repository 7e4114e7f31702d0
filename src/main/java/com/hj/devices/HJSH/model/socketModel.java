/*
 * Describes one socket device by its id and two type numbers, with a group, a device name, a
 * single key name and status, and a selection flag. toString prints the device fields and the key,
 * but not the group or the flag.
 */
package com.hj.devices.HJSH.model;

import java.io.Serializable;

public class socketModel implements Serializable {

    public socketModel(int deviceId, int deviceBigType, int deviceSmallType) {
        this.deviceId = deviceId;
        this.deviceBigType = deviceBigType;
        this.deviceSmallType = deviceSmallType;
    }

    /**
     * Unlike the three-argument form, this replaces the name defaults "无" and "插座" with the
     * arguments, null included.
     */
    public socketModel(int deviceId, int deviceBigType, int deviceSmallType, String deviceName, String deviceOneKeyName) {
        this.deviceId = deviceId;
        this.deviceBigType = deviceBigType;
        this.deviceSmallType = deviceSmallType;
        this.deviceName = deviceName;
        this.deviceOneKeyName = deviceOneKeyName;
    }

    public int deviceId;
    public int deviceBigType;
    public int deviceSmallType;

    public int groupId = 255;

    /**
     * groupName has no default, so it stays null until set, while groupId starts at 255.
     */
    public String groupName;

    public String deviceName = "无";
    public String deviceOneKeyName = "插座";

    public int deviceOneKeyStatus = 0;

    public boolean deviceAllKeyChoosed = false;

    @Override
    public String toString() {
        return "socketModel{" +
                "deviceId='" + deviceId + '\'' +
                ", deviceBigType='" + deviceBigType + '\'' +
                ", deviceSmallType='" + deviceSmallType + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceOneKeyName='" + deviceOneKeyName + '\'' +
                ", deviceOneKeyStatus='" + deviceOneKeyStatus + '\'' +
                '}';
    }
}
