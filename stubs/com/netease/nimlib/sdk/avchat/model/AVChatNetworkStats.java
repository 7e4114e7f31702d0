/*
 * Stand-in for the NetEase NIM SDK's AVChatNetworkStats (com.netease.nimlib.sdk.avchat.model), which no registry serves:
 * a type the call-state observer names (no media flows here, so none is made).
 */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNetworkStats {
}
