/*
 * Stand-in for the ajb door-lock SDK's UnLockCallBack (com.ajb.opendoor), which no registry
 * serves: the door's answer to an unlock (0 wrong code, 1 opened, 2 code expired, 5 no door
 * found by the Bluetooth scan).
 */
package com.ajb.opendoor;

public interface UnLockCallBack {

    void onUnlockResult(int status);
}
