/*
 * Stand-in for the NetEase NIM SDK's RequestCallback (com.netease.nimlib.sdk), which no registry serves:
 * the result of a service call, on the main thread.
 */
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {

    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
