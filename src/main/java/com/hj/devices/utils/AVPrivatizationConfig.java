package com.hj.devices.utils;

import android.content.Context;

import com.netease.nimlib.sdk.avchat.model.AVChatServerAddresses;

/**
 * Private-deployment addresses of the video-call servers. The app runs its calls on NIM's own
 * servers (NimSDKOptionConfig sets no private server address either), so there are none: null
 * tells AVChatManager.enableRtc to keep its defaults.
 */
public final class AVPrivatizationConfig {

    private AVPrivatizationConfig() {
    }

    public static AVChatServerAddresses getServerAddresses(Context context) {
        return null;
    }
}
