/*
 * Robolectric tests that drive the security zone list (ChildDevs) against the simulated gateway
 * that SecurityTestSupport provides for HOME. Each test opens the list and waits until it shows
 * three groups with the expected counts. It then follows the add or edit screen that the list
 * started for a result, acts on that screen, and hands its result back to the list as the system
 * would. The checks cover the list's text, the toasts, and the gateway's own zone list or command
 * log, so a change must show up in both the UI and the gateway.
 */
package com.hj.devices.security;

import static com.hj.devices.security.SecurityTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSubDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiCentralControlDeviceListener;
import com.hj.devices.HJSH.securitySystem.fragment.ChildDevsFragment;
import com.hj.devices.HJSH.securitySystem.ui.AddChilDevWireless;
import com.hj.devices.HJSH.securitySystem.ui.AddChildDevControl;
import com.hj.devices.HJSH.securitySystem.ui.ChildDevs;
import com.hj.devices.HJSH.securitySystem.ui.SetChilDevOnline;
import com.hj.devices.HJSH.securitySystem.ui.SetChilDevWireless;
import com.hj.devices.HJSH.securitySystem.ui.SetChildDevControl;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The gateway's zones: list, add a wireless sensor or remote, edit a wired zone
 *, edit and pair a wireless zone, rename and pair a remote, delete a zone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class SecurityZonesTest {

    /**
     * Runs before every test, so each test starts signed in with the HOME gateway selected;
     * selecting a gateway follows sign-in.
     */
    @Before
    public void setUp() throws Exception {
        signIn();
        selectGateway(HOME);
    }

    /**
     * Starts the list and polls until the fragment is attached, the expandable list view exists
     * and mEntitylists holds exactly three groups with the given sizes. For example, openZones(2,
     * 1, 1) waits for two wired zones, one wireless zone and one remote, matching the four zones
     * the gateway starts with. Returning only then means later row lookups see the loaded list
     * rather than an empty one.
     */
    private static ChildDevs openZones(final int wired, final int wireless, final int remotes) throws Exception {
        final ChildDevs zones = start(ChildDevs.class);
        await("zones", () -> zones.getSupportFragmentManager().findFragmentById(R.id.bfa_fl_container)
                instanceof ChildDevsFragment && zones.findViewById(R.id.attri_elv) != null
                && zones.mEntitylists.size() == 3 && zones.mEntitylists.get(0).size() == wired
                && zones.mEntitylists.get(1).size() == wireless && zones.mEntitylists.get(2).size() == remotes);
        return zones;
    }

    /**
     * Finds the view showing the text, then climbs its parents to the item_rl row so that clicks
     * and long presses land on the whole row. A missing text fails the assertion, with the text as
     * its message.
     */
    private static View row(Activity screen, String text) {
        View v = findText(screen.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        while (v.getId() != R.id.item_rl) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Opens the screen the zone list started for a result; returns it with its request. */
    private static <T extends Activity> T follow(ChildDevs zones, Class<T> cls) {
        // Peeks rather than takes, so the request stays queued for back() to consume later.
        ShadowActivity.IntentForResult next = shadowOf(zones).peekNextStartedActivityForResult();
        assertEquals(cls.getName(), next.intent.getComponent().getClassName());
        // The request code must be ChildDevs.mRequestCode, or the list would not route the result
        // to its handler.
        assertEquals(ChildDevs.mRequestCode, next.requestCode);
        // Starts the screen with the same intent, so it receives the extras the list put in it.
        return start(cls, next.intent);
    }

    /** Hands the screen's result back to the zone list, as its closing does. */
    private static void back(ChildDevs zones, Activity screen) {
        // Consumes the request that follow() only peeked at, so the next follow() sees the next
        // started screen.
        ShadowActivity.IntentForResult request = shadowOf(zones).getNextStartedActivityForResult();
        // Delivers the finished screen's result code and intent to the list's result handler.
        shadowOf(zones).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Lets the list run the reload that the result triggers.
        idle();
    }

    /**
     * Each group header holds both the group title and an add icon, so the icon is looked up in
     * the same parent as the title.
     */
    private static void addButtonOf(ChildDevs zones, String group) {
        View title = findText(zones.getWindow().getDecorView(), group);
        click(((View) title.getParent()).findViewById(R.id.item_add_im));
    }

    /** The wired, wireless and remote zones in their three groups. */
    @Test
    public void listsTheZonesByGroup() throws Exception {
        ChildDevs zones = openZones(2, 1, 1);
        View root = zones.getWindow().getDecorView();
        // Group titles, each zone's name line, the permanent flag and the 30 s delay all appear
        // for the 2/1/1 fixture.
        assertNotNull(findText(root, "有线安防"));
        assertNotNull(findText(root, "防区名称 : 大门门磁"));
        assertNotNull(findText(root, "防区名称 : 厨房烟感"));
        assertNotNull(findText(root, "永久"));
        assertNotNull(findText(root, "报警延时 : 30秒"));
        assertNotNull(findText(root, "防区名称 : 客厅红外"));
        assertNotNull(findText(root, "防区 : 1"));
        assertNotNull(findText(root, "防区名称 : 遥控器一"));
    }

    /** Error path: an offline gateway shows the failure page, not an empty list. */
    @Test
    public void showsTheFailurePageWhenTheGatewayIsOffline() throws Exception {
        // The gateway goes offline before the screen starts, so the first load fails.
        gateway(HOME).setOnline(false);
        final ChildDevs zones = start(ChildDevs.class);
        await("failure page", () -> zones.findViewById(R.id.fu_bn_retry) != null);
        assertNotNull(findText(zones.getWindow().getDecorView(), "亲，数据获取失败！！"));
        // The list view is absent, so only the failure page was built.
        assertNull(zones.findViewById(R.id.attri_elv));
    }

    /** A wireless sensor added with its name, switches and delay; the list shows it. */
    @Test
    public void addsAWirelessSensor() throws Exception {
        ChildDevs zones = openZones(2, 1, 1);
        addButtonOf(zones, "无线安防");
        AddChilDevWireless add = follow(zones, AddChilDevWireless.class);
        ((EditText) add.findViewById(R.id.attri_name_et)).setText("阳台红外");
        // Clicking attri_yj and then select_iv2 sets the switches and the delay; the row later
        // shows this delay as 45 s.
        click(add.findViewById(R.id.attri_yj));
        click(add.findViewById(R.id.select_iv2));
        click(add.findViewById(R.id.attri_btn));
        awaitToast("添加成功");
        // The screen finishes itself on success, before its result is handed back.
        assertTrue(add.isFinishing());
        // The gateway records the new sensor as the second wireless zone.
        assertTrue(gateway(HOME).getZones().contains("wireless 2 阳台红外"));
        back(zones, add);
        // The wireless group grows from one to two zones only after the list reloads from the
        // result.
        await("listed", () -> zones.mEntitylists.size() == 3 && zones.mEntitylists.get(1).size() == 2
                && findText(zones.getWindow().getDecorView(), "防区名称 : 阳台红外") != null);
        assertNotNull(findText(row(zones, "防区名称 : 阳台红外"), "报警延时 : 45秒"));
    }

    /** Error paths: a name too short or with emoji is refused and nothing is added. */
    @Test
    public void refusesBadZoneNames() throws Exception {
        ChildDevs zones = openZones(2, 1, 1);
        addButtonOf(zones, "无线遥控器");
        AddChildDevControl add = follow(zones, AddChildDevControl.class);
        EditText name = (EditText) add.findViewById(R.id.name_et);
        // "ab" is refused with the 2 to 6 character length message.
        name.setText("ab");
        click(add.findViewById(R.id.save_btn));
        awaitToast("名称长度不符合要求，请输入2-6个字的设备名称");
        // Two emoji written as UTF-16 surrogate pairs trigger the character check instead.
        name.setText("遥控\uD83D\uDE00\uD83D\uDE00");
        click(add.findViewById(R.id.save_btn));
        awaitToast("请输入正确的字符");
        assertFalse(add.isFinishing());
        // The gateway still holds its four starting zones (2 + 1 + 1).
        assertEquals(4, gateway(HOME).getZones().size());
    }

    /** A wireless remote added by name; the list shows it. */
    @Test
    public void addsARemote() throws Exception {
        ChildDevs zones = openZones(2, 1, 1);
        addButtonOf(zones, "无线遥控器");
        AddChildDevControl add = follow(zones, AddChildDevControl.class);
        ((EditText) add.findViewById(R.id.name_et)).setText("遥控器二");
        click(add.findViewById(R.id.save_btn));
        awaitToast("添加成功");
        // The new remote is stored as the second remote.
        assertTrue(gateway(HOME).getZones().contains("remote 2 遥控器二"));
        back(zones, add);
        await("listed", () -> zones.mEntitylists.size() == 3 && zones.mEntitylists.get(2).size() == 2);
        assertNotNull(findText(zones.getWindow().getDecorView(), "防区名称 : 遥控器二"));
    }

    /** A wired zone made normally open with a 30 s delay (a failed save first leaves the screen free); the list shows both once the screen closes. */
    @Test
    public void editsAWiredZone() throws Exception {
        ChildDevs zones = openZones(2, 1, 1);
        // The door zone starts as normally closed (常闭).
        assertNotNull(findText(row(zones, "防区名称 : 大门门磁"), "常闭"));
        click(row(zones, "防区名称 : 大门门磁"));
        SetChilDevOnline set = follow(zones, SetChilDevOnline.class);
        click(set.findViewById(R.id.attri_pl));
        click(set.findViewById(R.id.select_iv1));
        // Taking the gateway offline makes the first save fail.
        gateway(HOME).setOnline(false);
        click(set.findViewById(R.id.attri_btn));
        awaitToast("保存失败");
        // After the failure, the progress dialog must be dismissed, or the screen could not take
        // the retry below.
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        gateway(HOME).setOnline(true);
        click(set.findViewById(R.id.attri_btn));
        awaitToast("保存成功");
        assertTrue(set.isFinishing());
        // The gateway log shows a data write to zone 257, the zone edited here.
        assertTrue(gateway(HOME).getLog().stream().anyMatch(l -> l.startsWith("<- zone 257 data")));
        back(zones, set);
        // The row must now show normally open (常开) and a 30 s delay, read back after the reload.
        await("shown", () -> zones.mEntitylists.size() == 3 && zones.mEntitylists.get(0).size() == 2
                && findText(zones.getWindow().getDecorView(), "防区名称 : 大门门磁") != null
                && findText(row(zones, "防区名称 : 大门门磁"), "常开") != null
                && findText(row(zones, "防区名称 : 大门门磁"), "报警延时 : 30秒") != null);
    }

    /** A wireless zone renamed, then paired: the gateway is told and learns the sensor. */
    @Test
    public void editsAndPairsAWirelessZone() throws Exception {
        final ChildDevs zones = openZones(2, 1, 1);
        click(row(zones, "防区名称 : 客厅红外"));
        SetChilDevWireless set = follow(zones, SetChilDevWireless.class);
        EditText name = (EditText) set.findViewById(R.id.attri_name_et);
        assertEquals("客厅红外", name.getText().toString());
        // The screen shows the zone's MAC text as it is stored.
        assertEquals("00124B00B2", ((TextView) set.findViewById(R.id.attri_mac_tv)).getText().toString());
        name.setText("客厅红外二");
        click(set.findViewById(R.id.attri_btn));
        awaitToast("修改成功");
        assertTrue(gateway(HOME).getZones().contains("wireless 1 客厅红外二"));
        back(zones, set);
        await("renamed", () -> findText(zones.getWindow().getDecorView(), "防区名称 : 客厅红外二") != null);

        // The screen is opened a second time under the new name, this time for pairing.
        click(row(zones, "防区名称 : 客厅红外二"));
        SetChilDevWireless pair = follow(zones, SetChilDevWireless.class);
        click(pair.findViewById(R.id.apptitlebar_btn_Right));
        // Advancing the clock just past 2 s lets the pairing screen finish on its own, with the
        // verification result code.
        idleFor(2100);
        assertTrue(pair.isFinishing());
        assertEquals(ChildDevs.MRESULTCODE_VERIFICATION_CODE, shadowOf(pair).getResultCode());
        // Handing back MRESULTCODE_VERIFICATION_CODE makes the list send the "80" command to the
        // gateway.
        back(zones, pair);
        await("gateway told", () -> gateway(HOME).getLog().stream().anyMatch(l -> l.startsWith("<- 80")));
        // Pairing also writes bool4 to zone 513, the wireless zone.
        assertTrue(gateway(HOME).getLog().stream().anyMatch(l -> l.startsWith("<- zone 513 data [bool4]")));
    }

    /** Saving a wireless zone's settings leaves its armed state (bool1) as it was. */
    @Test
    public void keepsAWirelessZoneArmedWhenItsSettingsAreSaved() throws Exception {
        final List<GizWifiSubDevice> subs = new ArrayList<>();
        final List<ConcurrentHashMap<String, Object>> status = new ArrayList<>();
        // One listener records both the discovered sub-devices and every data answer, so the test
        // can arm the sensor directly through the SDK.
        GizWifiCentralControlDeviceListener recorder = new GizWifiCentralControlDeviceListener() {
            @Override
            public void didDiscovered(GizWifiErrorCode r, GizWifiCentralControlDevice c, List<GizWifiSubDevice> list) {
                subs.addAll(list);
            }

            @Override
            public void didReceiveData(GizWifiErrorCode r, GizWifiDevice d, ConcurrentHashMap<String, Object> data, int sn) {
                status.add(data);
            }
        };
        CoralApplication.entity.controlDevice.setListener(recorder);
        CoralApplication.entity.controlDevice.getSubDevices();
        // Waits for discovery before searching, because the list arrives asynchronously.
        await("zones", () -> !subs.isEmpty());
        GizWifiSubDevice sensor = null;
        for (GizWifiSubDevice sub : subs) {
            // Zone 513 is the wireless sensor the edit screen saves below.
            if ("513".equals(sub.getSubDid())) {
                sensor = sub;
            }
        }
        sensor.setListener(recorder);
        ConcurrentHashMap<String, Object> arm = new ConcurrentHashMap<>();
        arm.put("bool1", true);
        // Arms the sensor by writing bool1 = true, with sn 1, before the screen saves anything.
        sensor.write(arm, 1);
        await("armed", () -> !status.isEmpty());

        ChildDevs zones = openZones(2, 1, 1);
        click(row(zones, "防区名称 : 客厅红外"));
        SetChilDevWireless set = follow(zones, SetChilDevWireless.class);
        // Saves with no changes, so any change to bool1 can only come from the save itself.
        click(set.findViewById(R.id.attri_btn));
        awaitToast("修改成功");

        // Clears the recorder so that the only entry left is the answer to the fresh status read.
        status.clear();
        // Sets the recorder again so the status answer reaches it, whatever listener the screens
        // installed in the meantime.
        sensor.setListener(recorder);
        sensor.getDeviceStatus();
        await("status", () -> !status.isEmpty());
        // The status map nests the data-point values under "data"; bool1 must still be TRUE.
        assertEquals(Boolean.TRUE, ((Map<?, ?>) status.get(0).get("data")).get("bool1"));
    }

    /** A remote renamed and put into pairing. */
    @Test
    public void renamesAndPairsARemote() throws Exception {
        ChildDevs zones = openZones(2, 1, 1);
        click(row(zones, "防区名称 : 遥控器一"));
        SetChildDevControl set = follow(zones, SetChildDevControl.class);
        EditText name = (EditText) set.findViewById(R.id.name_et);
        assertEquals("遥控器一", name.getText().toString());
        // The remote's screen shows its MAC text as it is stored.
        assertEquals("00124B00B2C3", ((TextView) set.findViewById(R.id.mac_tv)).getText().toString());
        name.setText("门口遥控");
        click(set.findViewById(R.id.save_btn));
        awaitToast("修改成功");
        assertTrue(gateway(HOME).getZones().contains("remote 1 门口遥控"));
        back(zones, set);
        await("renamed", () -> findText(zones.getWindow().getDecorView(), "防区名称 : 门口遥控") != null);

        click(row(zones, "防区名称 : 门口遥控"));
        SetChildDevControl pair = follow(zones, SetChildDevControl.class);
        click(pair.findViewById(R.id.apptitlebar_btn_Right));
        // The remote's pairing finishes only after about 4 s, longer than the 2.1 s the wireless
        // zone needed.
        idleFor(4100);
        assertTrue(pair.isFinishing());
        // Pairing writes bool4 to zone 769, the remote.
        assertTrue(gateway(HOME).getLog().stream().anyMatch(l -> l.startsWith("<- zone 769 data [bool4]")));
    }

    /** A long press deletes a zone after the confirmation. */
    @Test
    public void deletesAZone() throws Exception {
        final ChildDevs zones = openZones(2, 1, 1);
        // performLongClick returns true only if the row handled the long press.
        assertTrue(row(zones, "防区名称 : 客厅红外").performLongClick());
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // The confirmation names both the group and the zone.
        assertNotNull(findText(d.getWindow().getDecorView(), "您是否确认要删除无线安防下的客厅红外防区吗？？"));
        click(d.findViewById(R.id.alert_dialog_yes));
        awaitToast("操作成功");
        // The wireless group is empty right after the toast, with no result round trip.
        assertEquals(0, zones.mEntitylists.get(1).size());
        assertNull(findText(zones.getWindow().getDecorView(), "防区名称 : 客厅红外"));
        // The gateway no longer lists the deleted zone.
        assertFalse(gateway(HOME).getZones().contains("wireless 1 客厅红外"));
    }
}
