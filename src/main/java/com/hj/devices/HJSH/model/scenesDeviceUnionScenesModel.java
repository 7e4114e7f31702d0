/*
 * Links one device to a scene. It holds the device id, types, group and name alongside the linked
 * scene's id, name and image id, plus a link flag. Its constructor sets only the three device
 * numbers.
 */
package com.hj.devices.HJSH.model;

import java.io.Serializable;

public class scenesDeviceUnionScenesModel implements Serializable {

    public scenesDeviceUnionScenesModel(int deviceId, int deviceBigType, int deviceSmallType) {
        this.deviceId = deviceId;
        this.deviceBigType = deviceBigType;
        this.deviceSmallType = deviceSmallType;
    }

    public int deviceId;
    public int deviceBigType;
    public int deviceSmallType;

    public int groupId = 255;

    public String groupName = "无";

    public String deviceName = "无";

    public boolean deviceUnionStatus;

    /**
     * The linked-scene id starts at -1, and toString prints neither it nor the link flag.
     */
    public int deviceUnionScenesId = -1;
    public String deviceUnionScenesName = "场景一";
    public int deviceUnionImgId = 0;


    @Override
    public String toString() {
        return "scenesDeviceUnionScenesModel{" +
                "deviceId='" + deviceId + '\'' +
                ", deviceBigType='" + deviceBigType + '\'' +
                ", deviceSmallType='" + deviceSmallType + '\'' +
                ", deviceName='" + deviceName + '\'' +
                '}';
    }
}
