/*
 * Builds a command message for one remote key. Each constructor stamps a millisecond-timestamp
 * message id, records the target id, key and device type, and derives code_type from the type and
 * from optional study or RF flags. Where the derived code_type is 1, 2 or 3, the two longer
 * constructors may swap the key for the one DBUtils.getLastKey returns, so the key sent can differ
 * from the one passed in. The setters can override any derived value afterwards.
 */
package com.dorlavex.yaokansdk.model;

import android.text.TextUtils;

import com.dorlavex.yaokansdk.utils.DBUtils;

public class Order {

    private String message_id = "";
    private String cmd = "command";
    private int code_type = 1;
    private String rc_id;
    private String key;
    private int be_rc_type;

    /**
     * Type 1 gives code_type 3, types 21 to 24 give 4, and all others keep the default 1. This
     * constructor never consults DBUtils, so key is used as given.
     */
    public Order(String deviceId, String key, int type) {
        this.be_rc_type = type;
        // Two Orders built in the same millisecond get the same id.
        message_id = System.currentTimeMillis() + "";
        this.rc_id = deviceId;
        if (type == 1) code_type = 3;
        this.key = key;
        if (type >= 21 && type <= 24) {
            code_type = 4;
        }
    }

    /**
     * @param type     设备类型
     * @param isStudy  是否习码了
     */
    public Order(String deviceId, String key, int type, String isStudy) {
        this.be_rc_type = type;
        message_id = System.currentTimeMillis() + "";
        this.rc_id = deviceId;
        this.key = key;
        if (type == 1) code_type = 3;
        if (type >= 21 && type <= 24) {
            code_type = 4;
        }
        // A non-empty isStudy other than "0" overrides the type-based value. For example, type 22
        // with isStudy "5" goes from 4 to 2.
        if (!TextUtils.isEmpty(isStudy) && !"0".equals(isStudy)) {
            code_type = 2;
        }
        // Only code_type 4 skips this lookup. If DBUtils reports a key + "_r" entry for deviceId,
        // key is replaced by getLastKey's result.
        if (code_type == 3 || code_type == 1 || code_type == 2) {
            if (DBUtils.isContainRByRid(deviceId, key + "_r")) {
                this.key = DBUtils.getLastKey(deviceId, key);
            }
        }
    }

    /**
     * @param type   设备类型
     * @param subRid 新习码的rid
     * @param isRf   是否是RF设备
     */
    public Order(String deviceId, String key, int type, String subRid, String isRf) {
        this.be_rc_type = type;
        message_id = System.currentTimeMillis() + "";
        this.rc_id = deviceId;
        this.key = key;
        if (type == 1) code_type = 3;
        if (!TextUtils.isEmpty(isRf) && "1".equals(isRf)) {
            code_type = 4;
        }
        // A study id wins over RF and retargets rc_id to subRid, yet the lookup below still passes
        // deviceId.
        if (!TextUtils.isEmpty(subRid) && !"0".equals(subRid)) {
            code_type = 2;
            this.rc_id = subRid;
        }
        if (code_type == 3 || code_type == 1 || code_type == 2) {
            if (DBUtils.isContainRByRid(deviceId, key + "_r")) {
                this.key = DBUtils.getLastKey(deviceId, key);
            }
        }
    }

    public int getBe_rc_type() {
        return be_rc_type;
    }

    public void setBe_rc_type(int be_rc_type) {
        this.be_rc_type = be_rc_type;
    }

    public int getCode_type() {
        return code_type;
    }

    public void setCode_type(int code_type) {
        this.code_type = code_type;
    }

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getRc_id() {
        return rc_id;
    }

    public void setRc_id(String rc_id) {
        this.rc_id = rc_id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
