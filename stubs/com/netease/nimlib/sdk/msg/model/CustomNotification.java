/*
 * Stand-in for the NetEase NIM SDK's CustomNotification (com.netease.nimlib.sdk.msg.model), which no registry serves:
 * a custom notification NIM hands the app in the extra com.netease.nim.EXTRA.BROADCAST_MSG.
 */
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomNotification implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String sessionId;
    private final String sessionType;
    private final String content;

    public CustomNotification(String sessionId, String sessionType, String content) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSessionType() {
        return sessionType;
    }
}
