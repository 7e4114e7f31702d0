/*
 * Stand-in for the ajb Bluetooth door-lock SDK's UnlockHelper (com.ajb.opendoor), which no
 * registry serves. The lock is a device: this plays the one door in Bluetooth range, set by the
 * system properties
 *   ajb.door.community  the community code of the door (unset: no door in range),
 *   ajb.door.room       the room code it opens for (unset: a gate that opens for every room).
 * unLock reads the codes it is given, in the form "community|room|yyyyMMdd" (the last day the
 * code is good for, local time; see com.hj.devices.bluetoothopen.GenerateBluetoothCodeUtils),
 * and answers on the main looper through the UnLockCallBack: 1 opened, 2 the code has expired,
 * 0 the code is not for this door (or unreadable), 5 no door found (no door in range, or
 * startBleScan was not called). After release() it answers nothing.
 */
package com.ajb.opendoor;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UnlockHelper {

    public static final String PROP_COMMUNITY = "ajb.door.community";
    public static final String PROP_ROOM = "ajb.door.room";

    private static final int WRONG_CODE = 0;
    private static final int OPENED = 1;
    private static final int EXPIRED = 2;
    private static final int NO_DOOR = 5;

    private UnLockCallBack callBack;
    private boolean initialized;
    private boolean scanned;
    private boolean released;

    public UnlockHelper(Activity activity) {
    }

    public void setOnUnlockListener(UnLockCallBack callBack) {
        this.callBack = callBack;
    }

    public void init() {
        initialized = true;
        released = false;
    }

    public void startBleScan() {
        scanned = initialized;
    }

    public void unLock(String[] codes) {
        if (released) {
            return;
        }
        final int status = answer(codes);
        final UnLockCallBack cb = callBack;
        if (cb == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cb.onUnlockResult(status);
            }
        });
    }

    public void release() {
        released = true;
        scanned = false;
        initialized = false;
        callBack = null;
    }

    private int answer(String[] codes) {
        String community = System.getProperty(PROP_COMMUNITY, "");
        String room = System.getProperty(PROP_ROOM, "");
        if (!scanned || community.isEmpty()) {
            return NO_DOOR;
        }
        if (codes == null) {
            return WRONG_CODE;
        }
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        int status = WRONG_CODE;
        for (String code : codes) {
            if (code == null) {
                continue;
            }
            String[] f = code.split("\\|", -1);
            if (f.length != 3 || !f[2].matches("\\d{8}") || !f[0].equals(community)
                    || (!room.isEmpty() && !f[1].equals(room))) {
                continue;
            }
            if (today.compareTo(f[2]) <= 0) {
                return OPENED;
            }
            status = EXPIRED;
        }
        return status;
    }
}
