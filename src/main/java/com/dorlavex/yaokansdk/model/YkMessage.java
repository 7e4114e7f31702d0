package com.dorlavex.yaokansdk.model;

/**
 * One SDK event's content: a code (0 = success), a message text, an optional payload object and
 * the device id it concerns.
 */
public class YkMessage {
    private int code;
    private String msg;
    private Object data;
    private String did;

    public YkMessage(int code, String msg) {
        this(code, msg, null, null);
    }

    public YkMessage(int code, String msg, Object data) {
        this(code, msg, data, null);
    }

    public YkMessage(int code, String msg, Object data, String did) {
        this.code = code;
        this.msg = msg;
        this.data = data;
        this.did = did;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }

    public String getDid() {
        return did;
    }

    @Override
    public String toString() {
        return "YkMessage{code=" + code + ", msg='" + msg + "', data=" + data + ", did='" + did + "'}";
    }
}
