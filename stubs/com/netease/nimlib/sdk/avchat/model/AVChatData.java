/*
 * Stand-in for the NetEase NIM SDK's AVChatData (com.netease.nimlib.sdk.avchat.model), which no registry serves:
 * an incoming call: its id, kind, the caller's account and the caller's extra text.
 */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;

import java.io.Serializable;

public class AVChatData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long chatId;
    private final String account;
    private final AVChatType chatType;
    private final String extra;

    public AVChatData(long chatId, String account, AVChatType chatType, String extra) {
        this.chatId = chatId;
        this.account = account;
        this.chatType = chatType;
        this.extra = extra;
    }

    public long getChatId() {
        return chatId;
    }

    /** The caller's account. */
    public String getAccount() {
        return account;
    }

    public AVChatType getChatType() {
        return chatType;
    }

    /** The text the caller sent with the call. */
    public String getExtra() {
        return extra;
    }
}
