/*
 * Stand-in for the NetEase NIM SDK's MessageNotifierCustomization (com.netease.nimlib.sdk.msg), which no registry serves:
 * the app's texts for message notifications (null: NIM's own).
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MessageNotifierCustomization {

    String makeNotifyContent(String nick, IMMessage message);

    String makeRevokeMsgTip(String revokeAccount, IMMessage item);

    String makeTicker(String nick, IMMessage message);
}
