/*
 * Describes one wall switch with up to three keys, each with a name, a chosen value, a status and
 * an image id, plus an all-keys chosen value, a group and a device name. All fields are public
 * ints or strings that callers read and set directly. The seven-argument constructor replaces only
 * the device name and the key names.
 */
package com.hj.devices.HJSH.model;

import java.io.Serializable;

public class switchModel implements Serializable {

    public int deviceId;
    public int deviceBigType;
    public int deviceSmallType;

    public int groupId = 255;

    public String groupName = "无";

    public String deviceName = "无";
    public String deviceOneKeyName = "灯一";
    public String deviceTwoKeyName = "灯二";
    public String deviceThreeKeyName = "灯三";

    /**
     * The chosen values are ints here, while curtainModel and socketModel keep deviceAllKeyChoosed
     * as a boolean, so code shared across these models cannot treat that field the same way.
     */
    public int deviceOneKeyChoosed = 0;
    public int deviceTwoKeyChoosed = 0;
    public int deviceThreeKeyChoosed = 0;
    public int deviceAllKeyChoosed = 0;
    public int deviceOneKeyStatus = 0;
    public int deviceTwoKeyStatus = 0;
    public int deviceThreeKeyStatus = 0;
    public int deviceOneKeyImgId = 0;
    public int deviceTwoKeyImgId = 0;
    public int deviceThreeKeyImgId = 0;

    public switchModel(int deviceId, int deviceBigType, int deviceSmallType) {
        this.deviceId = deviceId;
        this.deviceBigType = deviceBigType;
        this.deviceSmallType = deviceSmallType;
    }

    public switchModel(int deviceId, int deviceBigType, int deviceSmallType, String deviceName, String deviceOneKeyName, String deviceTwoKeyName, String deviceThreeKeyName) {
        this.deviceId = deviceId;
        this.deviceBigType = deviceBigType;
        this.deviceSmallType = deviceSmallType;
        this.deviceName = deviceName;
        this.deviceOneKeyName = deviceOneKeyName;
        this.deviceTwoKeyName = deviceTwoKeyName;
        this.deviceThreeKeyName = deviceThreeKeyName;
    }

    @Override
    public String toString() {
        // Prints the names and statuses but leaves out the group, the chosen values and the image
        // ids.
        return "switchModel{" +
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
