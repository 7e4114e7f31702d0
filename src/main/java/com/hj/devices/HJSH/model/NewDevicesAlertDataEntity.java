package com.hj.devices.HJSH.model;

import java.util.List;

/**
 * A page of indoor-unit alarms: {code, msg, data:{resultList:[alarm…]}}.
 */
public class NewDevicesAlertDataEntity {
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
        return "NewDevicesAlertDataEntity{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }

    public static class Data {
        private List<NewDevicesAlertEntity> resultList;

        public List<NewDevicesAlertEntity> getResultList() {
            return resultList;
        }

        @Override
        public String toString() {
            return "Data{resultList=" + resultList + '}';
        }
    }
}
