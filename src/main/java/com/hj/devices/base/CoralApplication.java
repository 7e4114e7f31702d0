package com.hj.devices.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushLocalNotification;
import com.dorlavex.yaokansdk.manager.Yaokan;
import com.dorlavex.yaokansdk.model.RemoteCtrl;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hj.devices.HJSH.Infrared.MyRemoteControl;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.model.GizPushInfo;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.ui.activity.YXCallActivity;
import com.hj.devices.utils.HttpDataHandleConverter;
import com.hj.devices.utils.SecurityUtils;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;
import com.hj.devices.utils.YXNewTokenResult;
import com.hj.devices.utils.YXZJGTokenConvert;
import com.hj.devices.utils.YXZJGTokenResult;
import com.hj.devices.yxService.NimSDKOptionConfig;
import com.lzy.okgo.OkGo;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.sdk.openapi.IWXAPI;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The application: singleton, context, foreground state and the state that screens share.
 */
public class CoralApplication extends Application {

    private static CoralApplication instance;

    private static Context context;

    public static MyRemoteControl mControl;

    /** The remote being added (matched, then named and saved by DevSetYkSecondDeviceName). */
    public static RemoteCtrl remoteCtrl;

    /** Activities started and not yet stopped; 0 means the app is in the background. */
    private int startedActivities;

    /** Alarm push waiting for the H5 page to load (shown then in DialogActivity), and its text. */
    public static GizPushInfo gizPushInfo;
    public static String alertMsg;
    /** True once the H5 main page has loaded: alarm pushes then open DialogActivity at once. */
    public static boolean alertShowFlag;
    /** Set when the smart-home device list opens; tells the H5 page where the user came from. */
    public static boolean fromSmartHomeToH5WebPageFlag;
    /** True while the H5 portal's main page is shown. */
    public static boolean isMyH5PageFlag;
    /** How often the portal's login cookie was saved since the last login (at most 3). */
    public static int saveH5AccountCount;

    /** The WeChat API made by WXPayEntryActivity.createAndRegisterWX; it reads WeChat's answers. */
    public static IWXAPI api;

    // ---- Video intercom (NIM): the incoming call, filled by the incoming-call observer of onCreate
    // and cleared by YXCallActivity.onDestroy.
    public static AVChatType avChatType =
            AVChatType.UNKNOWN;
    public static AVChatData avChatData;
    public static long AVChatId;
    /** The accounts in the call (the caller). */
    public static List<String> accounts;
    /** The caller as the call screen names it: the text the door sent with the call, else its account. */
    public static String mCallDevDes = "";
    /** The calling door's device id (its NIM account), sent when the door is opened. */
    public static String mCallUid = "";
    /** The video id of the second login type's intercom account (from getYXToken). */
    public static String zjgYXVid = "";
    /** The call screen is open (or being opened) for the call. */
    public static boolean isToYXActivity;
    public static boolean isToFirstYXActivity;

    /** JPush notification id of an incoming call that came while the app was in the background. */
    public static final int YX_CALL_NOTIFICATION_ID = 22222;

    /** NIM token of the platform login (X-Auth-Token) and of the second login type (uid, imei). */
    static final String YX_TOKEN_URL = "https://ihome.example/community/member/yx/token";
    static final String YX_ZJG_TOKEN_URL = "https://base.doorhost-a.example/ci/user/yx/token";

    /**
     * Fetches the NIM (video intercom) account of the logged-in user (pref LOGIN_H5_SUC "1": the
     * platform login's token; "2": the second login type's uid and imei), keeps it (prefs
     * YX_ACCOUNT, YX_TOKEN; zjgYXVid) and logs NIM in with it. Runs on its own thread.
     */
    public static void getYXToken() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String type = SharedPrefData.getString("LOGIN_H5_SUC", "");
                String account = null;
                String token = null;
                String vid = "";
                try {
                    if ("2".equals(type)) {
                        YXZJGTokenResult r = new YXZJGTokenConvert().convertResponse(
                                OkGo.<String>post(YX_ZJG_TOKEN_URL)
                                        .params("uid", SharedPrefData.getString("h5_user_id", ""))
                                        .params("imei", SharedPrefData.getString("ZJG_IMIE", ""))
                                        .execute());
                        if (r != null && r.getCode() == 200 && r.getData() != null) {
                            account = r.getData().getAppAccId();
                            token = r.getData().getAppToken();
                            vid = r.getData().getVid();
                        } else {
                            SysLog.e("CoralApplication", "YX token refused: " + r);
                        }
                    } else if ("1".equals(type)) {
                        YXNewTokenResult r = new HttpDataHandleConverter<YXNewTokenResult>(
                                new TypeToken<YXNewTokenResult>() {
                                }).convertResponse(OkGo.<String>post(YX_TOKEN_URL)
                                .headers("X-Auth-Token", SharedPrefData.getString("h5_cookie_string", ""))
                                .execute());
                        if (r != null && r.getCode() == 0 && r.getData() != null) {
                            account = r.getData().getAppAccId();
                            token = r.getData().getAppToken();
                        } else {
                            SysLog.e("CoralApplication", "YX token refused: " + r);
                        }
                    }
                } catch (Throwable e) {
                    SysLog.e("CoralApplication", "YX token request failed: " + e);
                }
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token)) {
                    return;
                }
                SharedPrefData.putString("YX_ACCOUNT", account);
                SharedPrefData.putString("YX_TOKEN", token);
                zjgYXVid = vid == null ? "" : vid;
                NIMClient.getService(AuthService.class)
                        .login(new LoginInfo(account, token))
                        .setCallback(new RequestCallback<LoginInfo>() {
                            @Override
                            public void onSuccess(LoginInfo info) {
                                SysLog.e("CoralApplication", "YX login: " + info.getAccount());
                            }

                            @Override
                            public void onFailed(int code) {
                                SysLog.e("CoralApplication", "YX login failed: " + code);
                            }

                            @Override
                            public void onException(Throwable e) {
                                SysLog.e("CoralApplication", "YX login failed: " + e);
                            }
                        });
            }
        }).start();
    }

    /** Logs NIM out (logout of the user). */
    public static void exitYX() {
        zjgYXVid = "";
        NIMClient.getService(AuthService.class).logout();
    }

    /** Opens the call screen for the incoming call, unless there is none or it is open already. */
    public static void YXToCallPage() {
        if (avChatData == null || isToYXActivity || context == null) {
            return;
        }
        isToYXActivity = true;
        isToFirstYXActivity = true;
        Intent intent = new Intent(context, YXCallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * An incoming call: kept in the call statics, then the call screen opens (app in front) or the
     * notification YX_CALL_NOTIFICATION_ID is posted (tapping it opens the screen, JpushReciver).
     */
    private final Observer<AVChatData> incomingCallObserver =
            new Observer<AVChatData>() {
                @Override
                public void onEvent(AVChatData data) {
                    avChatData = data;
                    AVChatId = data.getChatId();
                    avChatType = data.getChatType();
                    accounts = new ArrayList<>(Collections.singletonList(data.getAccount()));
                    mCallUid = data.getAccount();
                    mCallDevDes = TextUtils.isEmpty(data.getExtra()) ? data.getAccount() : data.getExtra();
                    if (!isInBackgound()) {
                        YXToCallPage();
                        return;
                    }
                    JPushLocalNotification n = new JPushLocalNotification();
                    n.setNotificationId(YX_CALL_NOTIFICATION_ID);
                    n.setTitle("可视对讲");
                    n.setContent(mCallDevDes + (avChatType == AVChatType.VIDEO
                            ? "邀请您进行视频通话" : "邀请您进行语音通话"));
                    JPushInterface.addLocalNotification(CoralApplication.this, n);
                }
            };

    /** The far side hung up a call whose screen is not open: the call and its notification go. */
    private final Observer<AVChatCommonEvent> hangUpObserver =
            new Observer<AVChatCommonEvent>() {
                @Override
                public void onEvent(AVChatCommonEvent event) {
                    if (isToYXActivity || avChatData == null || avChatData.getChatId() != event.getChatId()) {
                        return;
                    }
                    avChatData = null;
                    avChatType = AVChatType.UNKNOWN;
                    AVChatId = 0;
                    accounts = null;
                    mCallDevDes = "";
                    mCallUid = "";
                    JPushInterface.clearNotificationById(CoralApplication.this, YX_CALL_NOTIFICATION_ID);
                }
            };

    /** Sent after a gateway is disarmed, extra "did"; the device list, details and alarm pop-up listen. */
    public static final String ACTION_GATEWAY_CONTROL = "com.cqgova.app.pms.android.getwaycontrol";

    /**
     * A gateway was disarmed: its alarm is over. Drops the alarm of that gateway that waits for
     * the H5 page or for the details screen (prefs GizPushInfo_msg/_extra), and broadcasts
     * ACTION_GATEWAY_CONTROL so the lists show it disarmed and an alarm pop-up of it closes.
     */
    public static void handleGatewayAlert(String did) {
        if (did == null || did.isEmpty()) {
            return;
        }
        if (gizPushInfo != null && gizPushInfo.alertType && did.equals(gizPushInfo.did)) {
            gizPushInfo = null;
            alertMsg = null;
        }
        GizPushInfo pending = null;
        try {
            pending = new Gson().fromJson(
                    SharedPrefData.getString("GizPushInfo_extra", ""),
                    GizPushInfo.class);
        } catch (RuntimeException e) {
            // not an alarm: leave it
        }
        if (pending != null && did.equals(pending.did)) {
            SharedPrefData.putString("GizPushInfo_msg", "");
            SharedPrefData.putString("GizPushInfo_extra", "");
        }
        if (context != null) {
            Intent intent = new Intent(ACTION_GATEWAY_CONTROL);
            intent.setPackage(context.getPackageName());
            intent.putExtra("did", did);
            context.sendBroadcast(intent);
        }
    }

    /** Gizwits application id the SDK is started with (also sent to the Gizwits user API). */
    public static final String GIZ_APP_ID = "YOUR_GIZWITS_APP_ID";

    private static GizWifiSDK gizWifiSDK;

    /** The Gizwits SDK, started in onCreate; null before that. */
    public static GizWifiSDK getGizWifiSDK() {
        return gizWifiSDK;
    }

    /** The device (gateway, sub-device, IR hub) the security, smart-home and IR screens work on. */
    public static GizWifiEntity entity;

    /**
     * Registers (or signs in) the user with the Gizwits user API by the stored phone number
     * (pref h5_user_phone), keeps uid, token and the time (prefs WifiSDK_uid, WifiSDK_token,
     * giz_time) and binds the push channel to the token. Nothing is sent while a stored token has
     * not timed out, or without a phone number. Runs on its own thread.
     */
    public static void registeredUserGIZ() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String token = SharedPrefData.getString("WifiSDK_token", "");
                String phone = SharedPrefData.getString("h5_user_phone", "");
                if (!token.isEmpty() && !SecurityUtils.checkTimedOut() || phone.isEmpty()) {
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("phone_id", phone);
                map.put("phone", phone);
                try {
                    okhttp3.Response response = OkGo.post("https://api.gizwits.com/app/users")
                            .upJson(new Gson().toJson(map))
                            .headers("X-Gizwits-Application-Id", GIZ_APP_ID)
                            .execute();
                    if (response.code() != 201) {
                        SysLog.e("CoralApplication", "Gizwits user registration: HTTP " + response.code());
                        response.close();
                        return;
                    }
                    JSONObject user = new JSONObject(response.body().string());
                    String newToken = user.getString("token");
                    SharedPrefData.putString("WifiSDK_uid", user.getString("uid"));
                    SharedPrefData.putString("WifiSDK_token", newToken);
                    SharedPrefData.putLong("giz_time", System.currentTimeMillis());
                    GizWifiSDKApi.channelIDBind(newToken);
                } catch (IOException | JSONException e) {
                    SysLog.e("CoralApplication", "Gizwits user registration failed: " + e);
                }
            }
        }).start();
    }

    public static CoralApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        // A screen that leaves while its request runs disposes it; the request's late error
        // (e.g. the interrupted read) then has no receiver and must not end the app.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                SysLog.e("CoralApplication", "undelivered Rx error: " + e);
            }
        });
        GizWifiSDK sdk = GizWifiSDK.sharedInstance();
        sdk.startWithAppID(context, GIZ_APP_ID);
        gizWifiSDK = sdk;
        // The infrared SDK: its database, the LAN link to the hubs and WanService (the WAN link).
        Yaokan.initialize(this);
        Hawk.init(this).build();
        JPushInterface.init(this);
        // NIM, logged in again with the intercom account kept at the last login (if any).
        String yxAccount = SharedPrefData.getString("YX_ACCOUNT", "");
        String yxToken = SharedPrefData.getString("YX_TOKEN", "");
        NIMClient.init(this,
                yxAccount.isEmpty() || yxToken.isEmpty() ? null : new LoginInfo(yxAccount, yxToken),
                NimSDKOptionConfig.getSDKOptions(this));
        AVChatManager.getInstance().observeIncomingCall(incomingCallObserver, true);
        AVChatManager.getInstance().observeHangUpNotification(hangUpObserver, true);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public boolean isInBackgound() {
        return startedActivities <= 0;
    }
}
