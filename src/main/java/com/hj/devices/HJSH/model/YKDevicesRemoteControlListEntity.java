package com.hj.devices.HJSH.model;

import com.hj.devices.utils.YKDeviceRemoteControlEntity;

/**
 * The remotes stored for a hub: {code, msg, data:{resultList:[remote…]}}.
 */
public class YKDevicesRemoteControlListEntity extends ResultListEntity<YKDeviceRemoteControlEntity> {
}
