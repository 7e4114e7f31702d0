package com.hj.devices.HJSH.model;

/**
 * The user's indoor units: {code, msg, data:{resultList:[unit…]}}.
 */
public class NewDevicesDataEntity extends ResultListEntity<NewDevicesEntity> {
}
