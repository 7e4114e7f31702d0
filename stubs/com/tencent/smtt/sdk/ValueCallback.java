/*
 * Stand-in for Tencent X5's com.tencent.smtt.sdk.ValueCallback, which no registry serves.
 * It is the system android.webkit.ValueCallback under the X5 name, so an X5 callback can be
 * handed straight to the system web view.
 */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
