/*
 * Stand-in for the NetEase NIM SDK's entry point (com.netease.nimlib.sdk.NIMClient), which no
 * registry serves. NIM's server is not here: init starts the SDK afresh (every call, observer and
 * login forgotten) and logs in with the LoginInfo it is given, if any; AuthService.login takes
 * any non-empty account and token (302 otherwise), logout forgets it; MixPushService accepts the
 * switch. Results come on the main looper. Calls are played by avchat.FarEnd.
 */
package com.netease.nimlib.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.mixpush.MixPushService;

public final class NIMClient {

    /** Login refused: the account or token is wrong (here: empty). */
    public static final int CODE_BAD_ACCOUNT = 302;

    private static volatile LoginInfo loginInfo;

    private NIMClient() {
    }

    public static void init(Context context, LoginInfo info, SDKOptions sdkOptions) {
        AVChatManager.reset();
        loginInfo = valid(info) ? info : null;
    }

    /** The account logged in now, or null. */
    public static LoginInfo getLoginInfo() {
        return loginInfo;
    }

    private static boolean valid(LoginInfo info) {
        return info != null && !TextUtils.isEmpty(info.getAccount()) && !TextUtils.isEmpty(info.getToken());
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> service) {
        if (service == AuthService.class) {
            return (T) AUTH;
        }
        if (service == MixPushService.class) {
            return (T) MIX_PUSH;
        }
        throw new IllegalArgumentException("no such NIM service: " + service.getName());
    }

    private static final AuthService AUTH = new AuthService() {
        @Override
        public InvocationFuture<LoginInfo> login(LoginInfo info) {
            if (!valid(info)) {
                return failed(CODE_BAD_ACCOUNT);
            }
            loginInfo = info;
            return done(info);
        }

        @Override
        public void logout() {
            loginInfo = null;
        }
    };

    private static final MixPushService MIX_PUSH = new MixPushService() {
        @Override
        public InvocationFuture<Void> enable(boolean enable) {
            return done(null);
        }
    };

    private static <T> InvocationFuture<T> done(final T result) {
        return new InvocationFuture<T>() {
            @Override
            public void setCallback(final RequestCallback<T> callback) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result);
                    }
                });
            }
        };
    }

    private static <T> InvocationFuture<T> failed(final int code) {
        return new InvocationFuture<T>() {
            @Override
            public void setCallback(final RequestCallback<T> callback) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailed(code);
                    }
                });
            }
        };
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
