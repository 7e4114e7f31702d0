package com.hj.devices.smarthome;

import static com.hj.devices.smarthome.SmartHomePageTest.openPage;
import static com.hj.devices.smarthome.SmartHomePageTest.otherPhone;
import static com.hj.devices.smarthome.SmartHomeRig.*;
import static com.hj.devices.smarthome.SmartHomeScenesTest.openAllScenes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hj.devices.HJSH.smarthome.ui.smartHomeAllScenesList;
import com.hj.devices.HJSH.smarthome.ui.smartHomeDeviceSet;
import com.hj.devices.HJSH.smarthome.ui.smartHomeDeviceUnionScenes;
import com.hj.devices.HJSH.smarthome.ui.smartHomeList;
import com.hj.devices.HJSH.smarthome.ui.smartHomeScanDevice;
import com.hj.devices.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Timer;

/** Devices: pairing new devices, a device's settings, linking a scene panel's keys. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class SmartHomeDevicesTest {

    /**
     * Set only by the pairing test; left null elsewhere, so the teardown skips it.
     */
    private smartHomeScanDevice scan;

    /** The pairing screen counts down on a java.util.Timer; it is stopped after the test. */
    @After
    public void stopCountdown() throws Exception {
        if (scan != null) {
            // The timer sits in a private field named time, so it is reached by reflection;
            // renaming that field makes this lookup throw NoSuchFieldException and fails the
            // pairing test in its teardown.
            Field f = smartHomeScanDevice.class.getDeclaredField("time");
            f.setAccessible(true);
            Timer t = (Timer) f.get(scan);
            // The field stays null if the screen never started its countdown.
            if (t != null) {
                t.cancel();
            }
        }
    }

    /**
     * Uppercase hex of the UTF-8 bytes, two digits per byte, as the rename frames carry names;
     * each Chinese character used here is three bytes, so hex("书房") is 12 digits long.
     */
    private static String hex(String s) {
        StringBuilder sb = new StringBuilder();
        for (byte x : s.getBytes(StandardCharsets.UTF_8)) {
            sb.append(String.format("%02X", x & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Answers yes on the most recently shown dialog, the confirmation a delete asks for.
     */
    private static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        tap(d.findViewById(R.id.alert_dialog_yes));
    }

    /**
     * Sets the field's text directly, without key events, before a save is tapped.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The page's menu (title-bar icon), then one of its two entries. */
    static void menu(smartHomeList page, int entry) {
        // The popup must be showing before its entry is tapped; otherwise the menu did not open
        // and the tap would check nothing.
        tap(page.mAtbTitle.getRightImgBtn());
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pw.isShowing());
        tap(pw.getContentView().findViewById(entry));
    }

    @Test
    public void pairingListsTheDevicesThatJoinAndLetsThemBeUsedAndNamed() throws Exception {
        smartHomeList page = openPage();
        menu(page, R.id.pop_devs_add_wg);
        // Counted after the menu tap, so sent().get(before) is the first frame sent once the
        // pairing screen opens.
        int before = sent().size();
        scan = follow(page, smartHomeScanDevice.class);
        final smartHomeScanDevice s = scan;

        assertEquals("21000201B4", sent().get(before));
        assertTrue(gateway().isPairing());
        assertTrue(toasted("您现在可以添加设备了"));
        // 180 s from the gateway's answer, counted down once a second (on a real-time timer)
        await("the countdown runs", () -> {
            String t = s.apptitlebar_btn_right.getText().toString();
            // Accepts 100 to 179 seconds left, so the check passes once the display has ticked
            // below 180, without depending on how far the real-time timer got.
            return t.matches("倒计时：1[0-7][0-9]秒");
        });

        // the gateway's joinable devices join one a second: the 1-key switch 5, the socket 6, the curtain 7 at 10 %
        idleFor(1000);
        // After one second only the switch has joined; each later second adds one more section.
        assertEquals(Arrays.asList("开关"), texts(scan, R.id.item_title_tv));
        idleFor(1000);
        assertEquals(Arrays.asList("开关", "插座"), texts(scan, R.id.item_title_tv));
        assertEquals(Arrays.asList("灯一", "插座"), texts(scan, R.id.item_rl_switch01_name));
        idleFor(1000);
        assertEquals(Arrays.asList("开关", "插座", "窗帘"), texts(scan, R.id.item_title_tv));
        assertEquals(10, ((SeekBar) shown(scan, R.id.curtain_slider).get(0)).getProgress());
        // Ids 5 to 7 are the three joined devices, added after the four the gateway started with.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7), gateway().getDeviceIds());

        // try the new switch
        tap(shown(scan, R.id.item_rl_switch01).get(0));
        assertEquals("23000A00050000400400010001", lastSent());
        // A switch's state is a key bitmask; 1 means only key 1 is on.
        assertEquals(1, gateway().getDeviceState(5));
        assertEquals(R.drawable.smarthome_switch_on, art(shown(scan, R.id.item_rl_switch01_img).get(0)));

        // name it: its settings have no delete while it is new
        tap(shown(scan, R.id.item_rl_switchmore).get(0));
        // Robolectric records the request instead of launching it, so the settings screen is
        // started by hand from that intent, and giveResult later returns its result to the pairing
        // screen.
        ShadowActivity.IntentForResult request = forResult(scan, smartHomeDeviceSet.class);
        smartHomeDeviceSet set = start(smartHomeDeviceSet.class, parcel(request.intent));
        assertFalse(set.mAtbTitle.getRightBtn().isShown());
        type(set, R.id.location_text, "书房");
        type(set, R.id.device_name01, "台灯");
        tap(set.findViewById(R.id.device_save));
        // The saved name is location and key name joined by '&'; "书房&台灯" is 13 UTF-8 bytes (0x0D),
        // and the 0x11 before it is 13 + 4, the same length rule the rename test builds with
        // String.format.
        assertEquals("2B0011" + "0005FF0D" + hex("书房&台灯"), lastSent());
        assertTrue(toasted("修改成功"));
        giveResult(set, scan, request);
        assertEquals("书房&台灯", gateway().getDeviceName(5));
        // The socket has no location yet, so its row shows 无.
        assertEquals(Arrays.asList("书房", "无"), texts(scan, R.id.item_rl_switch_name));
        assertEquals(Arrays.asList("台灯", "插座"), texts(scan, R.id.item_rl_switch01_name));

        // leaving (the title bar's left part) closes the pairing window
        tap(scan.mAtbTitle.getLeftLay());
        assertEquals("21000200B4", lastSent());
        assertFalse(gateway().isPairing());
        assertTrue(scan.isFinishing());

        // the page lists them now
        final smartHomeList again = start(smartHomeList.class, new Intent(RuntimeEnvironment.getApplication(), smartHomeList.class));
        await("the page lists the new devices", () -> texts(again, R.id.item_rl_switch_name).contains("书房"));
        assertEquals(Arrays.asList("客厅", "书房", "卧室", "厨房"), texts(again, R.id.item_rl_switch_name));
    }

    @Test
    public void deviceSettingsRenameControlAndDelete() throws Exception {
        smartHomeList page = openPage();
        // Opens the settings of the row named 客厅, the three-key switch.
        tap(inRow(page, R.id.item_rl_switch_name, "客厅", R.id.item_rl_switchmore));
        smartHomeDeviceSet set = follow(page, smartHomeDeviceSet.class);

        assertEquals("设备设置", set.mAtbTitle.getTitleText().getText().toString());
        assertEquals("客厅", ((TextView) set.findViewById(R.id.location_text)).getText().toString());
        assertEquals("灯三", ((TextView) set.findViewById(R.id.device_name03)).getText().toString());
        assertEquals("删除", set.mAtbTitle.getRightBtn().getText().toString());
        assertEquals(R.drawable.smarthome_switch_on, art(set.findViewById(R.id.device_img01)));

        // key 1 off from here
        tap(set.findViewById(R.id.device_img01));
        assertEquals("23000A00010000400400010000", lastSent());
        // Keys 1 and 3 were on (0b101); turning key 1 off leaves 0b100.
        assertEquals(0b100, gateway().getDeviceState(1));
        assertEquals(R.drawable.smarthome_switch_off, art(set.findViewById(R.id.device_img01)));

        // new location and key name
        type(set, R.id.location_text, "主卧");
        type(set, R.id.device_name02, "夜灯");
        tap(set.findViewById(R.id.device_save));
        // The stored name is the location and all three key names joined by '&', including the
        // unchanged keys 1 and 3.
        String mark = "主卧&灯一&夜灯&灯三";
        int len = mark.getBytes(StandardCharsets.UTF_8).length;
        // The name is 27 UTF-8 bytes (eight three-byte characters and three '&'), so the format
        // yields 2B001F0001FF1B before the hex name: 0x1F is the length plus 4, and 0x1B is the
        // length.
        assertEquals(String.format("2B%04X0001FF%02X", len + 4, len) + hex(mark), lastSent());
        assertTrue(toasted("修改成功"));
        // A successful save closes the settings screen.
        assertTrue(set.isFinishing());
        assertEquals(mark, gateway().getDeviceName(1));

        // delete the socket
        tap(inRow(page, R.id.item_rl_switch_name, "卧室", R.id.item_rl_switchmore));
        smartHomeDeviceSet socket = follow(page, smartHomeDeviceSet.class);
        tap(socket.mAtbTitle.getRightBtn());
        confirm();
        assertEquals("2200040002" + "0030", lastSent());
        assertTrue(toasted("删除成功"));
        assertTrue(socket.isFinishing());
        // Device 2, the socket, is gone; the switch, curtain and panel remain.
        assertEquals(Arrays.asList(1, 3, 4), gateway().getDeviceIds());
    }

    @Test
    public void deviceSettingsRules() throws Exception {
        smartHomeList page = openPage();
        tap(inRow(page, R.id.item_rl_switch_name, "客厅", R.id.item_rl_switchmore));
        smartHomeDeviceSet set = follow(page, smartHomeDeviceSet.class);
        // Frames are counted before the invalid saves, to prove they send nothing.
        int before = sent().size();

        // names of 1 to 4 characters
        type(set, R.id.location_text, "客厅东边灯");
        tap(set.findViewById(R.id.device_save));
        assertTrue(toasted("亲，请输入0~4个字符"));
        // Cleared so the next toasted check cannot match the toast just shown.
        ShadowToast.reset();
        type(set, R.id.location_text, "客厅");
        // A single space is refused too, even though its length is within the limit.
        type(set, R.id.device_name02, " ");
        tap(set.findViewById(R.id.device_save));
        assertTrue(toasted("亲，请输入0~4个字符"));
        assertEquals(before, sent().size());
        assertFalse(set.isFinishing());

        // refusals: the switch was removed by another phone meanwhile
        otherPhone(set.mDevice, 0x22, (byte) 0, (byte) 1, (byte) 0, (byte) 0x12);
        type(set, R.id.device_name02, "灯二");
        tap(set.findViewById(R.id.device_save));
        assertTrue(toasted("修改失败"));
        tap(set.mAtbTitle.getRightBtn());
        confirm();
        assertTrue(toasted("删除失败"));
        assertFalse(set.isFinishing());
    }

    @Test
    public void scenePanelKeysAreLinkedToScenes() throws Exception {
        // The panel is opened from the all-scenes list, where its row carries the name 门口.
        smartHomeAllScenesList all = openAllScenes();
        tap(inRow(all, R.id.item_rl_switch_name, "门口", R.id.item_rl_switch01));
        ShadowActivity.IntentForResult request = forResult(all, smartHomeDeviceSet.class);
        smartHomeDeviceSet set = start(smartHomeDeviceSet.class, parcel(request.intent));
        // A scene panel's settings hide the device_set part and label key 1 with its linked scene.
        assertFalse(set.findViewById(R.id.device_set).isShown());
        assertEquals("回家", ((TextView) set.findViewById(R.id.device_name01)).getText().toString());

        tap(set.findViewById(R.id.scenes_device_union));
        // Counted before the link screen opens, so sent().get(before) is the query it sends on
        // opening.
        int before = sent().size();
        smartHomeDeviceUnionScenes union = follow(set, smartHomeDeviceUnionScenes.class);
        assertEquals("3300020004", sent().get(before));
        assertEquals(Arrays.asList("场景面板", "关联场景"), texts(union, R.id.item_title_tv));
        GridView keys = (GridView) shown(union, R.id.item_scenes).get(0);
        GridView scenes = (GridView) shown(union, R.id.item_scenes).get(1);
        // Both grids' cells carry R.id.text: the first three are the panel keys, and the last
        // three are the scenes to choose from.
        assertEquals(Arrays.asList("回家", "离家", "全关", "全关", "回家", "离家"), texts(union, R.id.text));
        // key 1 is linked to 回家 on the gateway
        assertEquals(R.drawable.smarthome_choose, art(scenes.getChildAt(cell(scenes, R.id.text, "回家")).findViewById(R.id.chooseimg)));
        assertEquals(R.drawable.smarthome_nochoose, art(scenes.getChildAt(cell(scenes, R.id.text, "全关")).findViewById(R.id.chooseimg)));

        // key 2 shows 离家; key 3 (linked to none) takes 回家
        tapAt(keys, 1);
        assertEquals(R.drawable.smarthome_choose, art(scenes.getChildAt(cell(scenes, R.id.text, "离家")).findViewById(R.id.chooseimg)));
        tapAt(keys, 2);
        // Choosing a scene while key 3 is selected links it, and key 3's cell then shows the
        // chosen mark.
        tapCell(scenes, R.id.text, "回家");
        assertEquals(R.drawable.smarthome_choose, art(keys.getChildAt(2).findViewById(R.id.chooseimg)));
        // The title bar's right button saves the links.
        tap(union.mAtbTitle.getRightBtn());

        assertEquals("32001600040072" + "0007" + "010201" + "FFFFFFFFFFFFFFFFFFFFFFFFFF", lastSent());
        assertTrue(toasted("场景控制器关联场景成功"));
        assertTrue(union.isFinishing());
    }
}
