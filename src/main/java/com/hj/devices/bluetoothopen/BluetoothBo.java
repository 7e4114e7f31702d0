package com.hj.devices.bluetoothopen;

import java.util.Date;

/**
 * What a Bluetooth door unlock code is made from: the community, the room and the last day the
 * code opens the door.
 */
public class BluetoothBo {

    private String communityCode;
    private String roomCode;
    private Date endDate;

    public String getCommunityCode() {
        return communityCode;
    }

    public void setCommunityCode(String communityCode) {
        this.communityCode = communityCode;
    }

    public String getRoomCode() {
        return roomCode;
    }

    public void setRoomCode(String roomCode) {
        this.roomCode = roomCode;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
