/*
 * Stand-in for the NetEase NIM SDK's AVChatCallback (com.netease.nimlib.sdk.avchat), which no registry serves:
 * the result of a call operation, on the main thread.
 */
package com.netease.nimlib.sdk.avchat;

public interface AVChatCallback<T> {

    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
