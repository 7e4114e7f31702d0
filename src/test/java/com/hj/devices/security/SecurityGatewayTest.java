/*
 * These Robolectric tests drive the gateway security screens against the stub HTTP server and the
 * simulated Gizwits gateway that SecurityTestSupport provides. Each test starts with a freshly
 * seeded server, a signed-in user and the home gateway placed in CoralApplication.entity. Tests
 * act through clicks and pulls, then poll the main looper until the app's worker threads have
 * answered. They check visible text, toasts, started intents and broadcasts against the state the
 * simulated gateway or the server ends up holding.
 */
package com.hj.devices.security;

import static com.hj.devices.security.SecurityTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.interfaces.GizListener;
import com.hj.devices.HJSH.model.GizDeviceData;
import com.hj.devices.HJSH.securitySystem.fragment.DevDetailsFragment;
import com.hj.devices.HJSH.securitySystem.fragment.DevInfoFragment;
import com.hj.devices.HJSH.securitySystem.ui.ChildDevs;
import com.hj.devices.HJSH.securitySystem.ui.DevDetails;
import com.hj.devices.HJSH.securitySystem.ui.DevInfo;
import com.hj.devices.HJSH.securitySystem.ui.DevSetDelay;
import com.hj.devices.HJSH.securitySystem.ui.DevSetHome;
import com.hj.devices.HJSH.securitySystem.ui.DevSetNicname;
import com.hj.devices.HJSH.securitySystem.ui.DevSetSelectHome;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SecurityUtils;
import com.hj.devices.utils.SharedPrefData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.StubServer;

/**
 * A gateway's security screens: details and mode, the full logs, arm delay,
 * at-home zones, name and house.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class SecurityGatewayTest {

    /**
     * Not final: listsNoHouseForAUserWithout replaces it with a server on an edited seed, and
     * tearDown must stop whichever one is current.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The order matters: startServer points the hj.server property at the stub before anything
        // calls it, and signIn clears CoralApplication.entity, so selectGateway must come after it
        // to leave the entity set.
        server = startServer();
        signIn();
        selectGateway(HOME);
    }

    @After
    public void tearDown() throws Exception {
        // stopServer first waits for the app's "Thread-N" workers and drains the looper, so a late
        // reply cannot land in the next test.
        stopServer(server);
    }

    private static DevDetails openDetails() throws Exception {
        final DevDetails details = start(DevDetails.class);
        // Waiting for exactly 8 rows, not just for the list view, makes sure the fragment has
        // filled the list from its data before any assertion reads it.
        await("details", () -> details.getSupportFragmentManager().findFragmentById(R.id.bfa_fl_container)
                instanceof DevDetailsFragment && details.findViewById(R.id.f_securiy_lv) != null
                && ((ListView) details.findViewById(R.id.f_securiy_lv)).getCount() == 8);
        return details;
    }

    private static boolean tagSelected(View screen, int tag) {
        // A tag counts as selected only when its background drawable was inflated from
        // R.drawable.security_click, compared by resource id through the Robolectric shadow.
        return shadowOf(screen.findViewById(tag).getBackground()).getCreatedFromResId() == R.drawable.security_click;
    }

    /** The mode, the last 3 alarms and operations; arm and disarm from there. */
    @Test
    public void showsDetailsAndSwitchesMode() throws Exception {
        DevDetails details = openDetails();
        View root = details.getWindow().getDecorView();
        assertTrue(tagSelected(root, R.id.f_securiy_cf_tag));
        assertNotNull(findText(root, "报警信息"));
        // The seed adds "Gateway alarm 10" to "33", each a minute later than the last, so the
        // three newest are 33, 32 and 31 and alarm 30 must be absent.
        assertNotNull(findText(root, "Gateway alarm 33"));
        assertNotNull(findText(root, "Gateway alarm 31"));
        assertNull(findText(root, "Gateway alarm 30"));
        assertNotNull(findText(root, "操作记录"));
        assertNotNull(findText(root, "Gateway operation 4"));
        assertNotNull(findText(root, "用户名 : " + PHONE));

        // Arming sets the gateway's mode to 1, and the toast names the 30 s delay that
        // setsTheArmDelay also finds as the starting value.
        click(details.findViewById(R.id.f_securiy_bf_rl));
        awaitToast("布防成功!延时30秒后执行");
        assertEquals(1, gateway(HOME).getMode());
        assertTrue(tagSelected(root, R.id.f_securiy_bf_tag));

        click(details.findViewById(R.id.f_securiy_cf_rl));
        awaitToast("撤防成功!立即执行");
        assertEquals(0, gateway(HOME).getMode());
        assertTrue(tagSelected(root, R.id.f_securiy_cf_tag));
        // The shadow application keeps every broadcast sent so far, so this only proves some
        // ACTION_GATEWAY_CONTROL broadcast went out, not which step sent it.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> CoralApplication.ACTION_GATEWAY_CONTROL.equals(i.getAction())));

        // "更多" opens the full log
        click((View) findText(root, "更多").getParent());
        // nextStarted takes the oldest start recorded and not yet taken; the "type" extra carries
        // the same log name that openLog passes.
        Intent more = nextStarted();
        assertEquals(DevInfo.class.getName(), more.getComponent().getClassName());
        assertEquals("报警信息", more.getStringExtra("type"));
    }

    /**
     * Error path: an offline gateway shows offline and refuses commands and settings, also
     * without cached data (what a reply with no data leaves).
     */
    @Test
    public void refusesCommandsWhileTheGatewayIsOffline() throws Exception {
        gateway(HOME).setOnline(false);
        // A null deviceData stands for what a reply with no data leaves, so both the arm row and
        // the title bar's settings button must refuse from the online flag alone.
        CoralApplication.entity.deviceData = null;
        final DevDetails details = start(DevDetails.class);
        await("details", () -> details.findViewById(R.id.f_securiy_lv) != null);
        click(details.findViewById(R.id.f_securiy_bf_rl));
        awaitToast("设备离线！");
        click(details.findViewById(R.id.apptitlebar_im_Right));
        awaitToast("设备离线！");
        // The refused arm command must leave the gateway disarmed.
        assertEquals(0, gateway(HOME).getMode());
    }

    /** The settings menu of the details screen opens at-home, arm delay and zones. */
    @Test
    public void settingsMenuOpensTheSettings() throws Exception {
        DevDetails details = openDetails();
        // Parallel arrays: menu item i must start screen i.
        int[] items = {R.id.pop_devs_add_wg, R.id.pop_devs_add_sxt, R.id.pop_devs_add_hy};
        Class<?>[] screens = {DevSetHome.class, DevSetDelay.class, ChildDevs.class};
        for (int i = 0; i < items.length; i++) {
            // The menu is opened again on every pass, and the latest popup window is the one
            // clicked.
            click(details.findViewById(R.id.apptitlebar_im_Right));
            PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            click(pw.getContentView().findViewById(items[i]));
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    /** The gateway's rows of one log on the server. */
    private int logRows(String kind) {
        // Filtering on HOME_DID leaves out the 23 seeded IU-1001 alarms, which share the alarmLogs
        // kind.
        return (int) server.records(kind).stream().filter(r -> HOME_DID.equals(r.get("devicesId"))).count();
    }

    private static DevInfo openLog(String type) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevInfo.class);
        intent.putExtra("type", type);
        final DevInfo log = start(DevInfo.class, intent);
        await("log " + type, () -> log.getSupportFragmentManager().findFragmentById(R.id.bfa_fl_container)
                instanceof DevInfoFragment && log.findViewById(R.id.info_lv) != null);
        return log;
    }

    /** The full alarm log, 20 a page, the next page on pulling up; the operation log. */
    @Test
    public void pagesTheFullLogs() throws Exception {
        final DevInfo alarms = openLog("报警信息");
        assertEquals(20, alarms.mInfos.size());
        assertEquals("Gateway alarm 33", alarms.mInfos.get(0).handle);
        final PullToRefreshListView ptr = (PullToRefreshListView) alarms.findViewById(R.id.info_lv);
        pullUp(ptr);
        // The page size is 20, so the count must fall between 21 and 40 for exactly one more page;
        // with only the 24 added rows, page 2 brings 4 and the total is 24.
        final int all = logRows("alarmLogs");
        assertTrue(all > 20 && all <= 40);
        await("page 2", () -> alarms.mInfos.size() == all && !ptr.isRefreshing());
        pullUp(ptr);
        // A third pull finds nothing left and must show the no-more-data toast.
        awaitToast("没有更多数据");

        DevInfo ops = openLog("操作记录");
        assertEquals(logRows("operationLogs"), ops.mInfos.size());
        ((ListView) ((PullToRefreshListView) ops.findViewById(R.id.info_lv)).getRefreshableView()).setSelection(0);
        assertNotNull(findText(ops.getWindow().getDecorView(), "Gateway operation 4"));
        // The operation log writes the user label without the space that the details screen uses.
        assertNotNull(findText(ops.getWindow().getDecorView(), "用户名 :" + PHONE));
    }

    /** Error path: a refused request shows the retry page, whose retry loads the log. */
    @Test
    public void retriesAFailedLog() throws Exception {
        // The stub refuses this cookie, so the first load fails; COOKIE is restored before retry
        // so the retry can succeed.
        SharedPrefData.putString("h5_cookie_string", "expired");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevInfo.class);
        intent.putExtra("type", "操作记录");
        final DevInfo log = start(DevInfo.class, intent);
        await("retry page", () -> log.findViewById(R.id.fu_bn_retry) != null);
        assertNotNull(findText(log.getWindow().getDecorView(), AppUtil.getString(R.string.net_error)));
        SharedPrefData.putString("h5_cookie_string", COOKIE);
        click(log.findViewById(R.id.fu_bn_retry));
        final int all = logRows("operationLogs");
        // Waiting for both the full row count and the list view shows that the retry page was
        // replaced by the loaded log.
        await("loaded", () -> log.mInfos.size() == all && log.findViewById(R.id.info_lv) != null);
    }

    private static DevSetDelay openDelay() throws Exception {
        final DevSetDelay screen = start(DevSetDelay.class);
        await("delay", () -> screen.findViewById(R.id.set_home_btn) != null);
        return screen;
    }

    private static int colorOf(android.app.Activity screen, int id) {
        // The highlighted option is told apart by its text colour, cffc000.
        return ((TextView) screen.findViewById(id)).getCurrentTextColor();
    }

    /**
     * The arm delay as the gateway keeps it (30 s); 45 s chosen and saved is what it keeps then,
     * also when the first save failed while the gateway was offline.
     */
    @Test
    public void setsTheArmDelay() throws Exception {
        DevSetDelay screen = openDelay();
        int selected = AppUtil.getColor(R.color.cffc000);
        // The first option is highlighted because the gateway starts with the 30 s delay.
        assertEquals(selected, colorOf(screen, R.id.select_tv1));
        click(screen.findViewById(R.id.select_iv2));
        // Taking the gateway offline between choosing and saving makes the first save fail while
        // the screen stays open.
        gateway(HOME).setOnline(false);
        click(screen.findViewById(R.id.set_home_btn));
        awaitToast("修改失败");
        gateway(HOME).setOnline(true);
        click(screen.findViewById(R.id.set_home_btn));
        awaitToast("修改成功");
        assertTrue(screen.isFinishing());

        DevSetDelay again = openDelay();
        // The reopened screen reads the delay back from the gateway, so the second option's
        // highlight proves the saved value was kept.
        assertEquals(selected, colorOf(again, R.id.select_tv2));
    }

    /** Error path: a custom delay over 60 s is refused. */
    @Test
    public void refusesACustomDelayOverSixtySeconds() throws Exception {
        DevSetDelay screen = openDelay();
        click(screen.findViewById(R.id.select_iv3));
        // Clicking the third option opens the custom delay dialog, the latest dialog shown.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.alert_dialog_et)).setText("75");
        click(d.findViewById(R.id.alert_dialog_yes));
        awaitToast("请输入正确格式的布防延时");
        // After the refusal the original 30 s option is still highlighted.
        assertEquals(AppUtil.getColor(R.color.cffc000), colorOf(screen, R.id.select_tv1));
    }

    private static DevSetHome openHome() throws Exception {
        final DevSetHome screen = start(DevSetHome.class);
        // The screen counts as loaded once infoList holds 5 zones.
        await("zones", () -> screen.findViewById(R.id.set_home_lv) != null && screen.infoList.size() == 5);
        return screen;
    }

    private static View zoneRow(DevSetHome screen, String name) {
        View v = findText(screen.getWindow().getDecorView(), name);
        assertNotNull(name, v);
        // The row is taken as the name label's parent; the assertion message names the missing
        // zone.
        return (View) v.getParent();
    }

    private static boolean zoneChecked(DevSetHome screen, String name) {
        View click = zoneRow(screen, name).findViewById(R.id.itme_click_im);
        return shadowOf(click.getBackground()).getCreatedFromResId() == R.drawable.security_click;
    }

    /** The zones kept armed at home; a permanent zone cannot be chosen; a chosen zone is kept. */
    @Test
    public void choosesTheAtHomeZones() throws Exception {
        DevSetHome screen = openHome();
        assertNotNull(findText(screen.getWindow().getDecorView(), "有线安防"));
        assertNotNull(findText(screen.getWindow().getDecorView(), "无线安防"));
        assertFalse(zoneChecked(screen, "大门门磁"));

        click(zoneRow(screen, "厨房烟感"));
        // Tapping a permanent zone must refuse with a toast.
        awaitToast("不能选择永久防区");

        click(zoneRow(screen, "大门门磁"));
        assertTrue(zoneChecked(screen, "大门门磁"));
        click(screen.findViewById(R.id.set_home_btn));
        awaitToast("修改成功");
        assertTrue(screen.isFinishing());

        DevSetHome again = openHome();
        // Reopening checks the choice against what the gateway kept.
        assertTrue(zoneChecked(again, "大门门磁"));
        // A zone that was never chosen must stay unticked after the reload.
        assertFalse(zoneChecked(again, "客厅红外"));
    }

    /** The gateway's new name is its alias; too short or emoji names are refused. */
    @Test
    public void renamesTheGateway() throws Exception {
        DevSetNicname screen = start(DevSetNicname.class);
        EditText name = (EditText) screen.findViewById(R.id.name_text);
        View save = screen.findViewById(R.id.btn_id_save_name);

        name.setText("ab");
        click(save);
        awaitToast("名称长度不符合要求，请输入2-6个字的设备名称");
        // Two surrogate pairs, each an emoji, follow two CJK characters.
        name.setText("网关\uD83D\uDE00\uD83D\uDE00");
        click(save);
        awaitToast("名称不符合要求, 请重新输入");
        // Neither refused name may reach the gateway.
        assertEquals("家庭网关", gateway(HOME).getAlias());

        name.setText("客厅网关");
        click(save);
        await("renamed", screen::isFinishing);
        assertEquals("客厅网关", gateway(HOME).getAlias());
        // The app's own device object must also carry the new alias.
        assertEquals("客厅网关", CoralApplication.entity.controlDevice.getAlias());
    }

    private static DevSetSelectHome openHouses() throws Exception {
        final DevSetSelectHome screen = start(DevSetSelectHome.class);
        await("houses", () -> screen.findViewById(R.id.bindnum_lv) != null
                && ((ListView) screen.findViewById(R.id.bindnum_lv)).getCount() == 2);
        return screen;
    }

    /** The chosen house, with the organisation id, is written to the gateway as its address. */
    @Test
    public void bindsTheGatewayToAHouse() throws Exception {
        DevSetSelectHome screen = openHouses();
        assertNotNull(findText(screen.getWindow().getDecorView(), "目前已绑定2个房间"));
        ListView houses = (ListView) screen.findViewById(R.id.bindnum_lv);
        // A layout pass first gives the list child views, so getChildAt(1) is not null for the
        // click.
        layout();
        houses.performItemClick(houses.getChildAt(1), 1, 0);
        idle();
        click(screen.findViewById(R.id.acc_search_new_community));
        awaitToast("保存成功");
        await("closed", screen::isFinishing);
        String address = SecurityUtils.filterDeviceData(gateway(HOME).getStatus()).address;
        // The address is read back from the gateway's status through filterDeviceData and compared
        // as one exact string.
        assertEquals("5-1-102&c9002&p3002&1&org-7001", address);

        DevSetSelectHome again = openHouses();
        // The reopened list marks the house now bound as selected and no other.
        assertTrue(again.userRoomDataEntityList.get(1).selected);
        assertFalse(again.userRoomDataEntityList.get(0).selected);
    }

    /** Error path: a user with no house gets an empty list (nothing to choose). */
    @Test
    public void listsNoHouseForAUserWithout() throws Exception {
        stopServer(server);
        // The running server is replaced by one whose seed no longer has the first user's houses;
        // assigning the field lets tearDown stop the new one.
        server = startServer(seed -> seed.getAsJsonArray("users").get(0).getAsJsonObject().remove("houses"));
        final DevSetSelectHome screen = start(DevSetSelectHome.class);
        await("list", () -> screen.findViewById(R.id.bindnum_lv) != null);
        assertNotNull(findText(screen.getWindow().getDecorView(), "目前已绑定0个房间"));
    }

    /** Error path: without the H5 login the houses cannot be had. */
    @Test
    public void asksToSignInAgainWithoutTheH5Login() throws Exception {
        // An empty cookie yields the login message on the retry page, unlike the refused cookie in
        // retriesAFailedLog, which shows net_error.
        SharedPrefData.putString("h5_cookie_string", "");
        final DevSetSelectHome screen = start(DevSetSelectHome.class);
        await("retry page", () -> screen.findViewById(R.id.fu_bn_retry) != null);
        assertNotNull(findText(screen.getWindow().getDecorView(), "获取登录信息失败，请重新登录！"));
    }

    /** GizWifiSDKApi's wrappers: an answer without data points, or an error, reaches onFailure with its text and sn. */
    @Test
    public void wrappersReportAnswersWithoutDataAsFailures() throws Exception {
        final List<String> failures = new ArrayList<>();
        final List<Integer> codes = new ArrayList<>();
        GizListener.didReceiveData listener = new GizListener.didReceiveData() {
            public void onDidReceiveData(GizWifiErrorCode result, GizWifiDevice device, GizDeviceData d, int sn) {
                // Any delivered data fails the test, since every call here must end in onFailure.
                fail("no data expected");
            }

            public void onFailure(String msg, int code) {
                failures.add(msg);
                codes.add(code);
            }
        };
        GizWifiDevice gw = CoralApplication.entity.controlDevice;
        ConcurrentHashMap<String, Object> frame = new ConcurrentHashMap<>();
        frame.put("binary", new byte[]{0x09, 0x00, 0x01, 0x00});
        // A frame carrying only the "binary" key gets a binary reply, which succeeds but carries
        // no data points, so the wrapper reports a null message with code 6666.
        GizWifiSDKApi.writeByDataMap(gw, frame, true, listener);      // a binary reply: success, no data
        await("binary reply", () -> failures.size() == 1);
        assertEquals(Arrays.asList(null, 6666), Arrays.asList(failures.get(0), codes.get(0)));

        gateway(HOME).setOnline(false);
        ConcurrentHashMap<String, Object> arm = new ConcurrentHashMap<>();
        arm.put("enum2_4", 1);
        // Writing to an offline gateway times out and must report the timeout text with the same
        // code.
        GizWifiSDKApi.writeByDataMap(gw, arm, true, listener);
        await("offline", () -> failures.size() == 2);
        assertEquals(Arrays.asList("连接超时", 6666), Arrays.asList(failures.get(1), codes.get(1)));

        gateway(HOME).setOnline(true);
        gw.setSubscribe(false);
        // The subscription is waited for so getDeviceStatus runs on an unsubscribed device and
        // reports service_error with code 0.
        await("unsubscribed", () -> !gw.isSubscribed());
        GizWifiSDKApi.getDeviceStatus(gw, true, listener);
        await("not ready", () -> failures.size() == 3);
        assertEquals(Arrays.asList(AppUtil.getString(R.string.service_error), 0), Arrays.asList(failures.get(2), codes.get(2)));
    }
}
