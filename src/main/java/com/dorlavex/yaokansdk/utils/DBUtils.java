package com.dorlavex.yaokansdk.utils;

import android.text.TextUtils;

import com.dorlavex.litepal.crud.LitePalSupport;
import com.dorlavex.yaokansdk.model.AirPower;
import com.dorlavex.yaokansdk.model.CrashLog;
import com.dorlavex.yaokansdk.model.LastKey;
import com.dorlavex.yaokansdk.model.RcCmd;
import com.dorlavex.yaokansdk.model.RemoteCtrl;
import com.dorlavex.yaokansdk.model.YkDevice;

import java.util.List;

/**
 * The SDK's stored data: saved remotes (RemoteCtrl, by uuid), their keys (RcCmd, by remote id),
 * hubs (YkDevice, by MAC), air-conditioner power reports, failure notes and which of a key and its
 * reverse code ("key_r") was sent last.
 */
public class DBUtils {

    public static void saveAirPower(AirPower airPower) {
        if (airPower != null) {
            airPower.save();
        }
    }

    /** Records the id a remote's learned codes are now kept under (its study id). */
    public static void updateRcRid(String uuid, String rid) {
        RemoteCtrl rc = findRc(uuid);
        if (rc != null) {
            rc.setStudyId(rid);
            rc.update(rc.getId());
        }
    }

    /** Whether the remote with this uuid has a reverse code for key. */
    public static boolean isContainR(String uuid, String key) {
        RemoteCtrl rc = findRc(uuid);
        return rc != null && isContainRByRid(rc.getRid(), key + "_r");
    }

    /** Drops the reverse code of key from the remote with this uuid (its key was learned anew). */
    public static void deleteReverseKey(String uuid, String key) {
        RemoteCtrl rc = findRc(uuid);
        if (rc != null && rc.getRid() != null) {
            LitePalSupport.deleteAll(RcCmd.class, "rid = ? AND value = ?", rc.getRid(), key + "_r");
        }
    }

    public static void saveCrashLog(String tag, String msg) {
        new CrashLog(tag, msg).save();
    }

    /** Whether the remote with this id has a key named keyName (e.g. "power_r"). */
    public static boolean isContainRByRid(String rid, String keyName) {
        if (TextUtils.isEmpty(rid) || TextUtils.isEmpty(keyName)) {
            return false;
        }
        return !LitePalSupport.findWhere(RcCmd.class, "rid = ? AND value = ?", rid, keyName).isEmpty();
    }

    /**
     * For a key with a reverse code: the one to send now, key and key+"_r" in turn, starting with
     * key. The choice is remembered per remote id.
     */
    public static String getLastKey(String rid, String key) {
        LastKey last = LitePalSupport.findLast(LastKey.class, "rid = ? AND keyname = ?", rid, key);
        if (last == null) {
            last = new LastKey(rid, key);
        }
        String next = key.equals(last.getLast()) ? key + "_r" : key;
        last.setLast(next);
        last.save();
        return next;
    }

    // ------------------------------------------------------------------ remotes and hubs

    public static RemoteCtrl findRc(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }
        return LitePalSupport.findLast(RemoteCtrl.class, "uuid = ?", uuid);
    }

    /** The newest saved remote with this remote id (or learned-code id), with its keys; null if none. */
    public static RemoteCtrl findRcByRid(String rid) {
        if (TextUtils.isEmpty(rid)) {
            return null;
        }
        RemoteCtrl rc = LitePalSupport.findLast(RemoteCtrl.class, "rid = ? OR studyid = ?", rid, rid);
        if (rc != null) {
            rc.setRcCmd(findKeys(rc.getRid()));
            rc.initAirCmd();
        }
        return rc;
    }

    /** Whether a remote with this remote id (or learned-code id) is saved. */
    public static boolean hasRc(String rid) {
        return !TextUtils.isEmpty(rid) && !LitePalSupport.findWhere(RemoteCtrl.class, "rid = ? OR studyid = ?", rid, rid).isEmpty();
    }

    public static List<RcCmd> findKeys(String rid) {
        return LitePalSupport.findWhere(RcCmd.class, "rid = ?", rid);
    }

    /** Replaces the stored keys of remote id rid with keys. */
    public static void saveKeys(String rid, List<RcCmd> keys) {
        if (TextUtils.isEmpty(rid) || keys == null) {
            return;
        }
        LitePalSupport.deleteAll(RcCmd.class, "rid = ?", rid);
        for (RcCmd k : keys) {
            k.setRid(rid);
            k.save();
        }
    }

    /** Saves the hub, replacing the row of the same MAC. */
    public static void saveDevice(YkDevice device) {
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            return;
        }
        YkDevice old = findDevice(device.getMac());
        if (old != null) {
            device.update(old.getBaseObjId());
        } else {
            device.save();
        }
    }

    public static YkDevice findDevice(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        return LitePalSupport.findLast(YkDevice.class, "mac = ?", mac);
    }

    public static List<YkDevice> findDevices() {
        return LitePalSupport.findWhere(YkDevice.class, null);
    }
}
