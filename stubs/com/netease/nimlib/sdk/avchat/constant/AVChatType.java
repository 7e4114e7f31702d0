/*
 * Stand-in for the NetEase NIM SDK's AVChatType (com.netease.nimlib.sdk.avchat.constant), which no registry serves:
 * the kind of a call.
 */
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatType {
    UNKNOWN, AUDIO, VIDEO
}
