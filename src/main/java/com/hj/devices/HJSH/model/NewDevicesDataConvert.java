/*
 * Parses a response into a NewDevicesDataEntity with a Gson instance that is created lazily and
 * then reused. A missing body, empty text, or text that isJsonObj rejects gives null instead.
 */
package com.hj.devices.HJSH.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.hj.devices.utils.JsonUtils;
import com.lzy.okgo.convert.Converter;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class NewDevicesDataConvert implements Converter<NewDevicesDataEntity> {
    private Gson mGson;

    @Override
    public NewDevicesDataEntity convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        NewDevicesDataEntity data = null;
        String json = body.string();
        if (!TextUtils.isEmpty(json)) {
            // Text that isJsonObj rejects never reaches fromJson and yields null.
            if (JsonUtils.getInstance().isJsonObj(json)) {
                if (mGson == null) {
                    mGson = new Gson();
                }
                data = mGson.fromJson(json, NewDevicesDataEntity.class);
                return data;
            }
        }
        return null;
    }
}
