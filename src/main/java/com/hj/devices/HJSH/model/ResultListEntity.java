/*
 * Subclasses fix T in their extends clause, which keeps the item type readable by reflection when
 * parsing. toString prints the subclass's simple name.
 */
package com.hj.devices.HJSH.model;

import java.util.List;

/**
 * The servers' list answer: {code, msg, data:{resultList:[item…]}}; each list entity names its item.
 */
public class ResultListEntity<T> {
    private int code;
    private String msg;
    private Data<T> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Null when the answer has no data, and getResultList() can be null as well, so check both, as
     * GetDevsLogic does.
     */
    public Data<T> getData() {
        return data;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }

    public static class Data<T> {
        private List<T> resultList;

        public List<T> getResultList() {
            return resultList;
        }

        @Override
        public String toString() {
            return "Data{resultList=" + resultList + '}';
        }
    }
}
