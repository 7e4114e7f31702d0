/*
 * Stand-in for JPush's JPushLocalNotification (cn.jpush.android.api), which no registry serves:
 * a notification the app posts itself through JPushInterface.addLocalNotification.
 */
package cn.jpush.android.api;

public class JPushLocalNotification {

    private long notificationId;
    private String title = "";
    private String content = "";
    private String extras = "{}";

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** A JSON object given to the receiver as the EXTRA extra. */
    public void setExtras(String extras) {
        this.extras = extras;
    }

    long getNotificationId() {
        return notificationId;
    }

    String getTitle() {
        return title;
    }

    String getContent() {
        return content;
    }

    String getExtras() {
        return extras;
    }
}
