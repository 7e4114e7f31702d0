package com.hj.devices.HJSH.model;

import java.util.Map;

/**
 * A page of indoor-unit operation logs: {code, msg, data:{resultList:[{createDate, content,
 * operationName, communityName}…]}}.
 */
public class NewDevicesOperationLogListEntity extends ResultListEntity<Map<String, String>> {
}
