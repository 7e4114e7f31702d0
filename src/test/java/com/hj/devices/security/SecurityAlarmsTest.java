/*
 * Drives the indoor-unit alarm screens and the alarm pop-up under Robolectric against a local stub
 * server, then checks both what the screens show and what the server recorded. Every test starts a
 * fresh server and signs in beforehand and stops the server afterwards, so seeded alarms such as
 * 90001 to 90003 start from the same state each time. List tests put the indoor unit into
 * CoralApplication.entity before starting IndoorUnitAlert. Detail tests start
 * IndoorUnitAlertMsgActivity either with a warningId or with a whole alarm, and pop-up tests start
 * DialogActivity with a GizPushInfo and a message. Error cases replace the stored H5 cookie with
 * "expired" so that requests fail.
 */
package com.hj.devices.security;

import static com.hj.devices.security.SecurityTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.interfaces.GizListener;
import com.hj.devices.HJSH.model.GizDeviceData;
import com.hj.devices.HJSH.model.GizPushInfo;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.model.NewDevicesAlertEntity;
import com.hj.devices.HJSH.model.NewDevicesEntity;
import com.hj.devices.HJSH.securitySystem.fragment.NewDeviceAlertFragment;
import com.hj.devices.HJSH.securitySystem.ui.DevDetails;
import com.hj.devices.HJSH.securitySystem.ui.DialogActivity;
import com.hj.devices.HJSH.securitySystem.ui.IndoorUnitAlert;
import com.hj.devices.HJSH.securitySystem.ui.IndoorUnitAlertMsgActivity;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.SharedPrefData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.StubServer;

/** Indoor-unit alarms and the alarm pop-up. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class SecurityAlarmsTest {

    /**
     * Push message as comma-separated fields: time, content, community and room joined by "--",
     * and title. In disarmsTheGatewayFromTheAlarm the dialog shows it as "时间 : 2023-11-15
     * 10:00:00\n客厅红外报警\n小区 : 1-2-301", so only the part after "--" appears as the room and the
     * title goes to the dialog title.
     */
    private static final String GATEWAY_ALARM = "2023-11-15 10:00:00,客厅红外报警,Garden Community--1-2-301,安防设备报警";

    /**
     * A new server per test keeps changes made by one test, such as a handled alarm's status, from
     * reaching the next; tests read its records to see what the app sent.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        signIn();
    }

    @After
    public void tearDown() throws Exception {
        stopServer(server);
    }

    /**
     * Linear scan of the server's alarmLogs records for a matching id. Returns null when none
     * matches, so callers pass only seeded ids before calling get on the result.
     */
    private Map<String, String> alarm(String id) {
        for (Map<String, String> a : server.records("alarmLogs")) {
            if (id.equals(a.get("id"))) {
                return a;
            }
        }
        return null;
    }

    /** An indoor unit's alarms, newest first, 20 a page; pulling up adds the next page. */
    @Test
    public void pagesAnIndoorUnitsAlarms() throws Exception {
        // The list screen takes its unit from CoralApplication.entity, the way the device list
        // leaves it, so the entity is set before the screen starts.
        GizWifiEntity entity = new GizWifiEntity();
        entity.newDevicesEntity = new NewDevicesEntity();
        entity.newDevicesEntity.setDevicesId("IU-1001");
        CoralApplication.entity = entity;
        final IndoorUnitAlert screen = start(IndoorUnitAlert.class);
        await("first page", () -> screen.getSupportFragmentManager().findFragmentById(R.id.bfa_fl_container)
                instanceof NewDeviceAlertFragment && screen.findViewById(R.id.info_lv) != null);
        // Page size is 20, and newest first puts seed alarm 90002 at index 0.
        assertEquals(20, screen.newDevicesAlertEntityLists.size());
        assertEquals("90002", screen.newDevicesAlertEntityLists.get(0).getId());
        View root = screen.getWindow().getDecorView();
        assertNotNull(findText(root, "Smoke alarm"));
        assertNotNull(findText(root, "未处理"));

        final PullToRefreshListView ptr = (PullToRefreshListView) screen.findViewById(R.id.info_lv);
        // Pulling up loads the next page; it adds 5 alarms, giving 20 + 5 = 25.
        pullUp(ptr);
        await("second page", () -> screen.newDevicesAlertEntityLists.size() == 25 && !ptr.isRefreshing());
        // A third pull finds nothing more: the 没有更多数据 toast appears and the count stays 25.
        pullUp(ptr);
        awaitToast("没有更多数据");
        assertEquals(25, screen.newDevicesAlertEntityLists.size());

        // a row opens the alarm's detail with the alarm itself
        ListView lv = ptr.getRefreshableView();
        // Scrolling to the top and laying out makes child 0 the row of alarm 90002, so clicking
        // its item opens that alarm.
        lv.setSelection(0);
        layout();
        click(lv.getChildAt(0).findViewById(R.id.item));
        Intent detail = nextStarted();
        assertEquals(IndoorUnitAlertMsgActivity.class.getName(), detail.getComponent().getClassName());
        // From the list, the detail screen gets isAlertList true and the whole alarm as entity,
        // whereas openAlarm passes false and only a warningId.
        assertTrue(detail.getBooleanExtra("isAlertList", false));
        assertEquals("90002", ((NewDevicesAlertEntity) detail.getSerializableExtra("entity")).getId());
    }

    /** Error path: a unit the server does not know (or a failed request) shows the retry page. */
    @Test
    public void retriesWhenTheAlarmsCannotBeHad() throws Exception {
        GizWifiEntity entity = new GizWifiEntity();
        entity.newDevicesEntity = new NewDevicesEntity();
        entity.newDevicesEntity.setDevicesId("IU-1001");
        CoralApplication.entity = entity;
        // The expired cookie makes the first load fail so the retry page shows; COOKIE is restored
        // before the click so the retry loads the first 20.
        SharedPrefData.putString("h5_cookie_string", "expired");
        final IndoorUnitAlert screen = start(IndoorUnitAlert.class);
        await("retry page", () -> screen.findViewById(R.id.fu_bn_retry) != null);
        SharedPrefData.putString("h5_cookie_string", COOKIE);
        click(screen.findViewById(R.id.fu_bn_retry));
        await("first page", () -> screen.newDevicesAlertEntityLists.size() == 20);
    }

    /**
     * Opens the detail the way a push does, with isAlertList false and only the alarm id, so the
     * screen has to load the alarm itself; reportsServerErrors relies on this for an unknown id.
     */
    private static IndoorUnitAlertMsgActivity openAlarm(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndoorUnitAlertMsgActivity.class);
        intent.putExtra("isAlertList", false);
        intent.putExtra("warningId", id);
        return start(IndoorUnitAlertMsgActivity.class, intent);
    }

    /** An unhandled alarm, opened by its id as the push does, gets a handling remark. */
    @Test
    public void handlesAnAlarmWithARemark() throws Exception {
        // 90001 is seeded unhandled, so the wait is for the unhandled heading and the alarm's
        // content and room number.
        final IndoorUnitAlertMsgActivity screen = openAlarm("90001");
        await("alarm shown", () -> "未处理报警消息".contentEquals(((TextView) screen.findViewById(R.id.alert_title)).getText()));
        assertEquals("Door sensor alarm", ((TextView) screen.findViewById(R.id.content_text)).getText().toString());
        assertEquals("1-2-301", ((TextView) screen.findViewById(R.id.room_no_content)).getText().toString());

        // With no remark typed, the first click gets only the remark-needed toast; the server
        // record is checked after the second click.
        click(screen.findViewById(R.id.handle_btn));
        awaitToast("请填写备注内容！");

        ((TextView) screen.findViewById(R.id.writeremark_content)).setText("已上门查看，误报");
        click(screen.findViewById(R.id.handle_btn));
        awaitToast("处理成功！");
        await("closed", screen::isFinishing);
        // A successful handling leaves status 2, the typed remark as content and the signed-in
        // phone as operationName on the server record.
        Map<String, String> a = alarm("90001");
        assertEquals("2", a.get("status"));
        assertEquals("已上门查看，误报", a.get("content"));
        assertEquals(PHONE, a.get("operationName"));
    }

    /** A handled alarm, opened from the list, shows its remark and handler and no buttons. */
    @Test
    public void showsAHandledAlarm() throws Exception {
        // Round-trips the server's record through Gson to build the entity the list would have
        // passed, so its fields match seed alarm 90002.
        NewDevicesAlertEntity handled = new com.google.gson.Gson().fromJson(
                new com.google.gson.Gson().toJson(alarm("90002")), NewDevicesAlertEntity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndoorUnitAlertMsgActivity.class);
        intent.putExtra("isAlertList", true);
        intent.putExtra("entity", handled);
        IndoorUnitAlertMsgActivity screen = start(IndoorUnitAlertMsgActivity.class, intent);
        assertEquals("已处理报警消息", ((TextView) screen.findViewById(R.id.alert_title)).getText().toString());
        assertEquals("False alarm", ((TextView) screen.findViewById(R.id.remark_content)).getText().toString());
        assertEquals(PHONE, ((TextView) screen.findViewById(R.id.handle_content)).getText().toString());
        // isShown rather than a null check, because the button is in the layout but hidden for a
        // handled alarm.
        assertFalse(screen.findViewById(R.id.handle_btn).isShown());
    }

    /** Error paths: an unknown alarm id closes the screen; a refused update keeps it open. */
    @Test
    public void reportsServerErrors() throws Exception {
        // 99999 is not a seeded id, so the load fails, the error toast shows and the screen closes
        // itself.
        IndoorUnitAlertMsgActivity unknown = openAlarm("99999");
        awaitToast("处理异常！");
        await("closed", unknown::isFinishing);

        final IndoorUnitAlertMsgActivity screen = openAlarm("90003");
        await("alarm shown", () -> "Gas alarm".contentEquals(((TextView) screen.findViewById(R.id.content_text)).getText()));
        // Clears earlier toasts so that the next awaitToast cannot match the error toast left by
        // the first screen.
        ShadowToast.reset();
        // Expiring the cookie only after the alarm has loaded makes the update fail rather than
        // the load. The screen stays open and the record's status stays 0.
        SharedPrefData.putString("h5_cookie_string", "expired");
        ((TextView) screen.findViewById(R.id.writeremark_content)).setText("备注");
        click(screen.findViewById(R.id.handle_btn));
        awaitToast("处理异常！");
        assertFalse(screen.isFinishing());
        assertEquals("0", alarm("90003").get("status"));
    }

    /**
     * Starts the pop-up in a new task with the message and the push info. The dialog is a static
     * field of DialogActivity, so each check reads the one shown by the latest start.
     */
    private static DialogActivity popUp(GizPushInfo info, String message) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("message", message);
        intent.putExtra("GizPushInfo", info);
        DialogActivity a = start(DialogActivity.class, intent);
        assertTrue(DialogActivity.dialog.isShowing());
        return a;
    }

    /**
     * alertType true marks a gateway alarm, identified by the home gateway's did and mac. The
     * indoor-unit test sets it false and carries the alarm id in mac instead.
     */
    private static GizPushInfo gatewayAlarm() {
        GizPushInfo info = new GizPushInfo();
        info.alertType = true;
        info.did = HOME_DID;
        info.mac = HOME;
        info.title = "安防设备报警";
        return info;
    }

    private static String dialogText(int id) {
        return ((TextView) DialogActivity.dialog.findViewById(id)).getText().toString();
    }

    /** A gateway alarm pops up; 消警 disarms the gateway and ends the alarm. */
    @Test
    public void disarmsTheGatewayFromTheAlarm() throws Exception {
        // Arms the home gateway first by writing enum2_4 = 1 through the SDK, so that disarming
        // changes the mode from 1 to 0. The listener ignores the reply; the await reads the
        // gateway's mode instead.
        final GizWifiEntity home = selectGateway(HOME);
        ConcurrentHashMap<String, Object> arm = new ConcurrentHashMap<>();
        arm.put("enum2_4", 1);
        GizWifiSDKApi.writeByDataMap(home.controlDevice, arm, true, new GizListener.didReceiveData() {
            public void onDidReceiveData(GizWifiErrorCode r, GizWifiDevice d, GizDeviceData data, int sn) {
            }

            public void onFailure(String m, int sn) {
            }
        });
        await("armed", () -> gateway(HOME).getMode() == 1);
        // With no gateway selected, the disarm can only work from the did and mac in the push.
        CoralApplication.entity = null;

        DialogActivity a = popUp(gatewayAlarm(), GATEWAY_ALARM);
        assertEquals("安防设备报警", dialogText(R.id.alarm_dialog_title));
        assertEquals("时间 : 2023-11-15 10:00:00\n客厅红外报警\n小区 : 1-2-301", dialogText(R.id.alarm_dialog_content));
        // 消警 sets mode 0, shows the success toast and closes the pop-up. The application's sent
        // broadcasts must then include ACTION_GATEWAY_CONTROL with the home gateway's did.
        click(DialogActivity.dialog.findViewById(R.id.alarm_dialog_handle));
        awaitToast("撤防成功");
        assertEquals(0, gateway(HOME).getMode());
        assertTrue(a.isFinishing());
        boolean sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> CoralApplication.ACTION_GATEWAY_CONTROL.equals(i.getAction())
                        && HOME_DID.equals(i.getStringExtra("did")));
        assertTrue(sent);
    }

    /** 查看 opens the gateway's security details; 稍后 keeps the alarm for them. */
    @Test
    public void opensOrPostponesAGatewayAlarm() throws Exception {
        DialogActivity a = popUp(gatewayAlarm(), GATEWAY_ALARM);
        // 查看 stores the push's did under GizPushInfo_did, selects and subscribes the matching
        // gateway, then opens DevDetails.
        click(DialogActivity.dialog.findViewById(R.id.alarm_dialog_view));
        await("details opened", a::isFinishing);
        Intent open = nextStarted();
        assertEquals(DevDetails.class.getName(), open.getComponent().getClassName());
        assertEquals(HOME_DID, SharedPrefData.getString("GizPushInfo_did", ""));
        assertEquals(HOME_DID, CoralApplication.entity.controlDevice.getDid());
        assertTrue(CoralApplication.entity.controlDevice.isSubscribed());
        // the details screen takes the gateway named by the push
        final DevDetails details = start(DevDetails.class, open);
        await("details", () -> details.getSupportFragmentManager().findFragmentById(R.id.bfa_fl_container)
                instanceof com.hj.devices.HJSH.securitySystem.fragment.DevDetailsFragment
                && details.devicesOnlineOrOffFlag);
        // Once DevDetails shows the gateway, the stored did has been cleared to an empty string.
        assertEquals("", SharedPrefData.getString("GizPushInfo_did", ""));

        DialogActivity later = popUp(gatewayAlarm(), GATEWAY_ALARM);
        // 稍后 closes the pop-up but keeps the raw message and the push info, which contains the
        // did, in shared preferences.
        click(DialogActivity.dialog.findViewById(R.id.alarm_dialog_cancel));
        assertTrue(later.isFinishing());
        assertEquals(GATEWAY_ALARM, SharedPrefData.getString("GizPushInfo_msg", ""));
        assertTrue(SharedPrefData.getString("GizPushInfo_extra", "").contains(HOME_DID));
    }

    /** Error path: an offline gateway cannot be disarmed; the alarm stays. */
    @Test
    public void keepsTheAlarmWhenTheGatewayIsOffline() throws Exception {
        // With the gateway offline, 消警 stops at the offline toast; the dialog keeps showing and
        // the activity does not finish.
        gateway(HOME).setOnline(false);
        DialogActivity a = popUp(gatewayAlarm(), GATEWAY_ALARM);
        click(DialogActivity.dialog.findViewById(R.id.alarm_dialog_handle));
        awaitToast("智能网关处于离线状态");
        assertTrue(DialogActivity.dialog.isShowing());
        assertFalse(a.isFinishing());
    }

    /** An indoor-unit alarm pops up with 处理, which opens the alarm; a newer alarm replaces it. */
    @Test
    public void handlesAnIndoorUnitAlarmAndTakesNewerOnes() throws Exception {
        // For an indoor-unit alarm, mac carries the alarm id. The message is shown unchanged
        // rather than split like a gateway message, and the 查看 button is hidden.
        GizPushInfo info = new GizPushInfo();
        info.alertType = false;
        info.mac = "90001";
        info.title = "Door sensor alarm";
        DialogActivity a = popUp(info, "Door sensor alarm");
        assertEquals("报警消息", dialogText(R.id.alarm_dialog_title));
        assertEquals("Door sensor alarm", dialogText(R.id.alarm_dialog_content));
        assertFalse(DialogActivity.dialog.findViewById(R.id.alarm_dialog_view).isShown());

        GizPushInfo newer = new GizPushInfo();
        newer.mac = "90003";
        newer.title = "Gas alarm";
        // A newer push reaches the open pop-up as an ACTION_ALERT_MSG broadcast, with setPackage
        // addressing it to the app. idle delivers it, and the dialog then shows the newer alarm's
        // text.
        Intent push = new Intent(DialogActivity.ACTION_ALERT_MSG);
        push.setPackage(a.getPackageName());
        push.putExtra("message", "Gas alarm");
        push.putExtra("GizPushInfo", newer);
        a.sendBroadcast(push);
        idle();
        assertEquals("Gas alarm", dialogText(R.id.alarm_dialog_content));

        // 处理 opens the detail of the alarm now shown, 90003 rather than 90001, by warningId with
        // isAlertList false, and closes the pop-up.
        click(DialogActivity.dialog.findViewById(R.id.alarm_dialog_handle));
        Intent open = nextStarted();
        assertEquals(IndoorUnitAlertMsgActivity.class.getName(), open.getComponent().getClassName());
        assertFalse(open.getBooleanExtra("isAlertList", true));
        assertEquals("90003", open.getStringExtra("warningId"));
        assertTrue(a.isFinishing());
    }
}
