package com.dorlavex.yaokansdk.utils;

import android.util.Log;

/**
 * The SDK's log, tagged "YKK" unless a tag is given.
 */
public class Logger {
    private static final String TAG = "YKK";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag == null ? TAG : tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag == null ? TAG : tag, String.valueOf(msg));
    }
}
