package com.hj.devices.HJSH.model;

import java.util.List;

/**
 * The user's indoor units: {code, msg, data:{resultList:[unit…]}}.
 */
public class NewDevicesDataEntity {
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
        return "NewDevicesDataEntity{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }

    public static class Data {
        private List<NewDevicesEntity> resultList;

        public List<NewDevicesEntity> getResultList() {
            return resultList;
        }

        @Override
        public String toString() {
            return "Data{resultList=" + resultList + '}';
        }
    }
}
