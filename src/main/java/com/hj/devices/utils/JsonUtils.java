package com.hj.devices.utils;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * JSON checks made before a server answer is handed to Gson.
 */
public final class JsonUtils {

    private static final JsonUtils INSTANCE = new JsonUtils();

    private JsonUtils() {
    }

    public static JsonUtils getInstance() {
        return INSTANCE;
    }

    /** True when the whole text is one JSON object ({...}). */
    public boolean isJsonObj(String text) {
        if (text == null) {
            return false;
        }
        try {
            return JsonParser.parseString(text).isJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            return false;
        }
    }
}
