/*
 * Stand-in for the NetEase NIM SDK's InvocationFuture (com.netease.nimlib.sdk), which no registry serves:
 * the pending result of a service call; setCallback gets it on the main looper.
 */
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {

    void setCallback(RequestCallback<T> callback);
}
