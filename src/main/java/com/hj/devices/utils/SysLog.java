package com.hj.devices.utils;

import android.util.Log;

/**
 * The app's log: android.util.Log with a null message printed as "null".
 */
public final class SysLog {

    private SysLog() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
