/*
 * Stand-in for the NetEase NIM SDK's MixPushService (com.netease.nimlib.sdk.mixpush), which no registry serves:
 * switches NIM's push through the phone maker's push service on or off.
 */
package com.netease.nimlib.sdk.mixpush;

import com.netease.nimlib.sdk.InvocationFuture;

public interface MixPushService {

    InvocationFuture<Void> enable(boolean enable);
}
