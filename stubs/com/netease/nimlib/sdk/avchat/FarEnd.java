/*
 * Part of the NetEase NIM stand-in (not a class of the NIM SDK): lets a run play the far side of
 * a call, the door station that calls the app.
 *   FarEnd.call("door-account", AVChatType.VIDEO, "extra text")  delivers an incoming call
 *       (a new chat id) to the AVChatManager.observeIncomingCall observers, on the main looper;
 *   FarEnd.call(avChatData)  delivers a call made by the run (its own chat id);
 *   FarEnd.hangUp(chatId)  hangs up from the far side: the observeHangUpNotification observers
 *       get an AVChatCommonEvent, on the main looper;
 *   FarEnd.state(chatId)  what became of the call (RINGING, ACCEPTED, HUNG_UP by the app,
 *       HUNG_UP_BY_FAR_END; null for an unknown id).
 * A call reaches the app only while a NIM account is logged in (NIMClient.init with a LoginInfo,
 * or AuthService.login): otherwise call returns null and nothing is delivered.
 */
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

import java.util.concurrent.atomic.AtomicLong;

public final class FarEnd {

    private static final AtomicLong NEXT_CHAT_ID = new AtomicLong(1000);

    private FarEnd() {
    }

    /** Calls the logged-in account from account; the call, or null when nobody is logged in. */
    public static AVChatData call(String account, AVChatType type, String extra) {
        return call(new AVChatData(NEXT_CHAT_ID.incrementAndGet(), account, type, extra));
    }

    public static AVChatData call(AVChatData data) {
        if (NIMClient.getLoginInfo() == null) {
            return null;
        }
        AVChatManager.getInstance().ring(data);
        return data;
    }

    /** Hangs up the call from the far side; false when it is not ringing or answered. */
    public static boolean hangUp(long chatId) {
        return AVChatManager.getInstance().farHangUp(chatId);
    }

    public static AVChatManager.CallState state(long chatId) {
        return AVChatManager.getInstance().state(chatId);
    }
}
