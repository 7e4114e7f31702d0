/*
 * Exercises the security device list, which shows gateways from the simulated cloud together with
 * indoor units and infrared hubs from the stub server, all in one group of an expandable list.
 * Tests open DevList and wait until that group holds the expected number of rows. They then find a
 * row by its name line, click or long-press its buttons, and check the gateway's mode, the
 * server's records and the requests the server logged. Failure cases blank or age the stored cloud
 * token, take the gateway offline or expire the H5 cookie.
 */
package com.hj.devices.security;

import static com.hj.devices.security.SecurityTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizSimCloud;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.hj.devices.HJSH.Infrared.activity.InfraredAdd;
import com.hj.devices.HJSH.Infrared.activity.UserDevList;
import com.hj.devices.HJSH.securitySystem.fragment.DevListFragment;
import com.hj.devices.HJSH.securitySystem.ui.DevList;
import com.hj.devices.HJSH.securitySystem.ui.IndoorUnitAlert;
import com.hj.devices.HJSH.securitySystem.ui.ScanQRCode;
import com.hj.devices.HJSH.smarthome.ui.smartHomeHelpActivity;
import com.hj.devices.HJSH.smarthome.ui.smartHomeList;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubserver.StubServer;

/** DevList: the user's gateways, indoor units and infrared hubs, and what their rows do. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class SecurityDeviceListTest {

    /**
     * Name lines exactly as the rows render them; row() matches on this full text, label included.
     */
    private static final String GATEWAY_ROW = "网关名称 : 家庭网关";
    private static final String UNIT_ROW = "分机名称 : 1-2-301";
    private static final String HUB_ROW = "遥看名称 : Living room IR";

    /**
     * Started anew in setUp and stopped in tearDown, so deletions and commands from one test do
     * not carry over to the next.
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
     * Null until the fragment holding the list has replaced the container's earlier content, such
     * as the retry page.
     */
    private static DevListFragment listFragment(DevList list) {
        Object f = list.getSupportFragmentManager().findFragmentById(R.id.bfa_fl_container);
        return f instanceof DevListFragment ? (DevListFragment) f : null;
    }

    /**
     * Waits for a single group with the given row count: 4 for the seed (the gateway, the hub and
     * two indoor units), and 1 when the server lists fail and only the gateway is left.
     */
    private static DevList openList(final int devices) throws Exception {
        final DevList list = start(DevList.class);
        await("device list", () -> listFragment(list) != null && list.findViewById(R.id.security_elv) != null
                && list.mAllDeviceList.size() == 1 && list.mAllDeviceList.get(0).size() == devices);
        return list;
    }

    /** The row (item_layout) whose name line reads name. */
    private static View row(DevList list, String name) {
        View v = findText(list.getWindow().getDecorView(), name);
        assertNotNull("row " + name, v);
        // Climbs parents up to item_layout, so buttons looked up afterwards belong to this row and
        // not to another row that has the same ids.
        while (v.getId() != R.id.item_layout) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static void longPress(DevList list, String name) {
        // performLongClick returns true only if a listener handled the press; the 300 ms idle
        // follows so the dialog or toast can appear before it is checked.
        assertTrue(row(list, name).findViewById(R.id.item).performLongClick());
        idleFor(300);
    }

    /**
     * Clicks yes on the latest dialog, which must be showing.
     */
    private static void confirmDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        click(d.findViewById(R.id.alert_dialog_yes));
    }

    /**
     * Counts logged requests that contain path as text, so "POST /app/users" matches the method
     * and the path together.
     */
    private long requests(String path) {
        return server.requests().stream().filter(r -> r.contains(path)).count();
    }

    /** Gateways, indoor units and hubs, online ones first; pulling the list down loads it again. */
    @Test
    public void listsAllDevicesOnlineFirstAndRefreshes() throws Exception {
        final DevList list = openList(4);
        // enum2_4 of 0 goes with a selected cf_btn; after a disarm in armsHomesAndDisarmsAGateway
        // the mode is also 0.
        await("gateway status", () -> list.mAllDeviceList.get(0).get(0).deviceData.enum2_4 == 0);
        assertTrue(row(list, GATEWAY_ROW).findViewById(R.id.cf_btn).isSelected());
        assertNotNull(row(list, UNIT_ROW));
        assertNotNull(row(list, HUB_ROW));
        assertNotNull(row(list, "分机名称 : 5-1-102"));
        // the offline indoor unit comes last; the unit's last command (8044, disarm) is selected
        assertEquals("IU-1002", list.mAllDeviceList.get(0).get(3).newDevicesEntity.getDevicesId());
        assertTrue(row(list, UNIT_ROW).findViewById(R.id.cf_btn).isSelected());
        // Opening requests the indoor-unit page once. setRefreshing then reloads the list: the
        // terminal device page is requested a second time, and the group again holds 4 rows with
        // one hub.
        assertEquals(1, requests("/community/locdevice/page"));

        final PullToRefreshExpandableListView ptr = (PullToRefreshExpandableListView) list.findViewById(R.id.security_elv);
        ptr.setRefreshing();
        await("reloaded", () -> requests("/community/terminal/device/page") == 2 && !ptr.isRefreshing()
                && list.mAllDeviceList.get(0).size() == 4 && list.mYKDeviceList.size() == 1);
    }

    /** Without a Gizwits token the retry registers the user, keeps uid and token and loads the gateways. */
    @Test
    public void registersTheGizwitsUserWhenTheTokenIsMissing() throws Exception {
        // A blank uid and token make the first load fail to the retry page. The retry registers
        // the user through POST /app/users and stores GIZ_UID, a new token and a giz_time from the
        // last minute.
        SharedPrefData.putString("WifiSDK_uid", "");
        SharedPrefData.putString("WifiSDK_token", "");
        DevList list = start(DevList.class);
        assertNotNull(findText(list.getWindow().getDecorView(), "亲,数据获取失败!!"));
        click(list.findViewById(R.id.fu_bn_retry));
        await("registered and listed", () -> listFragment(list) != null
                && findText(list.getWindow().getDecorView(), GATEWAY_ROW) != null);
        assertEquals(GIZ_UID, SharedPrefData.getString("WifiSDK_uid", ""));
        String token = SharedPrefData.getString("WifiSDK_token", "");
        assertFalse(token.isEmpty());
        assertTrue(System.currentTimeMillis() - SharedPrefData.getLong("giz_time", 0) < 60000);
        assertEquals(1, requests("POST /app/users"));
        assertNotNull(row(list, GATEWAY_ROW));
    }

    /** A token older than five days is renewed the same way. */
    @Test
    public void renewsAnExpiredToken() throws Exception {
        // Six days back is 6 * 24 * 3600 * 1000 = 518,400,000 ms, beyond five days. The load stops
        // on the signature-timeout text, and the retry stores a token other than GIZ_TOKEN.
        SharedPrefData.putLong("giz_time", System.currentTimeMillis() - 6L * 24 * 3600 * 1000);
        DevList list = start(DevList.class);
        assertNotNull(findText(list.getWindow().getDecorView(), "签名超时"));
        click(list.findViewById(R.id.fu_bn_retry));
        await("renewed", () -> !GIZ_TOKEN.equals(SharedPrefData.getString("WifiSDK_token", ""))
                && listFragment(list) != null && findText(list.getWindow().getDecorView(), GATEWAY_ROW) != null);
        assertEquals(1, requests("POST /app/users"));
    }

    /** Arm, at home and disarm a gateway from its row; disarming also ends its alarm. */
    @Test
    public void armsHomesAndDisarmsAGateway() throws Exception {
        final DevList list = openList(4);
        await("gateway status", () -> list.mAllDeviceList.get(0).get(0).deviceData.enum2_4 == 0);

        // Each button sets the gateway's mode, bf_btn to 1, zj_btn to 2 and cf_btn to 0, and the
        // pressed button becomes the selected one.
        click(row(list, GATEWAY_ROW).findViewById(R.id.bf_btn));
        awaitToast("布防成功!延时30秒后执行");
        assertEquals(1, gateway(HOME).getMode());
        assertTrue(row(list, GATEWAY_ROW).findViewById(R.id.bf_btn).isSelected());

        click(row(list, GATEWAY_ROW).findViewById(R.id.zj_btn));
        awaitToast("在家操作成功!立即执行");
        assertEquals(2, gateway(HOME).getMode());
        assertTrue(row(list, GATEWAY_ROW).findViewById(R.id.zj_btn).isSelected());

        click(row(list, GATEWAY_ROW).findViewById(R.id.cf_btn));
        awaitToast("撤防成功!立即执行");
        assertEquals(0, gateway(HOME).getMode());
        assertTrue(row(list, GATEWAY_ROW).findViewById(R.id.cf_btn).isSelected());
        // Keeps the last ACTION_GATEWAY_CONTROL broadcast sent, which must carry the home
        // gateway's did.
        Intent sent = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (CoralApplication.ACTION_GATEWAY_CONTROL.equals(i.getAction())) {
                sent = i;
            }
        }
        assertNotNull(sent);
        assertEquals(HOME_DID, sent.getStringExtra("did"));
    }

    /** Error path: an offline gateway is listed offline and cannot be armed. */
    @Test
    public void refusesToArmAnOfflineGateway() throws Exception {
        gateway(HOME).setOnline(false);
        DevList list = openList(4);
        // offline devices go after the online ones
        assertNull(list.mAllDeviceList.get(0).get(0).controlDevice);
        // Arming an offline gateway only shows the offline toast, and the simulated gateway's mode
        // stays 0.
        click(row(list, GATEWAY_ROW).findViewById(R.id.bf_btn));
        awaitToast("智能网关处于离线状态");
        assertEquals(0, gateway(HOME).getMode());
    }

    /** Arm, at home and disarm an indoor unit: the server gets the command, the row shows it. */
    @Test
    public void commandsAnIndoorUnit() throws Exception {
        DevList list = openList(4);
        // Pairs of a button id name and the commandId the server must then record for IU-1001;
        // each id is resolved by name through getIdentifier.
        String[][] steps = {{"bf_btn", "8043"}, {"zj_btn", "8045"}, {"cf_btn", "8044"}};
        for (String[] step : steps) {
            int id = list.getResources().getIdentifier(step[0], "id", list.getPackageName());
            click(row(list, UNIT_ROW).findViewById(id));
            await("command " + step[1], () -> step[1].equals(unit("IU-1001").get("commandId")));
            await("row shows " + step[0], () -> row(list, UNIT_ROW).findViewById(id).isSelected());
        }
        // Three clicks send three command requests, one each.
        assertEquals(3, requests("/community/locdevice/command"));
    }

    /**
     * The indoorUnits record with this devicesId, or null if there is none.
     */
    private Map<String, String> unit(String devicesId) {
        for (Map<String, String> u : server.records("indoorUnits")) {
            if (devicesId.equals(u.get("devicesId"))) {
                return u;
            }
        }
        return null;
    }

    /** A long press deletes a gateway after the confirmation: unbound, row gone. */
    @Test
    public void unbindsAGateway() throws Exception {
        final DevList list = openList(4);
        // The confirmation names the gateway. After yes the group drops from 4 rows to 3, and the
        // MAC is no longer bound for GIZ_UID.
        longPress(list, GATEWAY_ROW);
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "您是否确认要删除名称为“家庭网关”的智能网关"));
        confirmDialog();
        await("row removed", () -> list.mAllDeviceList.get(0).size() == 3);
        assertFalse(GizSimCloud.current().getBoundMacs(GIZ_UID).contains(HOME));
        assertNull(findText(list.getWindow().getDecorView(), GATEWAY_ROW));
    }

    /** A long press deletes an infrared hub on the server; indoor units cannot be deleted. */
    @Test
    public void deletesAnInfraredHubButNoIndoorUnit() throws Exception {
        final DevList list = openList(4);
        // An indoor-unit row refuses deletion with a toast.
        longPress(list, UNIT_ROW);
        awaitToast("不允许删除！");

        longPress(list, HUB_ROW);
        confirmDialog();
        await("row removed", () -> list.mAllDeviceList.get(0).size() == 3 && findText(list.getWindow().getDecorView(), HUB_ROW) == null);
        // The hub record with the seed MAC is gone, while all 3 indoor-unit records remain.
        assertTrue(server.records("hubs").stream().noneMatch(h -> "a0b1c2d3e4f5".equals(h.get("mac"))));
        assertEquals(3, server.records("indoorUnits").size());
    }

    /** Error path: a refused deletion (expired H5 login) keeps the hub. */
    @Test
    public void keepsTheHubWhenTheServerRefuses() throws Exception {
        final DevList list = openList(4);
        // Expiring the cookie only after the list has loaded makes just the deletion fail: all 4
        // rows and the hub record stay.
        SharedPrefData.putString("h5_cookie_string", "expired");
        longPress(list, HUB_ROW);
        confirmDialog();
        awaitToast("删除失败！");
        assertEquals(4, list.mAllDeviceList.get(0).size());
        assertTrue(server.records("hubs").stream().anyMatch(h -> "a0b1c2d3e4f5".equals(h.get("mac"))));
    }

    /** A gateway opens the smart-home list, a hub its remotes, an indoor unit its alarms. */
    @Test
    public void opensEachKindOfDevice() throws Exception {
        DevList list = openList(4);
        // Each row is paired with the screen it opens. The last click, on the unit, also leaves
        // that unit in CoralApplication.entity, which is checked after the loop.
        Object[][] rows = {{GATEWAY_ROW, smartHomeList.class}, {HUB_ROW, UserDevList.class}, {UNIT_ROW, IndoorUnitAlert.class}};
        for (Object[] r : rows) {
            click(row(list, (String) r[0]).findViewById(R.id.item));
            idleFor(300);
            Intent next = nextStarted();
            assertEquals(((Class<?>) r[1]).getName(), next.getComponent().getClassName());
        }
        assertEquals("IU-1001", CoralApplication.entity.newDevicesEntity.getDevicesId());
    }

    /** Error path: with the H5 login gone, the server lists fail and the gateways still show. */
    @Test
    public void showsTheGatewaysWhenTheServerListsFail() throws Exception {
        // With the cookie expired from the start, the server lists fail and only the gateway row
        // is listed.
        SharedPrefData.putString("h5_cookie_string", "expired");
        DevList list = openList(1);
        // Waits for the screen's own threads to end, so that the service_error toast is the latest
        // one when it is read.
        awaitAppThreads();
        assertEquals(1, list.mAllDeviceList.get(0).size());
        assertNotNull(row(list, GATEWAY_ROW));
        assertEquals(list.getString(R.string.service_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** The "+" menu opens the scanner, the infrared add and help. */
    @Test
    public void addMenuOpensScannerInfraredAddAndHelp() throws Exception {
        DevList list = openList(4);
        int[] items = {R.id.pop_devs_add_wg, R.id.pop_devs_add_sxt, R.id.pop_devs_help};
        Class<?>[] screens = {ScanQRCode.class, InfraredAdd.class, smartHomeHelpActivity.class};
        // items and screens are parallel arrays. The "+" popup is opened again on each pass
        // because choosing an item dismisses it.
        for (int i = 0; i < items.length; i++) {
            click(list.findViewById(R.id.apptitlebar_im_Right));
            PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(pw.isShowing());
            click(pw.getContentView().findViewById(items[i]));
            assertFalse(pw.isShowing());
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }
}
