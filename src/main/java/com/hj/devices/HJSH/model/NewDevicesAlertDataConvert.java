/*
 * OkGo converter that turns an HTTP response body into a NewDevicesAlertDataEntity through Gson.
 * It returns null when there is no body, when the text is empty, or when JsonUtils.isJsonObj
 * rejects the text.
 */
package com.hj.devices.HJSH.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.hj.devices.utils.JsonUtils;
import com.lzy.okgo.convert.Converter;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class NewDevicesAlertDataConvert implements Converter<NewDevicesAlertDataEntity> {
    private Gson mGson;

    @Override
    public NewDevicesAlertDataEntity convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        NewDevicesAlertDataEntity data = null;
        String json = body.string();
        if (!TextUtils.isEmpty(json)) {
            if (JsonUtils.getInstance().isJsonObj(json)) {
                // Gson is created on first use, and later calls on this converter instance reuse
                // it.
                if (mGson == null) {
                    mGson = new Gson();
                }
                data = mGson.fromJson(json, NewDevicesAlertDataEntity.class);
                return data;
            }
        }
        return null;
    }
}
