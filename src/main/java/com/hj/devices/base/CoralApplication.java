package com.hj.devices.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * The application: singleton, context, foreground state and the state that screens share.
 */
public class CoralApplication extends Application {

    private static CoralApplication instance;

    private static Context context;

    public static com.hj.devices.HJSH.Infrared.MyRemoteControl mControl;

    /** The remote being added (matched, then named and saved by DevSetYkSecondDeviceName). */
    public static com.dorlavex.yaokansdk.model.RemoteCtrl remoteCtrl;

    /** Activities started and not yet stopped; 0 means the app is in the background. */
    private int startedActivities;

    /** Alarm push waiting for the H5 page to load (shown then in DialogActivity), and its text. */
    public static com.hj.devices.HJSH.model.GizPushInfo gizPushInfo;
    public static String alertMsg;
    /** True once the H5 main page has loaded: alarm pushes then open DialogActivity at once. */
    public static boolean alertShowFlag;
    /** Set when the smart-home device list opens; tells the H5 page where the user came from. */
    public static boolean fromSmartHomeToH5WebPageFlag;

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
        com.hj.devices.HJSH.model.GizPushInfo pending = null;
        try {
            pending = new com.google.gson.Gson().fromJson(
                    com.hj.devices.utils.SharedPrefData.getString("GizPushInfo_extra", ""),
                    com.hj.devices.HJSH.model.GizPushInfo.class);
        } catch (RuntimeException e) {
            // not an alarm: leave it
        }
        if (pending != null && did.equals(pending.did)) {
            com.hj.devices.utils.SharedPrefData.putString("GizPushInfo_msg", "");
            com.hj.devices.utils.SharedPrefData.putString("GizPushInfo_extra", "");
        }
        if (context != null) {
            android.content.Intent intent = new android.content.Intent(ACTION_GATEWAY_CONTROL);
            intent.setPackage(context.getPackageName());
            intent.putExtra("did", did);
            context.sendBroadcast(intent);
        }
    }

    /** Gizwits application id the SDK is started with (also sent to the Gizwits user API). */
    public static final String GIZ_APP_ID = "YOUR_GIZWITS_APP_ID";

    private static com.gizwits.gizwifisdk.api.GizWifiSDK gizWifiSDK;

    /** The Gizwits SDK, started in onCreate; null before that. */
    public static com.gizwits.gizwifisdk.api.GizWifiSDK getGizWifiSDK() {
        return gizWifiSDK;
    }

    /** The device (gateway, sub-device, IR hub) the security, smart-home and IR screens work on. */
    public static com.hj.devices.HJSH.model.GizWifiEntity entity;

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
                String token = com.hj.devices.utils.SharedPrefData.getString("WifiSDK_token", "");
                String phone = com.hj.devices.utils.SharedPrefData.getString("h5_user_phone", "");
                if (!token.isEmpty() && !com.hj.devices.utils.SecurityUtils.checkTimedOut() || phone.isEmpty()) {
                    return;
                }
                java.util.Map<String, String> map = new java.util.HashMap<>();
                map.put("phone_id", phone);
                map.put("phone", phone);
                try {
                    okhttp3.Response response = com.lzy.okgo.OkGo.post("https://api.gizwits.com/app/users")
                            .upJson(new com.google.gson.Gson().toJson(map))
                            .headers("X-Gizwits-Application-Id", GIZ_APP_ID)
                            .execute();
                    if (response.code() != 201) {
                        com.hj.devices.utils.SysLog.e("CoralApplication", "Gizwits user registration: HTTP " + response.code());
                        return;
                    }
                    org.json.JSONObject user = new org.json.JSONObject(response.body().string());
                    String newToken = user.getString("token");
                    com.hj.devices.utils.SharedPrefData.putString("WifiSDK_uid", user.getString("uid"));
                    com.hj.devices.utils.SharedPrefData.putString("WifiSDK_token", newToken);
                    com.hj.devices.utils.SharedPrefData.putLong("giz_time", System.currentTimeMillis());
                    com.hj.devices.HJSH.base.GizWifiSDKApi.channelIDBind(newToken);
                } catch (java.io.IOException | org.json.JSONException e) {
                    com.hj.devices.utils.SysLog.e("CoralApplication", "Gizwits user registration failed: " + e);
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
        com.gizwits.gizwifisdk.api.GizWifiSDK sdk = com.gizwits.gizwifisdk.api.GizWifiSDK.sharedInstance();
        sdk.startWithAppID(context, GIZ_APP_ID);
        gizWifiSDK = sdk;
        // The infrared SDK: its database, the LAN link to the hubs and WanService (the WAN link).
        com.dorlavex.yaokansdk.manager.Yaokan.initialize(this);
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
