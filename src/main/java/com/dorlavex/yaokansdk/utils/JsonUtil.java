package com.dorlavex.yaokansdk.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON parsing that answers null instead of throwing.
 */
public class JsonUtil {
    /** Parses json into the given type (e.g. a HashMap of key name to RcCmd); null if it is not such JSON. */
    public static Object parseObjecta(String json, Type type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new Gson().fromJson(json, type);
        } catch (RuntimeException e) {
            Logger.e("parseObjecta: " + e.getMessage());
            return null;
        }
    }
}
