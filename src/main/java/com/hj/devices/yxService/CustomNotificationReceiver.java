/*
 * Receives NIM custom-notification broadcasts and logs the content, session id and session type of
 * each one.
 */
package com.hj.devices.yxService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hj.devices.utils.SysLog;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

/**
 * 自定义推送消息接收器
 * <p/>
 */
public class CustomNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The expected action is built from this app's package name, so an intent with any other
        // action returns before its extras are read.
        String action = context.getPackageName() + ".ACTION.RECEIVE_CUSTOM_NOTIFICATION";

        if (!action.equals(intent.getAction())) {
            return;
        }
        CustomNotification notification = (CustomNotification) intent.getSerializableExtra("com.netease.nim.EXTRA.BROADCAST_MSG");
        SysLog.i("demo", "receive custom notification: " + notification.getContent()
                + " from :" + notification.getSessionId() + "/" + notification.getSessionType());
    }
}
