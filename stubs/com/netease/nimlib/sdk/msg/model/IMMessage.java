/*
 * Stand-in for the NetEase NIM SDK's IMMessage (com.netease.nimlib.sdk.msg.model), which no registry serves:
 * an instant message (no messages are sent or received here).
 */
package com.netease.nimlib.sdk.msg.model;

public interface IMMessage {
}
