/*
 * Turns an OkGo HTTP response into a UserRoomMsgDataEntity by reading the body as text and parsing
 * it with Gson. It returns null when there is no body, the text is empty, or the text is not a
 * JSON object.
 */
package com.hj.devices.HJSH.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.hj.devices.utils.JsonUtils;
import com.lzy.okgo.convert.Converter;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class UserRoomMsgDataEntityConvert implements Converter<UserRoomMsgDataEntity> {

    /**
     * Created on the first successful parse and reused for later ones.
     */
    private Gson mGson;

    @Override
    public UserRoomMsgDataEntity convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) return null;

        String jsonStr = body.string();
        if (!TextUtils.isEmpty(jsonStr) && JsonUtils.getInstance().isJsonObj(jsonStr)) {
            if (mGson == null) {
                mGson = new Gson();
            }
            UserRoomMsgDataEntity userRoomMsg = mGson.fromJson(jsonStr, UserRoomMsgDataEntity.class);
            return userRoomMsg;
        }
        return null;
    }
}
