package com.hj.devices.utils;

/**
 * Base of the server's JSON answers: a result code and its message.
 */
public class HttpResult {
    int code;
    String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "HttpResult{code=" + code + ", msg='" + msg + "'}";
    }
}
