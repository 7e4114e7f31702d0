/*
 * Stand-in for the NetEase NIM SDK's Observer (com.netease.nimlib.sdk), which no registry serves:
 * receives the events of an observe... registration, on the main thread.
 */
package com.netease.nimlib.sdk;

public interface Observer<T> {

    void onEvent(T event);
}
