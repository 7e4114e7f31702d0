/*
 * Stand-in for the NetEase NIM SDK's AVChatControlEvent (com.netease.nimlib.sdk.avchat.model), which no registry serves:
 * a control command from the other side of a call.
 */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatControlEvent extends AVChatCommonEvent {

    private final byte controlCommand;

    public AVChatControlEvent(long chatId, String account, byte controlCommand) {
        super(chatId, account);
        this.controlCommand = controlCommand;
    }

    public byte getControlCommand() {
        return controlCommand;
    }
}
