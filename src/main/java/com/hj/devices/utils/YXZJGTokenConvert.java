/*
 * Turns an OkGo HTTP response into a YXZJGTokenResult with the same steps as the open-door
 * converter: read the body text, check it, then map it with Gson.
 */
package com.hj.devices.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lzy.okgo.convert.Converter;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class YXZJGTokenConvert implements Converter<YXZJGTokenResult> {
    private Gson mGson;

    public YXZJGTokenConvert() {
    }

    @Override
    public YXZJGTokenResult convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body != null) {
            String res_string = body.string();
            if (!TextUtils.isEmpty(res_string) && JsonUtils.getInstance().isJsonObj(res_string)) {
                // One Gson is created on first use and reused by later calls on the same
                // converter.
                if (mGson == null) {
                    mGson = new Gson();
                }
                // 使用 gson 解析
                YXZJGTokenResult result = mGson.fromJson(res_string, YXZJGTokenResult.class);
                return result;
            }
        }
        // Null means no body, empty text, or text that isJsonObj rejects.
        return null;
    }
}
