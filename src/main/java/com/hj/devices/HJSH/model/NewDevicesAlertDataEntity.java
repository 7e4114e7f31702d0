package com.hj.devices.HJSH.model;

/**
 * A page of indoor-unit alarms: {code, msg, data:{resultList:[alarm…]}}.
 */
public class NewDevicesAlertDataEntity extends ResultListEntity<NewDevicesAlertEntity> {
}
