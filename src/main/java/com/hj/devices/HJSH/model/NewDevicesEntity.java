/*
 * Serializable bean for one device record with seven private String fields, each reached through a
 * plain getter and setter; no setter checks or converts its value.
 */
package com.hj.devices.HJSH.model;

import java.io.Serializable;

public class NewDevicesEntity implements Serializable {
    /**
     * Like every other field here it is a String, so a caller that needs a number has to parse it
     * and handle null or non-numeric text.
     */
    private String alarmCount;
    private String commandId;
    private String devicesId;
    private String locationFullName;
    private String locationId;
    private String locationName;
    /**
     * Stored as raw text; this class defines no set of allowed values.
     */
    private String status;

    public String getAlarmCount() {
        return alarmCount;
    }

    public void setAlarmCount(String alarmCount) {
        this.alarmCount = alarmCount;
    }

    public String getCommandId() {
        return commandId;
    }

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    public String getDevicesId() {
        return devicesId;
    }

    public void setDevicesId(String devicesId) {
        this.devicesId = devicesId;
    }

    public String getLocationFullName() {
        return locationFullName;
    }

    public void setLocationFullName(String locationFullName) {
        this.locationFullName = locationFullName;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Prints all seven fields in single quotes, so an unset field appears as 'null'.
     */
    @Override
    public String toString() {
        return "NewDevicesEntity{" +
                "alarmCount='" + alarmCount + '\'' +
                ", commandId='" + commandId + '\'' +
                ", devicesId='" + devicesId + '\'' +
                ", locationFullName='" + locationFullName + '\'' +
                ", locationId='" + locationId + '\'' +
                ", locationName='" + locationName + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
