/*
 * Stand-in for the NetEase NIM SDK's AVChatServerAddresses (com.netease.nimlib.sdk.avchat.model), which no registry serves:
 * the addresses of a private call server (AVChatManager.enableRtc(addresses); null: NIM's own servers).
 */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatServerAddresses {

    public String roomServer;
    public String statisticsServer;
    public String functionServer;
}
