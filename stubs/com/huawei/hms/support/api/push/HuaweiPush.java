/*
 * Stand-in for Huawei HMS's HuaweiPush (com.huawei.hms.support.api.push), which no registry
 * serves: PUSH_API names the push service for HuaweiApiClient.Builder.addApi.
 */
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.Api;

public class HuaweiPush {

    public static final Api PUSH_API = new Api("HuaweiPush.API");

    public HuaweiPush() {
    }
}
