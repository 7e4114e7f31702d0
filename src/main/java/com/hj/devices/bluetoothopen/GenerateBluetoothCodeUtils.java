package com.hj.devices.bluetoothopen;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Makes the unlock code that the Bluetooth door lock (com.ajb.opendoor.UnlockHelper) reads:
 * "community|room|yyyyMMdd", the last part being the last day (local time) the code opens the
 * door. The code is plain text: it is not encrypted.
 */
public final class GenerateBluetoothCodeUtils {

    private GenerateBluetoothCodeUtils() {
    }

    /** The unlock code, or "" when a field is missing or holds the separator '|'. */
    public static String generateEncryptCode(BluetoothBo bo) {
        if (bo == null || bo.getEndDate() == null
                || TextUtils.isEmpty(bo.getCommunityCode()) || TextUtils.isEmpty(bo.getRoomCode())
                || bo.getCommunityCode().contains("|") || bo.getRoomCode().contains("|")) {
            return "";
        }
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(bo.getEndDate());
        return bo.getCommunityCode() + "|" + bo.getRoomCode() + "|" + day;
    }
}
