/*
 * Receives push broadcasts, logs their extras and routes them by action. Arrivals and notification
 * taps go to onPushMessage, which parses the EXTRA JSON and then does one of four things: shows or
 * updates the alarm dialog (DialogActivity), sends an in-app broadcast, launches the app, or
 * records a jump target in AppPreferences and SharedPrefData for the main screen. When
 * CoralApplication.alertShowFlag is false, alarm data is parked in static CoralApplication fields
 * so it can be shown after the web page loads. mContext is set at the start of each onReceive and
 * read by the helpers, so they may run only after that assignment.
 */
package com.hj.devices.jpush;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.hj.devices.HJSH.model.GizPushInfo;
import com.hj.devices.HJSH.securitySystem.ui.DialogActivity;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.bus.RxBus;
import com.hj.devices.bus.event.JPushEvent;
import com.hj.devices.bus.event.PayEvent;
import com.hj.devices.constants.AppPreferences;
import com.hj.devices.ui.activity.MainActivity;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 接收JPush通知
 */
public class JpushReciver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG";
    /**
     * Holds the context of the most recent broadcast; onPushMessage and getForegroundApp read it
     * instead of taking a parameter.
     */
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Must be assigned before any branch below, because onPushMessage and getForegroundApp
        // dereference mContext.
        mContext = context;
        try {
            Bundle bundle = intent.getExtras();
            // If the intent carries no extras, printBundle throws here and the outer catch absorbs
            // it, so nothing is routed.
            SysLog.e(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
            // getInt returns 0 when the key is absent, so custom messages and connection events
            // compare 0 against YX_CALL_NOTIFICATION_ID.
            int notifcationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");

            SysLog.e(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifcationId);
            SysLog.e(TAG, "[MyReceiver]==alert" + intent.getExtras().getString("cn.jpush.android.ALERT") + "：title：" + intent.getExtras().getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"));
            SysLog.e(TAG, "[MyReceiver] extra == " + intent.getStringExtra("cn.jpush.android.EXTRA"));
            String message = intent.getStringExtra("cn.jpush.android.MESSAGE");
            SysLog.e(TAG, "[MyReceiver] msg == " + message);
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                SysLog.e(TAG, "[MyReceiver] ACTION_REGISTRATION_ID ");
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                SysLog.e(TAG, "[MyReceiver] ACTION_MESSAGE_RECEIVED: ");
                // Other messages run onPushMessage with openType 0 and then post a PayEvent on
                // RxBus, so subscribers refresh on every accepted arrival.
                if ("您将绑定云推送服务".equals(message) || CoralApplication.YX_CALL_NOTIFICATION_ID == notifcationId) {//绑定推送消息、网易云通行来电,收到时不显示，点击时有效。
                } else {
                    onPushMessage(intent, 0);
                    RxBus.get().post(new PayEvent());
                }
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                SysLog.e(TAG, "[MyReceiver]ACTION_NOTIFICATION_RECEIVED");
                // Incoming-call notifications are ignored on arrival and only handled in the
                // opened branch below.
                if (CoralApplication.YX_CALL_NOTIFICATION_ID == notifcationId) {//网易云通行来电不显示在通知栏,收到时不显示，点击时有效。
                } else {
                    onPushMessage(intent, 0);
                    RxBus.get().post(new PayEvent());
                }
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                SysLog.e(TAG, "[MyReceiver] ACTION_NOTIFICATION_OPENED:");
                // A tap on the call notification opens the call page; any other tap uses openType
                // 1, which allows immediate navigation and posts no PayEvent.
                if (CoralApplication.YX_CALL_NOTIFICATION_ID == notifcationId) {
                    SysLog.e(TAG, "进入网易云信呼叫界面222");
                    CoralApplication.YXToCallPage();
                } else {
                    onPushMessage(intent, 1);
                }
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                SysLog.e(TAG, "[MyReceiver]ACTION_RICHPUSH_CALLBACK");
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the extra is missing.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                SysLog.e(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                SysLog.e(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            // Exceptions from any branch, including the navigation in onPushMessage, are printed
            // and dropped, so the receiver always returns normally.
            e.printStackTrace();
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one "\nkey:..., value:..." line per extra, reading the id and connection keys
        // with typed getters and expanding EXTRA JSON into one line per field; for EXTRA
        // {"moduleId":901} it appends "key:cn.jpush.android.EXTRA, value: [moduleId - 901]".
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // A missing or empty EXTRA contributes no line; the loop moves on to the next key.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed EXTRA fails in the JSONObject constructor, so it adds no lines,
                    // while the other keys are still printed.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                // Uses the generic getter and string concatenation, so a null value prints as
                // "null".
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    /**
     * 推送消息
     *
     * @param intent   推送的消息
     * @param openType 0为接收到消息通知，1为点击消息通知
     */
    private void onPushMessage(Intent intent, int openType) {
        // Has two paths. An EXTRA whose raw text contains "options" is treated as a navigation or
        // alarm JSON with options, moduleId and msgGroupId. Anything else is parsed with Gson as a
        // GizPushInfo alarm.
        SysLog.e(TAG, "点击了通知栏-->");
        String str = intent.getStringExtra("cn.jpush.android.EXTRA");
        String message = intent.getExtras().getString("cn.jpush.android.ALERT");

        // options、moduleId、msgGroupId：点击通知跳转app指定界面的字段
        if (str != null && str.contains("options")) {
            try {
                JSONObject obj = new JSONObject(str);
                String options = obj.getString("options");
                int moduleId = obj.getInt("moduleId");
                String msgGroupId = obj.getString("msgGroupId");
                if (moduleId == 901) {
                    SysLog.e(TAG, "点击了通知栏--> 报警消息");
                    // Takes the text after the first '='; "warningId=AB12" gives "AB12", and with
                    // no '=' indexOf returns -1, so the whole string is kept.
                    String warningId = options.substring(options.indexOf("=") + 1);//当为报警消息时的处理，截取warningId
                    SysLog.e(TAG, "warningId：" + warningId);
                    getForegroundApp();
                    SysLog.e(TAG, "接收到网关报警为：" + message);
                    GizPushInfo gizPushInfo = new GizPushInfo(); //需要传递的对象
                    // false marks an alarm built from the options payload; the Gson path below
                    // sets true.
                    gizPushInfo.alertType = false;
                    gizPushInfo.mac = warningId;
                    gizPushInfo.title = message;
                    SysLog.e(TAG, "点击了通知栏--> CoralApplication.alertShowFlag:" + CoralApplication.alertShowFlag);
                    // There are three outcomes. If the app is in the foreground with the dialog
                    // already showing, the alarm goes to that dialog by package-scoped broadcast.
                    // If the web page is loaded otherwise, DialogActivity is started. If it is not
                    // loaded, the data is stashed and the launcher activity is opened.
                    if (CoralApplication.alertShowFlag) {// true代表web的主页面已经加载出来了
                        SysLog.e(TAG, "点击了通知栏--> web界面已经加载");
                        if (!CoralApplication.getInstance().isInBackgound() && DialogActivity.dialog != null && DialogActivity.dialog.isShowing()) {
                            SysLog.e(TAG, "点击了通知栏--> DialogActivity 显示中");
                            Intent alertIntent = new Intent();
                            alertIntent.setAction("com.cqgova.app.pms.android.alertmsg");
                            alertIntent.setPackage(mContext.getPackageName());
                            alertIntent.putExtra("message", message);
                            alertIntent.putExtra("GizPushInfo", gizPushInfo);
                            mContext.sendBroadcast(alertIntent);
                        } else {
                            SysLog.e(TAG, "点击了通知栏-->DialogActivity 没有显示");
                            // NEW_TASK is required because the receiver's context is not an
                            // Activity.
                            Intent alertIntent = new Intent(mContext, DialogActivity.class);
                            alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            alertIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            // Reaching this branch with the dialog showing means the app is in the
                            // background, so CLEAR_TOP reuses the existing DialogActivity.
                            if (DialogActivity.dialog != null && DialogActivity.dialog.isShowing()) {//当点击有多条报警消息时，如果dialog已经显示则关闭二级页面
                                alertIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            }
                            alertIntent.putExtra("message", message);
                            alertIntent.putExtra("GizPushInfo", gizPushInfo);
                            mContext.startActivity(alertIntent);
                        }
                    } else {
                        SysLog.e(TAG, "点击了通知栏--> web界面还未加载");
                        //当跳转时web主页面没有加载出来，将数据先存下来，等web加载成功，再加载
                        CoralApplication.gizPushInfo = gizPushInfo;
                        CoralApplication.alertMsg = message;
                        Intent intent1 = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        mContext.startActivity(intent1);
                    }
                } else {
                    // Any moduleId other than 901 is navigation: options and group id are stored,
                    // and isJumpPageFlag marks a pending jump.
                    AppPreferences.jumpOption = options;
                    AppPreferences.jumpGroupId = msgGroupId;
                    AppPreferences.isJumpPageFlag = true;//消息通知跳转H5标识
                    // When have_jump_page_condition is false, options are only saved as
                    // jpush_jump_page_url for later, whatever openType is.
                    if (SharedPrefData.getBoolean("have_jump_page_condition", false)) {
                        // Empty options leave isJumpPageFlag set and do nothing more.
                        if (options.length() > 0) {
                            // getForgroundAppName returns this package only when it owns the top
                            // task and its process passes isOpen; otherwise it returns "", which
                            // fails this comparison.
                            if (getForgroundAppName(mContext).equalsIgnoreCase(mContext.getPackageName())) {
                                SysLog.e(TAG, "程序运行在前台！！！！！！！");
                                // In the foreground the pending flag and saved URL are cleared.
                                // Only a tap (openType 1) then posts JPushEvent for live
                                // navigation; an arrival just clears them.
                                AppPreferences.isJumpPageFlag = false;//消息通知跳转H5标识
                                SharedPrefData.putString("jpush_jump_page_url", "");
                                if (openType != 0) {
                                    RxBus.get().post(new JPushEvent(true, options, msgGroupId));
                                }
                            } else {
                                SysLog.e(TAG, "程序运行在后台！！！！！！！");
                                // In the background, arrivals keep the flag but save nothing. A
                                // tap saves the URL and brings up MainActivity, which can read it.
                                if (openType != 0) {
                                    SharedPrefData.putString("jpush_jump_page_url", options);
                                    Intent alertIntent = new Intent(mContext, MainActivity.class);
                                    alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mContext.startActivity(alertIntent);
                                }
                            }
                        }
                    } else {
                        SharedPrefData.putString("jpush_jump_page_url", options);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Intent alertIntent = new Intent();
            // This broadcast has no package set and is sent for every arrival or tap whose EXTRA
            // lacks "options", before any alarm check.
            alertIntent.setAction("com.cqgova.app.pms.android.msg");
            mContext.sendBroadcast(alertIntent);

            // ALERT and TITLE are joined with a comma. With alert "Gate,Zone 2,Door" and title
            // "安防设备报警", the split below gives four parts whose last holds the marker. A missing
            // title appends the text "null", so the alarm test fails.
            String message1 = intent.getExtras().getString("cn.jpush.android.ALERT")
                    + "," + intent.getExtras().getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");//重复利用参数，作为报警信息的来源判别
            //当为报警消息时的处理
            GizPushInfo gizPushInfo = new Gson().fromJson(str, GizPushInfo.class); //需要传递的对象
            if (gizPushInfo == null) {
                return;
            }
            gizPushInfo.alertType = true;
            getForegroundApp();
            String alertMsg = message1;
            String[] alertMsgs = alertMsg.split(",");

            SysLog.e(TAG, "接收到网关报警为：" + alertMsg);
            // Needs at least four comma-separated parts with the marker in the last; otherwise
            // only the earlier broadcast has happened.
            if (alertMsgs.length >= 4 && alertMsgs[alertMsgs.length - 1].contains("安防设备报警")) { //判断是否为网关报警
                // Same three-way dispatch as the options path, but it carries the combined
                // message1 and alertType true.
                if (CoralApplication.alertShowFlag) {// true代表web的主页面已经加载出来了
                    if (!CoralApplication.getInstance().isInBackgound() && DialogActivity.dialog != null && DialogActivity.dialog.isShowing()) {
                        Intent alertIntent2 = new Intent();
                        alertIntent2.setAction("com.cqgova.app.pms.android.alertmsg");
                        alertIntent2.setPackage(mContext.getPackageName());
                        alertIntent2.putExtra("message", message1);
                        alertIntent2.putExtra("GizPushInfo", gizPushInfo);
                        mContext.sendBroadcast(alertIntent2);
                    } else {
                        Intent alertIntent2 = new Intent(mContext, DialogActivity.class);
                        alertIntent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        alertIntent2.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        if (DialogActivity.dialog != null && DialogActivity.dialog.isShowing()) {//当点击有多条报警消息时，如果dialog已经显示则关闭二级页面
                            alertIntent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }
                        alertIntent2.putExtra("message", message1);
                        alertIntent2.putExtra("GizPushInfo", gizPushInfo);
                        mContext.startActivity(alertIntent2);
                    }
                } else {
                    //当跳转时web主页面没有加载出来，将数据先存下来，等web加载成功，再加载
                    CoralApplication.gizPushInfo = gizPushInfo;
                    CoralApplication.alertMsg = message1;
                    Intent intent1 = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    mContext.startActivity(intent1);
                }
            }
        }
    }

    /**
     * 获得最上层任务的应用包名称（本应用不在前台时返回空串）
     *
     * @return 返回包名称
     */
    private String getForgroundAppName(Context context) {
        // getRunningTasks(1) inspects only the top task; since Android 5.0 it reports only the
        // caller's own tasks.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks.size() > 0) {
            String currentApp = tasks.get(0).topActivity.getPackageName();
            // The top task's package is returned only when this app's own process also passes
            // isOpen; otherwise the caller receives "".
            if (isOpen(context.getPackageName(), context, am)) {
                return currentApp;
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Scans running processes for one whose name equals packageName and whose importance is
     * exactly 100, returning false if none matches.
     */
    private boolean isOpen(String packageName, Context context, ActivityManager am) {
        if (packageName.equals("") | packageName == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runingappi : runningAppProcessInfos) {
            if (runingappi.processName.equals(packageName) && runingappi.importance == 100) {
                return true;
            }
        }
        return false;
    }

    /**
     * On SDK levels above 20 it reads the processState field by reflection and returns the first
     * package of a foreground-importance process with state 2. Any reflection or lookup failure is
     * printed and yields "". Older versions return the package of the top task.
     */
    private String getForegroundApp() {
        if (Build.VERSION.SDK_INT > 20) {
            try {
                Field processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");

                ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();

                for (ActivityManager.RunningAppProcessInfo app : appList) {
                    // processState 为 2 表示位于最上层
                    if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && processStateField.getInt(app) == 2) {
                        // pkgList can list several packages sharing a process; only the first is
                        // reported.
                        return app.pkgList[0];
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        } else {
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(1);
            return taskInfoList.get(0).topActivity.getPackageName();
        }
    }

}
