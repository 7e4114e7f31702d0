package com.hj.devices.utils;

/**
 * Answer of the second login type's video-intercom account request: the NIM account, its token
 * and the video id the calls carry.
 */
public class YXZJGTokenResult extends HttpResult {
    Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        String appAccId;
        String appToken;
        String vid;

        public String getAppAccId() {
            return appAccId;
        }

        public String getAppToken() {
            return appToken;
        }

        public String getVid() {
            return vid;
        }

        @Override
        public String toString() {
            return "Data{appAccId='" + appAccId + "', appToken='" + appToken + "', vid='" + vid + "'}";
        }
    }
}
