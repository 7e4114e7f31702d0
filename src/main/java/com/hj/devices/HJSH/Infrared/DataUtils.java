package com.hj.devices.HJSH.Infrared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key/value store of the infrared screens (e.g. the air conditioner state by remote uuid).
 */
public class DataUtils {
    private static final String PREFS = "infrared_data";
    private final SharedPreferences prefs;

    public DataUtils(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored value, or "" when there is none. */
    public String getKeyStringValue(String key) {
        return prefs.getString(key, "");
    }

    public void setKeyValue(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
