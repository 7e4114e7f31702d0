package com.hj.devices.HJSH.model;

import com.hj.devices.utils.YKDeviceRemoteControlEntity;

import java.util.List;

/**
 * The remotes stored for a hub: {code, msg, data:{resultList:[remote…]}}.
 */
public class YKDevicesRemoteControlListEntity {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        return "YKDevicesRemoteControlListEntity{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }

    public static class Data {
        private List<YKDeviceRemoteControlEntity> resultList;

        public List<YKDeviceRemoteControlEntity> getResultList() {
            return resultList;
        }

        @Override
        public String toString() {
            return "Data{resultList=" + resultList + '}';
        }
    }
}
