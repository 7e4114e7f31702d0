package com.hj.devices.bus.event;

/**
 * A push for the H5 page: either an opened notification (jump to the page its options name) or
 * a warning to show (warning id and text).
 */
public class JPushEvent {
    private final boolean isNotification;
    private String optionsStr;
    private String msgGrounpId;
    private String warningId;
    private String message;

    public JPushEvent(boolean isNotification, String optionsStr, String msgGrounpId) {
        this.isNotification = isNotification;
        this.optionsStr = optionsStr;
        this.msgGrounpId = msgGrounpId;
    }

    public JPushEvent(String warningId, String message) {
        this.isNotification = false;
        this.warningId = warningId;
        this.message = message;
    }

    public boolean isNotification() {
        return isNotification;
    }

    public String getOptionsStr() {
        return optionsStr;
    }

    public String getMsgGrounpId() {
        return msgGrounpId;
    }

    public String getWarningId() {
        return warningId;
    }

    public String getMessage() {
        return message;
    }
}
