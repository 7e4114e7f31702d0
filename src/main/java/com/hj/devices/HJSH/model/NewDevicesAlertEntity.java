/*
 * Holds one alarm's fields as the text received, exposed read-only through getters with no
 * setters. Because it is Serializable, it can be passed whole, for example as an Intent extra.
 * toString lists every field.
 */
package com.hj.devices.HJSH.model;

import java.io.Serializable;

/**
 * One alarm of an indoor unit. status: "0" unhandled, "1" handled, "2" in progress; content is
 * the handling remark, operationName who handled it; createTime is ms since the epoch as text.
 */
public class NewDevicesAlertEntity implements Serializable {
    private String id;
    /**
     * Compare as text, for example "1".equals(getStatus()); a value the server leaves out stays
     * null.
     */
    private String status;
    private String content;
    private String operationName;
    private String locationName;
    private String logContent;
    /**
     * Text, not a number: parse it with Long.parseLong before formatting. It is null when absent.
     */
    private String createTime;
    private String communityName;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }

    public String getOperationName() {
        return operationName;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getLogContent() {
        return logContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCommunityName() {
        return communityName;
    }

    @Override
    public String toString() {
        return "NewDevicesAlertEntity{" +
                "id='" + id + '\'' +
                ", status='" + status + '\'' +
                ", content='" + content + '\'' +
                ", operationName='" + operationName + '\'' +
                ", locationName='" + locationName + '\'' +
                ", logContent='" + logContent + '\'' +
                ", createTime='" + createTime + '\'' +
                ", communityName='" + communityName + '\'' +
                '}';
    }
}
