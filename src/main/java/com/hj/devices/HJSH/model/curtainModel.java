/*
 * Describes one curtain device by its id and two type numbers, with a group, a display name, a
 * status and a selection flag. Fields are public and mutable, and toString prints only the id,
 * types, name and status.
 */
package com.hj.devices.HJSH.model;

import java.io.Serializable;

public class curtainModel implements Serializable {

    public curtainModel(int deviceId, int deviceBigType, int deviceSmallType) {
        this.deviceId = deviceId;
        this.deviceBigType = deviceBigType;
        this.deviceSmallType = deviceSmallType;
    }

    public curtainModel(int deviceId, int deviceBigType, int deviceSmallType, String deviceName) {
        this.deviceId = deviceId;
        this.deviceBigType = deviceBigType;
        this.deviceSmallType = deviceSmallType;
        this.deviceName = deviceName;
    }

    public int deviceId;
    public int deviceBigType;
    public int deviceSmallType;

    /**
     * A new model starts with groupId 255 and groupName null, unlike the scene and switch models,
     * whose groupName defaults to "无".
     */
    public int groupId = 255;

    public String groupName;

    public String deviceName = "无";

    public int deviceStatus = 0;

    public boolean deviceAllKeyChoosed = false;

    @Override
    public String toString() {
        return "curtainModel{" +
                "deviceId='" + deviceId + '\'' +
                ", deviceBigType='" + deviceBigType + '\'' +
                ", deviceSmallType='" + deviceSmallType + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceStatus='" + deviceStatus + '\'' +
                '}';
    }
}
