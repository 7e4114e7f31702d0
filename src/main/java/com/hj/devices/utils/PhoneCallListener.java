package com.hj.devices.utils;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Follows the call the app started: idle, ringing, off hook.
 */
public class PhoneCallListener extends PhoneStateListener {

    private static final String TAG = "PhoneCallListener";

    /** True while a call is off hook. */
    private boolean inCall;

    public PhoneCallListener() {
        super();
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            inCall = true;
            SysLog.i(TAG, "call started");
        } else if (state == TelephonyManager.CALL_STATE_IDLE && inCall) {
            inCall = false;
            SysLog.i(TAG, "call ended");
        }
        super.onCallStateChanged(state, phoneNumber);
    }

    public boolean isInCall() {
        return inCall;
    }
}
