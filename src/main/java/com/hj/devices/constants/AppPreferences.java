package com.hj.devices.constants;

/**
 * A push opened while the app was in the background: the H5 page jumps to it when the main
 * screen starts again.
 */
public final class AppPreferences {

    public static boolean isJumpPageFlag;

    public static String jumpOption;

    public static String jumpGroupId;

    private AppPreferences() {
    }
}
