/*
 * Drives the app's video-intercom flow end to end under Robolectric. Each test logs in through
 * calls on rig.js, rings the app with FarEnd.call, builds a YXCallActivity from the Intent the app
 * started, and clicks its buttons. It then checks the call state in FarEnd and AVChatManager, the
 * toasts, and the records kept by rig.server. setUp launches the rig and grants microphone and
 * camera, so only the refusal test has to deny them again before ringing. The screen field holds
 * the controller that openedCallScreen builds, and later steps pause, stop and destroy the call
 * screen through it.
 */
package com.hj.devices.shell;

import static com.hj.devices.shell.ShellRig.app;
import static com.hj.devices.shell.ShellRig.await;
import static com.hj.devices.shell.ShellRig.nextStarted;
import static com.hj.devices.shell.ShellRig.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.ui.activity.YXCallActivity;
import com.hj.devices.utils.SharedPrefData;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.FarEnd;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The video intercom: a door calls (NIM stand-in's FarEnd), the call screen answers, opens the door, hangs up. */
@RunWith(RobolectricTestRunner.class)
public class ShellIntercomTest {

    private ShellRig rig;
    /**
     * Set only by openedCallScreen, so a test that destroys the call screen through this field
     * must have opened it first, or the field is still null.
     */
    private ActivityController<YXCallActivity> screen;

    @Before
    public void setUp() throws Exception {
        rig = new ShellRig();
        rig.launch();
        // Most tests need both permissions granted from the start.
        // callScreenAsksForMicrophoneAndCameraAndLeavesWhenRefused denies them again before it
        // rings.
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    /**
     * Logs in with the second login type, passing the user id, token and phone as JSON. It returns
     * only once NIMClient reports a login, so a ring that follows reaches a logged-in client.
     */
    private void loginSecondType() throws InterruptedException {
        rig.js.loginZJGUserData("{\"user\":{\"id\":\"10001\",\"token\":\"zjg-imei-13800000001\",\"phone\":\"13800000001\"}}");
        await("NIM login", () -> NIMClient.getLoginInfo() != null);
    }

    /** Signs in by the portal, whose login MainActivity.onPageFinished saves in the cookie form. */
    private void loginPlatform() throws InterruptedException {
        // The cookie string is saved before the login call because the platform login reads its
        // token from this preference; ShellLoginTest shows that a refused token here leaves the
        // intercom logged out.
        SharedPrefData.putString("h5_cookie_string", "X-Auth-Token=" + ShellRig.TOKEN + "; User-Name=zhang");
        rig.js.loginUserData("{\"memberId\":\"10001\",\"phone\":\"13800000001\"}");
        await("NIM login", () -> NIMClient.getLoginInfo() != null);
    }

    /** The call screen the app opened for the ringing call. */
    private YXCallActivity openedCallScreen() {
        // The assert fails the test when the app started anything other than the call screen,
        // before the screen is built from that same Intent.
        Intent intent = nextStarted();
        assertEquals(YXCallActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric's setup runs create, start, resume and visible, so the screen's views and
        // click listeners exist before the test touches them.
        screen = Robolectric.buildActivity(YXCallActivity.class, intent).setup();
        return screen.get();
    }

    /**
     * Calls ShellRig.idle after the click, before returning, so the asserts that follow see what
     * the click handler did.
     */
    private static void click(YXCallActivity call, int id) {
        call.findViewById(id).performClick();
        ShellRig.idle();
    }

    /**
     * The status line changes on answer: it starts as the invitation text and then shows the
     * in-call text.
     */
    private static String text(YXCallActivity call) {
        return ((TextView) call.findViewById(R.id.devices_text)).getText().toString();
    }

    @Test
    public void callScreenAsksForMicrophoneAndCameraAndLeavesWhenRefused() throws Exception {
        // Denying both permissions after setUp granted them makes the screen show an AlertDialog,
        // and its positive button leads to the permission request.
        shadowOf(app()).denyPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        loginSecondType();
        FarEnd.call("door-c9001-01", AVChatType.VIDEO, "Garden Community gate");
        ShellRig.idle();
        YXCallActivity call = openedCallScreen();
        android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShellRig.idle();
        // The screen requests with code 100, and the test replies with that same code. -1 is
        // PackageManager.PERMISSION_DENIED for each of the two permissions, so both are refused
        // and the screen must finish.
        assertEquals(100, shadowOf(call).getLastRequestedPermission().requestCode);
        call.onRequestPermissionsResult(100, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA},
                new int[]{-1, -1});
        assertTrue(call.isFinishing());
    }

    @Test
    public void answerSpeakerMuteOpenTheDoorAndHangUp() throws Exception {
        loginSecondType();
        AVChatData ring = FarEnd.call("door-c9001-01", AVChatType.VIDEO, "Garden Community gate");
        ShellRig.idle();
        YXCallActivity call = openedCallScreen();
        assertEquals("Garden Community gate邀请您进行视频通话", text(call));
        assertEquals(View.VISIBLE, call.findViewById(R.id.call_before).getVisibility());

        click(call, R.id.answer_btn);
        // Answering must reach the far end, where FarEnd records this chat id as ACCEPTED.
        assertEquals(AVChatManager.CallState.ACCEPTED, FarEnd.state(ring.getChatId()));
        assertEquals(View.VISIBLE, call.findViewById(R.id.call_after).getVisibility());
        assertEquals("正在与Garden Community gate进行视频通话", text(call));
        // After answering, the speaker is on with its button selected, and video_frame holds
        // exactly one child view.
        assertTrue(AVChatManager.getInstance().speakerEnabled());
        assertTrue(call.findViewById(R.id.hang_free_btn).isSelected());
        assertEquals(1, ((FrameLayout) call.findViewById(R.id.video_frame)).getChildCount()); // the door's video

        // Mute is a toggle: the first click mutes the microphone and selects the button, and the
        // second click unmutes.
        click(call, R.id.mute_set_btn);
        assertTrue(AVChatManager.getInstance().isMicrophoneMute());
        assertTrue(call.findViewById(R.id.mute_set_btn).isSelected());
        click(call, R.id.mute_set_btn);
        assertFalse(AVChatManager.getInstance().isMicrophoneMute());

        click(call, R.id.hang_free_btn);
        assertFalse(AVChatManager.getInstance().speakerEnabled());
        assertFalse(call.findViewById(R.id.hang_free_btn).isSelected());
        // A second speaker click straight after the first is refused with the too-frequent toast,
        // and the speaker stays off. Back-to-back clicks are throttled.
        click(call, R.id.hang_free_btn);
        assertEquals("操作太频繁", toast());
        assertFalse(AVChatManager.getInstance().speakerEnabled());

        click(call, R.id.answer_open_door_btn);
        await("door", () -> "开门成功！".equals(toast()));
        // The opening reaches rig.server. Its first doorOpenings record names the ringing device
        // and gives 'zjg' as the route for the second login type, against 'platform' in the next
        // test.
        Map<String, String> opening = rig.server.records("doorOpenings").get(0);
        assertEquals("door-c9001-01", opening.get("deviceId"));
        assertEquals("zjg", opening.get("via"));

        // Hang-up finishes the screen. The far-end state and the static CoralApplication call
        // fields are only checked after the activity is destroyed and the rig idles, so a later
        // call starts with avChatData null and isToYXActivity false.
        click(call, R.id.answer_hang_up_btn);
        assertTrue(call.isFinishing());
        screen.pause().stop().destroy();
        ShellRig.idle();
        assertEquals(AVChatManager.CallState.HUNG_UP, FarEnd.state(ring.getChatId()));
        assertNull(CoralApplication.avChatData);
        assertFalse(CoralApplication.isToYXActivity);
    }

    @Test
    public void doorOpenedBeforeAnsweringThenTheDoorHangsUp() throws Exception {
        loginPlatform();
        // An audio call with an empty caller name makes the invitation fall back to the device id
        // and use the voice-call wording.
        AVChatData ring = FarEnd.call("door-c9001-01", AVChatType.AUDIO, "");
        ShellRig.idle();
        YXCallActivity call = openedCallScreen();
        assertEquals("door-c9001-01邀请您进行语音通话", text(call));

        // open_door_btn works before answering. With the platform login, the record's route is
        // 'platform'.
        click(call, R.id.open_door_btn);
        await("door", () -> "开门成功！".equals(toast()));
        assertEquals("platform", rig.server.records("doorOpenings").get(0).get("via"));

        // A hang-up from the far end, not from a button, must show the peer-hung-up toast and
        // finish the screen.
        FarEnd.hangUp(ring.getChatId());
        ShellRig.idle();
        assertEquals("对方已经挂断!", toast());
        assertTrue(call.isFinishing());
    }

    @Test
    public void callInTheBackgroundPostsTheNotificationThatOpensTheCallScreen() throws Exception {
        loginSecondType();
        rig.controller.pause().stop(); // the app goes to the background
        AVChatData ring = FarEnd.call("door-c9001-01", AVChatType.VIDEO, "Garden Community gate");
        ShellRig.idle();
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Index 0 relies on exactly one active notification. In the background, the ring posts it
        // with YX_CALL_NOTIFICATION_ID and the invitation text, and starts no activity.
        StatusBarNotification shown = shadowOf(nm).getActiveNotifications()[0];
        assertEquals(CoralApplication.YX_CALL_NOTIFICATION_ID, shown.getId());
        assertEquals("Garden Community gate邀请您进行视频通话",
                shown.getNotification().extras.getString(Notification.EXTRA_TEXT));
        assertNull(nextStarted());

        shown.getNotification().contentIntent.send(); // the user taps it
        openedCallScreen();
        rig.controller.restart().resume(); // back in front: no second call screen
        assertNull(nextStarted());
        screen.pause().stop().destroy();
        ShellRig.idle();
        // Destroying the call screen without answering still ends the call as HUNG_UP.
        assertEquals(AVChatManager.CallState.HUNG_UP, FarEnd.state(ring.getChatId()));

        // Second round: a call missed in the background must remove its notification and clear
        // avChatData, so coming back to the app opens nothing.
        rig.controller.pause().stop();
        AVChatData missed = FarEnd.call("door-c9001-01", AVChatType.VIDEO, "Garden Community gate");
        ShellRig.idle();
        FarEnd.hangUp(missed.getChatId()); // the door gives up before the user comes
        ShellRig.idle();
        assertEquals(0, shadowOf(nm).getActiveNotifications().length);
        assertNull(CoralApplication.avChatData);
        rig.controller.restart().resume();
        assertNull(nextStarted());

        // Third round: the notification is left untouched, and bringing the app to the front still
        // opens the ringing call's screen.
        rig.controller.pause().stop();
        FarEnd.call("door-c9001-01", AVChatType.VIDEO, "Garden Community gate");
        ShellRig.idle();
        rig.controller.restart().resume(); // the user opens the app instead of the notification
        openedCallScreen();
    }

    @Test
    public void doorServerRefusalAndOutageAreReported() throws Exception {
        loginSecondType();
        FarEnd.call("door-c9999-09", AVChatType.VIDEO, "Unknown gate"); // not a door of the user
        ShellRig.idle();
        YXCallActivity call = openedCallScreen();
        click(call, R.id.open_door_btn);
        await("door refused", () -> "开门失败！".equals(toast()));
        // A refused opening leaves no doorOpenings record, so the records hold only accepted
        // openings.
        assertTrue(rig.server.records("doorOpenings").isEmpty());

        // Reset so the next await cannot match the failure toast left by the first attempt.
        ShadowToast.reset();
        System.setProperty("hj.server", "http://127.0.0.1:1"); // door server unreachable
        click(call, R.id.open_door_btn);
        await("door unreachable", () -> "开门失败！".equals(toast()));
    }
}
