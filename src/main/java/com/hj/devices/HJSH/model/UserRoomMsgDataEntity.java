/*
 * Unlike the paged answers, data is the list itself with no resultList wrapper, so this class has
 * its own fields instead of extending ResultListEntity. Check the code before reading data, which
 * may be null.
 */
package com.hj.devices.HJSH.model;

import java.util.List;

/**
 * The user's houses: {code, msg, data:[house…]}.
 */
public class UserRoomMsgDataEntity {
    private int code;
    private String msg;
    private List<UserRoomDataEntity> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<UserRoomDataEntity> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "UserRoomMsgDataEntity{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }
}
