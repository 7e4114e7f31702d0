/*
 * Builds the SDKOptions used to start the NIM SDK. getSDKOptions creates a new options object on
 * each call and fills it in order: status-bar notification settings, a storage root under the
 * app's cache directory, message and receipt flags, and a push vendor config. The helpers are
 * static methods that share no state. The only shared object is the notifier customization, which
 * is created once and reused by every options object.
 */
package com.hj.devices.yxService;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;

import com.hj.devices.utils.AppUtil;
import com.netease.nimlib.sdk.NosTokenSceneConfig;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.IOException;

public class NimSDKOptionConfig {

    public static final String TEST_NOS_SCENE_KEY = "test_nos_scene_key";

    /**
     * Each call returns a new SDKOptions. Of the settings made here, only the storage path depends
     * on the context.
     */
    public static SDKOptions getSDKOptions(Context context) {

        SDKOptions options = new SDKOptions();

        initStatusBarNotificationConfig(options);

        // 配置 APP 保存图片/语音/文件/log 等数据的目录
        // 这里示例用SD卡的应用扩展存储目录
        String sdkPath = getAppCacheDir(context) + "/nim";
        // Example: an external cache dir of /storage/emulated/0/Android/data/pkg/cache gives a
        // root of .../cache/nim. If getAppCacheDir falls back, the root becomes <external
        // storage>/<package>/nim.
        options.sdkStorageRootPath = sdkPath;

        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true;
        // 定制通知栏提醒文案
        options.messageNotifierCustomization = messageNotifierCustomization;
        // 配置已读回执是否启用
        options.sessionReadAck = true;
        // 配置动图是否显示为第一帧图片
        options.animatedImageThumbnailEnabled = true;

        // 配置是否启动时异步（在线程中）初始化并登录 SDK。
        options.asyncInitSDK = true;
        // 配置是否启动精简模式
        options.reducedIM = false;
        // 配置是否跳过新建项目的 Manifest 配置检查
        options.checkManifestConfig = false;

        options.enableTeamMsgAck = true;
        // 撤回的消息是否计入未读数
        options.shouldConsiderRevokedMessageUnreadCount = true;
        // 配置私有化Server Address
        configServerAddress(options, context);
        // 配置第三方推送选项
        options.mixPushConfig = buildMixPushConfig();
        // 用户登录服务器时，额外携带的自定义字段
        options.loginCustomTag = "登录自定义字段";
        // 是否启用SDK内置日志文件系统
        options.useXLog = false;

        return options;
    }

    /*
     * 自定义nos场景配置：默认IM场景、默认Profile场景的过期时间及自定义场景
     */
    private static NosTokenSceneConfig createNosTokenScene() {
        // The scene expiry values 1, 2 and 4 are passed to the NIM config as given, and
        // TEST_NOS_SCENE_KEY names the custom scene.
        NosTokenSceneConfig config = new NosTokenSceneConfig();
        // 默认IM文件在服务器上的过期时间
        config.updateDefaultIMSceneExpireTime(1);
        // 默认的Profile在服务器上的过期时间
        config.updateDefaultProfileSceneExpireTime(2);
        // 第三方应用自定义的场景
        config.appendCustomScene(TEST_NOS_SCENE_KEY, 4);
        return config;
    }

    // 如果返回值为 null，则使用默认设置
    private static MessageNotifierCustomization messageNotifierCustomization = new MessageNotifierCustomization() {
        // This single anonymous instance is assigned to every SDKOptions built by getSDKOptions.
        @Override
        public String makeNotifyContent(String nick, IMMessage message) {
            return null;
        }

        @Override
        public String makeRevokeMsgTip(String s, IMMessage message) {
            return null;
        }

        @Override
        public String makeTicker(String nick, IMMessage message) {
            return null;
        }
    };

    private static void initStatusBarNotificationConfig(SDKOptions options) {
        // load 用户的 StatusBarNotificationConfig 设置项
        options.statusBarNotificationConfig = loadStatusBarNotificationConfig();
    }

    /**
     * Returns the canonical path of the app's external cache dir. It falls back to the public
     * external storage root plus the package name when that dir is null, its path cannot be
     * resolved, or the path is empty.
     */
    static String getAppCacheDir(Context context) {
        String storageRootPath = null;
        try {
            // SD卡应用扩展存储区(APP卸载后，该目录下被清除，用户也可以在设置界面中手动清除)
            if (context.getExternalCacheDir() != null) {
                storageRootPath = context.getExternalCacheDir().getCanonicalPath();
            }
        } catch (IOException e) {
            // A failed getCanonicalPath only prints the stack trace; storageRootPath stays null
            // and the fallback below applies.
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(storageRootPath)) {
            // SD卡应用公共存储区(APP卸载后，该目录不会被清除)，该存储区域需要写权限!
            storageRootPath = Environment.getExternalStorageDirectory() + "/" + AppUtil.getPackageName(context);
        }

        return storageRootPath;
    }

    private static void configServerAddress(SDKOptions options, Context context) {
    }

    private static StatusBarNotificationConfig loadStatusBarNotificationConfig() {
        // Each call builds a new config from fixed values; with 1000 ms on and 1500 ms off, the
        // LED blinks on a 2500 ms cycle.
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationSound = "android.resource://com.netease.nim.demo/raw/msg";

        // 呼吸灯配置
        config.notificationFolded = true;               // 多条通知合并为一条
        config.downTimeEnableNotification = true;       // 是否允许特定时间段（down time）通知
        config.ledARGB = Color.GREEN;                   // led灯颜色
        config.ledOnMs = 1000;                          // 亮的时间
        config.ledOffMs = 1500;                         // 灭的时间

        // 补充设置
        config.showBadge = true;                        // 是否显示角标
        return config;
    }

    private static MixPushConfig buildMixPushConfig() {
        // 第三方推送配置
        MixPushConfig config = new MixPushConfig();
        String baseUrl = "https://portal.example/manager";
        // The xm and hw key and certificate fields are set only when baseUrl contains "household";
        // otherwise a MixPushConfig with none of them set is returned.
        if (baseUrl.contains("household")) {
            // 小米推送
            config.xmAppId = "YOUR_XM_APP_ID";
            config.xmAppKey = "YOUR_XM_APP_KEY";
            config.xmCertificateName = "HuiJuAndoridXiaoMi";
            // 华为推送
            config.hwCertificateName = "HuiJuAndroidHuaWei";
        }
        return config;
    }
}
