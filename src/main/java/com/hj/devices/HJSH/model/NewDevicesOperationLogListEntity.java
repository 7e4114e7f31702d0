package com.hj.devices.HJSH.model;

import java.util.List;
import java.util.Map;

/**
 * A page of indoor-unit operation logs: {code, msg, data:{resultList:[{createDate, content,
 * operationName, communityName}…]}}.
 */
public class NewDevicesOperationLogListEntity {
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
        return "NewDevicesOperationLogListEntity{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }

    public static class Data {
        private List<Map<String, String>> resultList;

        public List<Map<String, String>> getResultList() {
            return resultList;
        }

        @Override
        public String toString() {
            return "Data{resultList=" + resultList + '}';
        }
    }
}
