/*
 * Sends broadcasts shaped like JPush's to the app's receiver and checks where they lead: which
 * activity starts, what CoralApplication and the preferences keep, and the script given to the
 * page. push builds each Intent with the app package as target and category, plus the id, alert,
 * title and optional EXTRA. appInFront makes ActivityManager report the app's task and process as
 * foreground, which turns an opened push from starting MainActivity into a direct call on the
 * running page. The EXTRA JSON carries options, moduleId and msgGroupId.
 */
package com.hj.devices.shell;

import static com.hj.devices.shell.ShellRig.app;
import static com.hj.devices.shell.ShellRig.nextStarted;
import static com.hj.devices.shell.ShellRig.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.hj.devices.HJSH.model.GizPushInfo;
import com.hj.devices.HJSH.securitySystem.ui.DialogActivity;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.ui.activity.MainActivity;
import com.hj.devices.utils.SharedPrefData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** JPush messages through JpushReciver (as JPush broadcasts them) to MainActivity and the alarm pop-up. */
@RunWith(RobolectricTestRunner.class)
public class ShellPushTest {

    private ShellRig rig;

    @Before
    public void setUp() throws Exception {
        // Launch is left to the tests because some of them push before MainActivity exists.
        rig = new ShellRig();
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    /** A push as JPush hands it to the app's receiver. */
    private static void push(String action, int id, String alert, String title, String extra) {
        // The action is JPush's intent prefix plus the given suffix, such as NOTIFICATION_RECEIVED
        // or NOTIFICATION_OPENED.
        Intent intent = new Intent("cn.jpush.android.intent." + action);
        intent.setPackage(app().getPackageName());
        intent.addCategory(app().getPackageName());
        intent.putExtra("cn.jpush.android.NOTIFICATION_ID", id);
        intent.putExtra("cn.jpush.android.ALERT", alert);
        intent.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", title);
        // A null extra leaves the EXTRA key out entirely, the case of a push with no attached
        // data.
        if (extra != null) {
            intent.putExtra("cn.jpush.android.EXTRA", extra);
        }
        app().sendBroadcast(intent);
        ShellRig.idle();
    }

    /** The app's task on top, its process in the foreground (what JpushReciver asks ActivityManager). */
    private static void appInFront() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app(), MainActivity.class);
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app().getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        process.pkgList = new String[]{app().getPackageName()};
        shadowOf(am).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void alarmPushOpensTheAlarmPopUpOrWaitsForThePage() {
        String alarm = "{\"options\":\"warningId=W77\",\"moduleId\":901,\"msgGroupId\":\"g1\"}";
        // Before the page has loaded, the alarm is kept in CoralApplication, with the mac taken
        // from warningId in options, and MainActivity is started instead of the pop-up.
        push("NOTIFICATION_RECEIVED", 301, "门磁报警", "安防报警", alarm); // page not loaded yet
        assertEquals("W77", CoralApplication.gizPushInfo.mac);
        assertEquals("门磁报警", CoralApplication.alertMsg);
        Intent launcher = nextStarted();
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());

        CoralApplication.gizPushInfo = null;
        CoralApplication.alertShowFlag = true; // page loaded
        // With the flag set, the alarm goes straight to DialogActivity. Its GizPushInfo carries
        // W78 from options and the alert text as its title.
        push("NOTIFICATION_OPENED", 302, "烟感报警", "安防报警", alarm.replace("W77", "W78"));
        Intent dialog = nextStarted();
        assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("烟感报警", dialog.getStringExtra("message"));
        GizPushInfo info = (GizPushInfo) dialog.getSerializableExtra("GizPushInfo");
        assertEquals("W78", info.mac);
        assertEquals("烟感报警", info.title);
    }

    @Test
    public void openedPushJumpsThePageToItsTarget() {
        SharedPrefData.putBoolean("have_jump_page_condition", true); // logged in
        String notice = "{\"options\":\"page/notice?id=3\",\"moduleId\":300,\"msgGroupId\":\"g2\"}";

        // From the background, an opened push saves its options as jpush_jump_page_url and starts
        // MainActivity. Launching with that Intent makes the page jump once, adding msgGroupId as
        // a second argument, and clears the saved URL.
        push("NOTIFICATION_OPENED", 303, "小区公告", "公告", notice); // app in the background
        Intent opened = nextStarted();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("page/notice?id=3", pref("jpush_jump_page_url"));
        rig.launch(opened);
        assertEquals("javascript: h5Interface.jump2Page('page/notice?id=3','g2')", rig.lastJs());
        assertEquals("", pref("jpush_jump_page_url"));

        // With the app in front, the opened push calls jump2Page directly on the running page with
        // the new options.
        appInFront();
        push("NOTIFICATION_OPENED", 304, "小区公告", "公告", notice.replace("id=3", "id=4"));
        assertEquals("javascript: h5Interface.jump2Page('page/notice?id=4','g2')", rig.lastJs());
    }

    @Test
    public void newMessageTellsTheLoggedInPage() {
        rig.launch();
        SharedPrefData.putString("LOGIN_H5_SUC", "1");
        // The new-message call needs LOGIN_H5_SUC to be '1'. It is checked both with no EXTRA and
        // with an EXTRA that has no options.
        push("NOTIFICATION_RECEIVED", 306, "无附加数据", "消息", null); // no EXTRA
        assertEquals("javascript:h5Interface.newMessageSend()", rig.lastJs());
        // Destroying and relaunching shows that the push reaches the new MainActivity, not the
        // destroyed one.
        rig.controller.pause().stop().destroy();
        rig.launch();
        push("NOTIFICATION_RECEIVED", 305, "您有一条新消息", "消息", "{\"msgId\":\"m1\"}");
        assertEquals("javascript:h5Interface.newMessageSend()", rig.lastJs());
    }

    @Test
    public void pushesForTheIntercomAreDropped() {
        rig.launch();
        SharedPrefData.putString("LOGIN_H5_SUC", "1");
        push("NOTIFICATION_RECEIVED", 22222, "门口机来电", "可视对讲", "{}"); // the intercom's own notification
        // This MESSAGE_RECEIVED broadcast is built by hand because push sets the ALERT key, while
        // this case needs the text under MESSAGE.
        Intent bind = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app().getPackageName())
                .addCategory(app().getPackageName()).putExtra("cn.jpush.android.MESSAGE", "您将绑定云推送服务")
                .putExtra("cn.jpush.android.EXTRA", "{}");
        app().sendBroadcast(bind);
        // Neither broadcast changed the page or started an activity, so lastJs still shows PORTAL.
        assertEquals(ShellRig.PORTAL, rig.lastJs());
        assertNull(nextStarted());

        push("MESSAGE_RECEIVED", 307, "消息", "", "{\"options\":"); // broken jump data: no jump, only the new-message call
        assertEquals("", pref("jpush_jump_page_url"));
        assertEquals("javascript:h5Interface.newMessageSend()", rig.lastJs());
    }
}
