/*
 * Models a response with an integer code, a message and a nested Data that holds a media type
 * name, an account id and a token. Both classes offer getters, setters and a toString that prints
 * every field.
 */
package com.hj.devices.HJSH.model;

public class WangYiEntity {

    private int code;
    private String msg;
    private Data data;

    /**
     * All three arguments are stored as given, with no checks, so data may be null.
     */
    public WangYiEntity(int code,String msg,Data data){
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // This prints data through string concatenation, so an unset data shows as null.
        return "WangYiEntity{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Data is a non-static inner class, so every instance is tied to an enclosing WangYiEntity.
     * Outside that class it must be created as entity.new Data(...), and it keeps a hidden
     * reference to that outer object.
     */
    public class Data {

        private String mediaTypeName;
        private String appAccId;
        private String appToken;

        public Data(String mediaTypeName,String appAccId,String appToken){
            this.mediaTypeName = mediaTypeName;
            this.appAccId = appAccId;
            this.appToken = appToken;
        }

        public String getMediaTypeName() {
            return mediaTypeName;
        }

        public void setMediaTypeName(String mediaTypeName) {
            this.mediaTypeName = mediaTypeName;
        }

        public String getAppAccId() {
            return appAccId;
        }

        public void setAppAccId(String appAccId) {
            this.appAccId = appAccId;
        }

        public String getAppToken() {
            return appToken;
        }

        public void setAppToken(String appToken) {
            this.appToken = appToken;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "mediaTypeName='" + mediaTypeName + '\'' +
                    ", appAccId='" + appAccId + '\'' +
                    ", appToken='" + appToken + '\'' +
                    '}';
        }
    }
}
