package com.hj.devices.yxService;

import com.huawei.hms.support.api.push.HuaweiPush;

/**
 * 华为推送接收类
 */
public class HWPushService extends HuaweiPush {

}
