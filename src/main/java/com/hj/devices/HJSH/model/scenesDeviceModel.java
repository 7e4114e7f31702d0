/*
 * Describes one scene device with up to three keys, each with a name, a status and an image id,
 * plus a group and a device name. The three-argument constructor keeps every default, while the
 * seven-argument one replaces the device name and all three key names. toString leaves out the
 * group and the image ids.
 */
package com.hj.devices.HJSH.model;

import java.io.Serializable;

public class scenesDeviceModel implements Serializable {

    public scenesDeviceModel(int deviceId, int deviceBigType, int deviceSmallType) {
        this.deviceId = deviceId;
        this.deviceBigType = deviceBigType;
        this.deviceSmallType = deviceSmallType;
    }

    /**
     * Passing null for a name replaces its default with null rather than keeping the default.
     */
    public scenesDeviceModel(int deviceId, int deviceBigType, int deviceSmallType, String deviceName, String deviceOneKeyName, String deviceTwoKeyName, String deviceThreeKeyName) {
        this.deviceId = deviceId;
        this.deviceBigType = deviceBigType;
        this.deviceSmallType = deviceSmallType;
        this.deviceName = deviceName;
        this.deviceOneKeyName = deviceOneKeyName;
        this.deviceTwoKeyName = deviceTwoKeyName;
        this.deviceThreeKeyName = deviceThreeKeyName;
    }

    public int deviceId;
    public int deviceBigType;
    public int deviceSmallType;

    /**
     * groupId defaults to 255 and groupName to "无" until a caller assigns a group.
     */
    public int groupId = 255;

    public String groupName = "无";

    public String deviceName = "无";
    public String deviceOneKeyName = "场景一";
    public String deviceTwoKeyName = "场景二";
    public String deviceThreeKeyName = "场景三";

    /**
     * Each key's status and image id start at 0 and change only when callers set them, since no
     * method in this class updates them.
     */
    public int deviceOneKeyStatus = 0;
    public int deviceTwoKeyStatus = 0;
    public int deviceThreeKeyStatus = 0;
    public int deviceOneKeyImgId = 0;
    public int deviceTwoKeyImgId = 0;
    public int deviceThreeKeyImgId = 0;


    @Override
    public String toString() {
        return "scenesDeviceModel{" +
                "deviceId='" + deviceId + '\'' +
                ", deviceBigType='" + deviceBigType + '\'' +
                ", deviceSmallType='" + deviceSmallType + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceOneKeyName='" + deviceOneKeyName + '\'' +
                ", deviceTwoKeyName='" + deviceTwoKeyName + '\'' +
                ", deviceThreeKeyName='" + deviceThreeKeyName + '\'' +
                ", deviceOneKeyStatus='" + deviceOneKeyStatus + '\'' +
                ", deviceTwoKeyStatus='" + deviceTwoKeyStatus + '\'' +
                ", deviceThreeKeyStatus='" + deviceThreeKeyStatus + '\'' +
                '}';
    }
}
