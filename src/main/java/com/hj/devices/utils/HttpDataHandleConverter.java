package com.hj.devices.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.convert.Converter;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Converts a JSON object answer into the type the TypeToken names. A missing or empty body, or
 * text that is not a JSON object, gives null.
 */
public class HttpDataHandleConverter<T> implements Converter<T> {

    private final TypeToken<T> typeToken;

    public HttpDataHandleConverter(TypeToken<T> typeToken) {
        this.typeToken = typeToken;
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        String json = body.string();
        if (TextUtils.isEmpty(json) || !JsonUtils.getInstance().isJsonObj(json)) {
            return null;
        }
        return new Gson().fromJson(json, typeToken.getType());
    }
}
