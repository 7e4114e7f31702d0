/*
 * Stand-in for the NetEase NIM SDK's NosTokenSceneConfig (com.netease.nimlib.sdk), which no registry serves:
 * how many days uploaded files are kept, per scene.
 */
package com.netease.nimlib.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class NosTokenSceneConfig {

    public static final String DEFAULT_IM_SCENE = "nim_default_im";
    public static final String DEFAULT_PROFILE_SCENE = "nim_default_profile_icon";

    private final Map<String, Integer> expireDays = new LinkedHashMap<>();

    public NosTokenSceneConfig() {
        expireDays.put(DEFAULT_IM_SCENE, 0);
        expireDays.put(DEFAULT_PROFILE_SCENE, 0);
    }

    public void updateDefaultIMSceneExpireTime(int days) {
        expireDays.put(DEFAULT_IM_SCENE, days);
    }

    public void updateDefaultProfileSceneExpireTime(int days) {
        expireDays.put(DEFAULT_PROFILE_SCENE, days);
    }

    public void appendCustomScene(String scene, int days) {
        expireDays.put(scene, days);
    }
}
