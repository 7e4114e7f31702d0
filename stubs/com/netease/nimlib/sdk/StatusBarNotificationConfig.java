/*
 * Stand-in for the NetEase NIM SDK's StatusBarNotificationConfig (com.netease.nimlib.sdk), which no registry serves:
 * how NIM's status-bar notifications sound, blink and badge.
 */
package com.netease.nimlib.sdk;

public class StatusBarNotificationConfig {

    public String notificationSound;
    public boolean notificationFolded;
    public boolean downTimeEnableNotification;
    public int ledARGB = -1;
    public int ledOnMs = -1;
    public int ledOffMs = -1;
    public boolean showBadge = true;
}
