/*
 * Stand-in for the NetEase NIM SDK's AuthService (com.netease.nimlib.sdk.auth), which no registry serves:
 * login and logout of the NIM account (NIMClient.getService(AuthService.class)).
 */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;

public interface AuthService {

    /** Logs in; fails with 302 when the account or token is empty. */
    InvocationFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
