/*
 * Converts an OkGo HTTP response into a YXOpenDoorResult by reading the body as text, checking it,
 * then mapping it with Gson.
 */
package com.hj.devices.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lzy.okgo.convert.Converter;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class YXOpenDoorConvert implements Converter<YXOpenDoorResult> {
    private Gson mGson;

    public YXOpenDoorConvert() {
    }

    @Override
    public YXOpenDoorResult convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body != null) {
            // body.string() reads the whole body and consumes the stream, so the body can be read
            // only once here.
            String res_string = body.string();
            if (!TextUtils.isEmpty(res_string) && JsonUtils.getInstance().isJsonObj(res_string)) {
                if (mGson == null) {
                    mGson = new Gson();
                }
                // 使用 gson 解析
                YXOpenDoorResult result = mGson.fromJson(res_string, YXOpenDoorResult.class);
                return result;
            }
        }
        // Null is returned when the body is missing, the text is empty, or isJsonObj rejects it,
        // so callers must handle null.
        return null;
    }
}
