/*
 * Holds the reply to a token request: whatever HttpResult carries, plus one nested Data object
 * with an account id, an app token and a media type name, all kept as strings.
 */
package com.hj.devices.utils;

public class YXNewTokenResult extends HttpResult {
    Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is an inner class rather than a static one, so code that builds one directly needs an
     * enclosing YXNewTokenResult instance.
     */
    public class Data {
        String appAccId;
        String appToken;
        String mediaTypeName;

        @Override
        public String toString() {
            return "Data{" +
                    "appAccId='" + appAccId + '\'' +
                    ", appToken='" + appToken + '\'' +
                    ", mediaTypeName='" + mediaTypeName + '\'' +
                    '}';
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

        public String getMediaTypeName() {
            return mediaTypeName;
        }

        public void setMediaTypeName(String mediaTypeName) {
            this.mediaTypeName = mediaTypeName;
        }

    }
}
