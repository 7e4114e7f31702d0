package com.dorlavex.yaokansdk.model;

/**
 * An infrared cloud answer: code (0 = success), message and payload.
 */
public class BaseR<T> {
    private int code = -1;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
