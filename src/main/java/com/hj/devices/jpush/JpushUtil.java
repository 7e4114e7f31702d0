package com.hj.devices.jpush;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.SharedPrefData;

/**
 * The JPush alias of this install and its notifications.
 */
public final class JpushUtil {

    private static int sequence;

    private JpushUtil() {
    }

    /**
     * Names this install in JPush by alias, so pushes for the user reach it. An empty alias
     * takes the user id stored for JPush at login (pref jiguang_user_id); with none, the alias
     * is removed.
     */
    public static void setAlias(Context context, String alias) {
        String name = TextUtils.isEmpty(alias) ? SharedPrefData.getString("jiguang_user_id", "") : alias;
        if (TextUtils.isEmpty(name)) {
            JPushInterface.deleteAlias(context, ++sequence);
        } else {
            JPushInterface.setAlias(context, ++sequence, name);
        }
    }

    /** Removes every notification JPush posted. */
    public static void clearNotifacion() {
        JPushInterface.clearAllNotifications(CoralApplication.getContext());
    }
}
