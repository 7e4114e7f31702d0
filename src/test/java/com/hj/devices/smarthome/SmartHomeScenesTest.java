package com.hj.devices.smarthome;

import static com.hj.devices.smarthome.SmartHomePageTest.openPage;
import static com.hj.devices.smarthome.SmartHomePageTest.otherPhone;
import static com.hj.devices.smarthome.SmartHomePageTest.scenes;
import static com.hj.devices.smarthome.SmartHomeRig.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import com.hj.devices.HJSH.smarthome.ui.addScenesChooseDevice;
import com.hj.devices.HJSH.smarthome.ui.smartHomeAddScenes;
import com.hj.devices.HJSH.smarthome.ui.smartHomeAllScenesList;
import com.hj.devices.HJSH.smarthome.ui.smartHomeList;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Scenes: the list of all scenes and panels, adding, editing and deleting a scene. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class SmartHomeScenesTest {

    /**
     * Two upper-case hex digits per byte; the mask with 0xFF stops a negative byte from
     * sign-extending, so byte -1 gives "FF", and {0x1E, -1} gives "1EFF".
     */
    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xFF));
        }
        return sb.toString();
    }

    /**
     * UTF-8 encodes each of these Chinese characters in three bytes, so "睡眠2" is 7 bytes, the "07"
     * that precedes the name in the add frame.
     */
    private static String hex(String s) {
        return hex(s.getBytes(StandardCharsets.UTF_8));
    }

    /** The page, then its "更多" cell. */
    static smartHomeAllScenesList openAllScenes() throws Exception {
        // follow asserts that the tap on "更多" started smartHomeAllScenesList, then starts it with
        // a parcelled copy of that intent.
        smartHomeList page = openPage();
        tapCell(scenes(page), R.id.text, "更多");
        return follow(page, smartHomeAllScenesList.class);
    }

    /**
     * The first shown view with id item_scenes: the scene grid on the all-scenes list, and the
     * icon grid on the add or edit screen.
     */
    static GridView grid(android.app.Activity a) {
        return (GridView) shown(a, R.id.item_scenes).get(0);
    }

    /**
     * Taps yes on the most recent dialog, the confirmation that a long press on a scene opens.
     */
    private static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        tap(d.findViewById(R.id.alert_dialog_yes));
    }

    private static void typeName(smartHomeAddScenes add, String name) {
        ((EditText) shown(add, R.id.scenes_name_text).get(0)).setText(name);
        // Runs the main looper so that work the text change posts has happened before the next
        // step.
        idle();
    }

    @Test
    public void moreShowsAllScenesAndScenePanels() throws Exception {
        smartHomeAllScenesList all = openAllScenes();

        assertEquals(Arrays.asList("全部场景", "场景面板"), texts(all, R.id.item_title_tv));
        assertEquals(Arrays.asList("全关", "回家", "离家"), texts(all, R.id.text));
        assertEquals(Arrays.asList("门口"), texts(all, R.id.item_rl_switch_name));
        assertEquals(Arrays.asList("回家", "离家", "全关"), Arrays.asList(texts(all, R.id.item_rl_switch01_name).get(0),
                texts(all, R.id.item_rl_switch02_name).get(0), texts(all, R.id.item_rl_switch03_name).get(0)));
    }

    @Test
    public void addingASceneWithChosenDevicesStoresItOnTheGateway() throws Exception {
        smartHomeAllScenesList all = openAllScenes();
        // The title's right image button opens the add screen, unless the gateway already holds
        // the most scenes (see the sixteen-scene test).
        tap(all.mAtbTitle.getRightImgBtn());
        smartHomeAddScenes add = follow(all, smartHomeAddScenes.class);
        assertEquals("添加场景", add.mAtbTitle.getTitleText().getText().toString());
        assertEquals(Arrays.asList("场景名称", "场景图标", "场景设备"), texts(add, R.id.item_title_tv));

        typeName(add, "睡眠");
        // Only the tapped icon cell turns to smarthome_choose; its position, 2, ends up as the
        // last character of the saved name.
        tapAt(grid(add), 2);
        assertEquals(R.drawable.smarthome_choose, art(grid(add).getChildAt(2).findViewById(R.id.chooseimg)));
        assertEquals(R.drawable.smarthome_nochoose, art(grid(add).getChildAt(0).findViewById(R.id.chooseimg)));
        tap(shown(add, R.id.item_title_btn).get(0));

        // pick key 1 and 3 of 客厅, the socket 卧室 and the curtain 阳台
        ShadowActivity.IntentForResult request = forResult(add, addScenesChooseDevice.class);
        // The chooser is started from the parcelled request, so it works on copies of the extras,
        // as a real second screen would.
        addScenesChooseDevice chooser = start(addScenesChooseDevice.class, parcel(request.intent));
        assertEquals(Arrays.asList("开关", "插座", "窗帘"), texts(chooser, R.id.item_title_tv));
        tap(inRow(chooser, R.id.item_rl_switch_name, "客厅", R.id.item_rl_switch01));
        tap(inRow(chooser, R.id.item_rl_switch_name, "客厅", R.id.item_rl_switch03));
        assertEquals(R.drawable.smarthome_choose, art(inRow(chooser, R.id.item_rl_switch_name, "客厅", R.id.item_rl_switch03_chooseimg)));
        assertEquals(R.drawable.smarthome_nochoose, art(inRow(chooser, R.id.item_rl_switch_name, "客厅", R.id.item_rl_switch02_chooseimg)));
        tap(inRow(chooser, R.id.item_rl_switch_name, "卧室", R.id.item_rl_switchmore));
        tap(shown(chooser, R.id.item_rl_curtainmore).get(0));
        tap(chooser.mAtbTitle.getRightBtn());
        giveResult(chooser, add, request);

        // the chosen devices, each key on and the curtain at 50 %; key 3 of 客厅 (second slot) set off
        assertEquals(Arrays.asList("客厅", "卧室"), texts(add, R.id.item_rl_switch_name));
        assertEquals(Arrays.asList("灯一", "灯三"), Arrays.asList(texts(add, R.id.item_rl_switch01_name).get(0), texts(add, R.id.item_rl_switch02_name).get(0)));
        assertEquals(50, ((SeekBar) shown(add, R.id.curtain_slider).get(0)).getProgress());
        tap(inRow(add, R.id.item_rl_switch_name, "客厅", R.id.item_rl_switch02));
        assertEquals(R.drawable.smarthome_switch_off, art(inRow(add, R.id.item_rl_switch_name, "客厅", R.id.item_rl_switch02_img)));
        // The count taken before the save means that sent().get(before) is the first frame the
        // save sent.
        int before = sent().size();
        tap(shown(add, R.id.device_save).get(0));

        String name = hex("睡眠2");
        // After the leading 2E, the 001E is the count of bytes that follow: 1 + 1 + 7 for the name
        // + 8 + 8 + 5 = 30 = 0x1E. The stored name is the typed "睡眠" plus the icon position 2, and
        // the final 32 is the curtain's 50.
        assertEquals("2E001E" + "15" + "07" + name + "0001400400050001" + "0002400400010001" + "0003430132", sent().get(before));
        assertTrue(toasted("添加成功"));
        assertTrue(add.isFinishing());
        Intent back = shadowOf(add).getNextStartedActivity();
        assertEquals(smartHomeList.class.getName(), back.getComponent().getClassName());
        // The page is reached with CLEAR_TOP, which closes the screens between it and the add
        // screen.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(Arrays.asList(1, 2, 3), gateway().getSceneIds());
        assertEquals("睡眠2", gateway().getSceneName(3));

        // back on the page the new scene has its cell and icon
        smartHomeList page = start(smartHomeList.class, parcel(back));
        // The page does its work on its own thread, so the test polls the looper until the new
        // cell appears instead of checking once.
        await("the page lists the new scene", () -> texts(page, R.id.text).contains("睡眠"));
        assertEquals(Arrays.asList("全关", "回家", "离家", "睡眠", "更多"), texts(page, R.id.text));
        GridView cells = scenes(page);
        // The name suffix 2 picks the cell's icon smarthomescenes2, while the cell's text drops
        // the suffix.
        assertEquals(R.drawable.smarthomescenes2, art(cells.getChildAt(cell(cells, R.id.text, "睡眠")).findViewById(R.id.image)));
    }

    @Test
    public void editingASceneLoadsItsDevicesAndSavesTheChanges() throws Exception {
        smartHomeAllScenesList all = openAllScenes();
        int before = sent().size();
        tapCell(grid(all), R.id.text, "回家");
        smartHomeAddScenes edit = follow(all, smartHomeAddScenes.class);

        // Opening 回家 first asks the gateway for scene 1: leading 2D, a count of 0001, then the id
        // 01.
        assertEquals("2D000101", sent().get(before));
        assertEquals("修改场景", edit.mAtbTitle.getTitleText().getText().toString());
        assertEquals("回家", ((EditText) shown(edit, R.id.scenes_name_text).get(0)).getText().toString());
        assertEquals("编辑", ((android.widget.TextView) shown(edit, R.id.item_title_btn).get(0)).getText().toString());
        // Icon cell 3 is marked chosen, and after the save it comes back as the "3" in the stored
        // name "到家3".
        assertEquals(R.drawable.smarthome_choose, art(grid(edit).getChildAt(3).findViewById(R.id.chooseimg)));
        assertEquals(Arrays.asList("客厅"), texts(edit, R.id.item_rl_switch_name));
        assertEquals(Arrays.asList("灯一", "灯二", "灯三"), Arrays.asList(texts(edit, R.id.item_rl_switch01_name).get(0),
                texts(edit, R.id.item_rl_switch02_name).get(0), texts(edit, R.id.item_rl_switch03_name).get(0)));
        assertEquals(100, ((SeekBar) shown(edit, R.id.curtain_slider).get(0)).getProgress());

        // key 1 of 客厅 off, a new name
        tap(inRow(edit, R.id.item_rl_switch_name, "客厅", R.id.item_rl_switch01));
        typeName(edit, "到家");
        tap(shown(edit, R.id.device_save).get(0));

        // Here 0017 counts 23 following bytes: 1 + 1 + 1 + 7 + 8 + 5. The final 64 is the
        // curtain's progress of 100.
        assertEquals("2F0017" + "01" + "0D" + "07" + hex("到家3") + "0001400400070006" + "0003430164", lastSent());
        assertTrue(toasted("修改成功"));
        assertTrue(edit.isFinishing());
        assertEquals("到家3", gateway().getSceneName(1));
    }

    @Test
    public void longPressDeletesAScene() throws Exception {
        smartHomeAllScenesList all = openAllScenes();
        longTapCell(grid(all), R.id.text, "离家");
        confirm();

        // Delete frame: leading 30, a count of 0001, and scene id 02, which is 离家.
        assertEquals("30000102", lastSent());
        assertTrue(toasted("离家删除成功"));
        assertEquals(Arrays.asList(1), gateway().getSceneIds());
        // The grid is refreshed in place and drops the deleted cell.
        assertEquals(Arrays.asList("全关", "回家"), texts(all, R.id.text));
    }

    @Test
    public void sceneRulesAreChecked() throws Exception {
        smartHomeAllScenesList all = openAllScenes();
        // 全关 can be neither edited nor deleted
        tapCell(grid(all), R.id.text, "全关");
        // Tapping 全关 only toasts; the null next activity shows no edit screen opened.
        assertTrue(toasted("全关场景不允许此操作"));
        assertNull(shadowOf(all).getNextStartedActivity());

        tap(all.mAtbTitle.getRightImgBtn());
        smartHomeAddScenes add = follow(all, smartHomeAddScenes.class);
        int before = sent().size();
        // a name of 1 to 4 characters
        tap(shown(add, R.id.device_save).get(0));
        // An empty name is refused.
        assertTrue(toasted("亲，请输入0~4个字符"));
        // Clearing the toasts makes the next check see a toast from the second save rather than
        // the one just shown.
        ShadowToast.reset();
        typeName(add, "一二三四五");
        tap(shown(add, R.id.device_save).get(0));
        assertTrue(toasted("亲，请输入0~4个字符"));
        // at least one device
        typeName(add, "晚安");
        tap(shown(add, R.id.device_save).get(0));
        assertTrue(toasted("场景中必须包含设备"));
        // None of the three refused saves sent a frame to the gateway.
        assertEquals(before, sent().size());
    }

    @Test
    public void sixteenScenesAreTheMost() throws Exception {
        enterGateway();
        // another phone has added 13 more scenes: 15 on the gateway, 16 with 全关
        for (int i = 0; i < 13; i++) {
            // Names "s00" to "s120": a digit 0 follows, in the place where the add screen puts the
            // icon position.
            byte[] name = ("s" + i + "0").getBytes(StandardCharsets.UTF_8);
            // The payload holds a first byte, the name length, the name bytes and one five-byte
            // device entry shaped like the curtain entry of the add frame; for "s00" that is 2 + 3
            // + 5 = 10 bytes.
            byte[] p = new byte[2 + name.length + 5];
            p[0] = 5;
            p[1] = (byte) name.length;
            System.arraycopy(name, 0, p, 2, name.length);
            System.arraycopy(new byte[]{0, 3, 0x43, 1, 20}, 0, p, 2 + name.length, 5);
            // 0x2E is the leading byte of the frame the add screen sends.
            otherPhone(CoralApplication.entity.controlDevice, 0x2E, p);
        }
        // The 2 scenes from the data file plus 13 gives 15 ids; the list counts 全关 as well, which
        // makes 16.
        assertEquals(15, gateway().getSceneIds().size());
        smartHomeAllScenesList all = openAllScenes();

        tap(all.mAtbTitle.getRightImgBtn());
        assertTrue(toasted("亲，您最多只能添加16个场景哟"));
        assertNull(shadowOf(all).getNextStartedActivity());
    }

    @Test
    public void refusalsOfTheGatewayAreShown() throws Exception {
        smartHomeAllScenesList all = openAllScenes();
        // another phone deletes 离家 first
        otherPhone(CoralApplication.entity.controlDevice, 0x30, (byte) 2);
        longTapCell(grid(all), R.id.text, "离家");
        confirm();
        assertTrue(toasted("删除失败"));
        // After the refusal the list still shows 离家, though the gateway no longer holds it.
        assertEquals(Arrays.asList("全关", "回家", "离家"), texts(all, R.id.text));

        // a scene with the socket, which another phone removes before it is saved
        tap(all.mAtbTitle.getRightImgBtn());
        smartHomeAddScenes add = follow(all, smartHomeAddScenes.class);
        typeName(add, "插座");
        tap(shown(add, R.id.item_title_btn).get(0));
        ShadowActivity.IntentForResult request = forResult(add, addScenesChooseDevice.class);
        addScenesChooseDevice chooser = start(addScenesChooseDevice.class, parcel(request.intent));
        tap(inRow(chooser, R.id.item_rl_switch_name, "卧室", R.id.item_rl_switch01));
        tap(chooser.mAtbTitle.getRightBtn());
        giveResult(chooser, add, request);
        // The socket is removed after the chooser returned, so the add screen still holds it when
        // save is tapped.
        otherPhone(CoralApplication.entity.controlDevice, 0x22, (byte) 0, (byte) 2, (byte) 0, (byte) 0x30);
        tap(shown(add, R.id.device_save).get(0));
        assertTrue(toasted("添加失败"));
        // On a refused add, the screen stays open so the user can change it.
        assertFalse(add.isFinishing());
        // Only scene 1 remains: the other phone deleted id 2, and the refused add stored nothing.
        assertEquals(Arrays.asList(1), gateway().getSceneIds());
    }
}
