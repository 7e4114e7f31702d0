/*
 * Stand-in for the JPush push SDK's entry point (cn.jpush.android.api.JPushInterface), which no
 * registry serves. There is no push server here: init() makes this install's registration id
 * (kept in the SharedPreferences file "jpush", with the alias) and announces it to the app's
 * receivers; local notifications are posted on the status bar as JPush posts its own: the app's
 * receivers get NOTIFICATION_RECEIVED when one is posted and NOTIFICATION_OPENED when the user
 * taps it, with the notification id, title, text and extras under JPush's extra names.
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import java.util.UUID;

public final class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String PREFS = "jpush";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_ALIAS = "alias";
    private static final String CHANNEL = "jpush";
    private static final String TAG = "jpush";

    private JPushInterface() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Registers this install: makes its registration id once and announces it. */
    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getString(KEY_REGISTRATION_ID, "").isEmpty()) {
            String id = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
            prefs.edit().putString(KEY_REGISTRATION_ID, id).commit();
            Intent intent = new Intent(ACTION_REGISTRATION_ID);
            intent.setPackage(context.getPackageName());
            intent.addCategory(context.getPackageName());
            intent.putExtra(EXTRA_REGISTRATION_ID, id);
            context.sendBroadcast(intent);
        }
    }

    /** This install's registration id; "" before init. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_REGISTRATION_ID, "");
    }

    /** Names this install by alias (replacing the one before); sequence is the caller's own number. */
    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString(KEY_ALIAS, alias).commit();
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove(KEY_ALIAS).commit();
    }

    /** Posts the notification now. */
    @SuppressWarnings("deprecation")
    public static void addLocalNotification(Context context, JPushLocalNotification notification) {
        Context app = context.getApplicationContext();
        int id = (int) notification.getNotificationId();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent opened = event(app, ACTION_NOTIFICATION_OPENED, id, notification);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent tap = PendingIntent.getBroadcast(app, id, opened, flags);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(app, CHANNEL);
        } else {
            builder = new Notification.Builder(app);
        }
        int icon = app.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getContent())
                .setContentIntent(tap)
                .setAutoCancel(true);
        manager.notify(TAG, id, builder.build());
        app.sendBroadcast(event(app, ACTION_NOTIFICATION_RECEIVED, id, notification));
    }

    private static Intent event(Context app, String action, int id, JPushLocalNotification notification) {
        Intent intent = new Intent(action);
        intent.setPackage(app.getPackageName());
        intent.addCategory(app.getPackageName());
        intent.putExtra(EXTRA_NOTIFICATION_ID, id);
        intent.putExtra(EXTRA_NOTIFICATION_TITLE, notification.getTitle());
        intent.putExtra(EXTRA_ALERT, notification.getContent());
        intent.putExtra(EXTRA_EXTRA, notification.getExtras());
        return intent;
    }

    /** Removes the notification JPush posted with this id. */
    public static void clearNotificationById(Context context, int notificationId) {
        ((NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(TAG, notificationId);
    }

    /** Removes every notification JPush posted. */
    public static void clearAllNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification n : manager.getActiveNotifications()) {
            if (TAG.equals(n.getTag())) {
                manager.cancel(TAG, n.getId());
            }
        }
    }
}
