/*
 * Stand-in for Huawei HMS's HuaweiApiClient (com.huawei.hms.api), which no registry serves.
 * HMS Core is a Huawei phone service that is not here: connect() logs that it cannot connect.
 */
package com.huawei.hms.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class HuaweiApiClient {

    private final List<Api> apis;

    private HuaweiApiClient(List<Api> apis) {
        this.apis = apis;
    }

    public void connect(Activity activity) {
        Log.w("HuaweiApiClient", "HMS Core is not on this device: not connected for " + apis);
    }

    /** Builds a client for the added services. */
    public static class Builder {
        private final List<Api> apis = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient(new ArrayList<>(apis));
        }
    }
}
