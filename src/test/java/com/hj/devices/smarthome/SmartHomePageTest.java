package com.hj.devices.smarthome;

import static com.hj.devices.smarthome.SmartHomeRig.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.SeekBar;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.securitySystem.ui.DevDetails;
import com.hj.devices.HJSH.smarthome.ui.smartHomeList;
import com.hj.devices.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The gateway page (smartHomeList) on the Gizwits stand-in's gateway "家庭网关": switch
 * 客厅 (3 keys, 1 and 3 on), socket 卧室 (on), curtain 阳台 (50 %), panel 门口, scenes 回家 and 离家.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class SmartHomePageTest {

    /**
     * Shared with the other smart-home tests; it waits until the 客厅 row shows, because the device
     * list comes from the gateway after the page starts.
     */
    static smartHomeList openPage() throws Exception {
        enterGateway();
        final smartHomeList page = start(smartHomeList.class, new Intent(RuntimeEnvironment.getApplication(), smartHomeList.class));
        await("the page shows the devices", () -> texts(page, R.id.item_rl_switch_name).contains("客厅"));
        return page;
    }

    /**
     * The first shown item_scenes grid, which holds the page's scene cells.
     */
    static GridView scenes(smartHomeList page) {
        return (GridView) shown(page, R.id.item_scenes).get(0);
    }

    /** Another phone of the same account sends a frame to the gateway (a reply then goes to its listener). */
    static void otherPhone(GizWifiCentralControlDevice gw, int cmd, byte... payload) {
        // A listener of its own, not the page's, is passed for the reply.
        GizWifiSDKApi.write((byte) cmd, payload, gw, new com.gizwits.gizwifisdk.listener.GizWifiCentralControlDeviceListener());
        // Idling lets the write reach the gateway before the test goes on.
        idle();
    }

    @Test
    public void openingThePageListsScenesDevicesAndTheSecurityMode() throws Exception {
        smartHomeList page = openPage();

        // Opening sends exactly these three queries, in this order, and nothing else.
        assertEquals(Arrays.asList("28000100", "2C000100", "29000100"), sent());
        assertEquals("家庭网关", page.mAtbTitle.getTitleText().getText().toString());
        assertEquals(Arrays.asList("安防", "场景", "开关", "插座", "窗帘"), texts(page, R.id.item_title_tv));
        assertEquals(Arrays.asList("全关", "回家", "离家", "更多"), texts(page, R.id.text));
        assertEquals(Arrays.asList("客厅", "卧室"), texts(page, R.id.item_rl_switch_name));
        // The socket's single key shares the switch01 column, so its name is the second entry
        // there.
        assertEquals(Arrays.asList("灯一", "灯二", "灯三", "插座"), Arrays.asList(
                texts(page, R.id.item_rl_switch01_name).get(0), texts(page, R.id.item_rl_switch02_name).get(0),
                texts(page, R.id.item_rl_switch03_name).get(0), texts(page, R.id.item_rl_switch01_name).get(1)));
        // Keys 1 and 3 on and key 2 off match the seeded switch state.
        assertEquals(R.drawable.smarthome_switch_on, art(inRow(page, R.id.item_rl_switch_name, "客厅", R.id.item_rl_switch01_img)));
        assertEquals(R.drawable.smarthome_switch_off, art(inRow(page, R.id.item_rl_switch_name, "客厅", R.id.item_rl_switch02_img)));
        assertEquals(R.drawable.smarthome_switch_on, art(inRow(page, R.id.item_rl_switch_name, "客厅", R.id.item_rl_switch03_img)));
        assertEquals(R.drawable.smarthome_socket_on, art(inRow(page, R.id.item_rl_switch_name, "卧室", R.id.item_rl_switch01_img)));
        assertEquals(Arrays.asList("阳台"), texts(page, R.id.item_rl_curtain_name));
        assertEquals(50, ((SeekBar) shown(page, R.id.curtain_slider).get(0)).getProgress());
        // The disarm tag is marked and the arm tag is not, so the gateway starts disarmed (mode
        // 0).
        assertEquals(R.drawable.security_click, art(shown(page, R.id.item_rl_cf_tag).get(0)));
        assertEquals(R.drawable.security_unclick, art(shown(page, R.id.item_rl_bf_tag).get(0)));
    }

    @Test
    public void pullingDownReloadsWhatTheGatewayHoldsNow() throws Exception {
        final smartHomeList page = openPage();
        // another phone renames the curtain meanwhile
        byte[] name = "书房".getBytes(StandardCharsets.UTF_8);
        // Builds a rename in the layout of the settings screen's save frame: device 3 (the
        // curtain), 0xFF, the name's length, then its UTF-8 bytes; 书房 is 6 bytes, so the array is
        // 10 bytes long.
        byte[] rename = new byte[4 + name.length];
        rename[1] = 3;
        rename[2] = (byte) 0xFF;
        rename[3] = (byte) name.length;
        System.arraycopy(name, 0, rename, 4, name.length);
        otherPhone(page.mDevice, 0x2B, rename);
        // Counted after the other phone's write, so the reload's frames start at index before.
        int before = sent().size();

        // Starts the pull-to-refresh as a user's pull would, without a gesture.
        page.fragment.mPullToRefresh.setRefreshing();
        await("the page shows the new name", () -> texts(page, R.id.item_rl_curtain_name).contains("书房"));

        // The reload repeats the opening queries in the same order.
        assertEquals(Arrays.asList("28000100", "2C000100", "29000100"), sent().subList(before, before + 3));
        assertFalse("the spinner stops", page.fragment.mPullToRefresh.isRefreshing());
        // The scene cells are rebuilt on reload, not appended to, so they are not duplicated.
        assertEquals(Arrays.asList("全关", "回家", "离家", "更多"), texts(page, R.id.text));
    }

    @Test
    public void securityButtonsArmStayAndDisarmTheGateway() throws Exception {
        smartHomeList page = openPage();
        // Stored before arming, because arming writes this phone number into the gateway's
        // expand4_32 status field.
        com.hj.devices.utils.SharedPrefData.putString("h5_user_phone", "13911112222");

        tap(shown(page, R.id.item_rl_bf).get(0));
        // The arm button sets mode 1, the stay button mode 2 and the disarm button mode 0.
        assertEquals(1, gateway().getMode());
        assertTrue(toasted("布防成功!延时30秒后执行"));
        assertEquals("13911112222", new String((byte[]) ((java.util.Map) gateway().getStatus().get("data")).get("expand4_32"), StandardCharsets.UTF_8));
        assertEquals(R.drawable.security_click, art(shown(page, R.id.item_rl_bf_tag).get(0)));
        assertEquals(R.drawable.security_unclick, art(shown(page, R.id.item_rl_cf_tag).get(0)));

        tap(shown(page, R.id.item_rl_zj).get(0));
        assertEquals(2, gateway().getMode());
        assertTrue(toasted("在家操作成功!立即执行"));
        assertEquals(R.drawable.security_click, art(shown(page, R.id.item_rl_zj_tag).get(0)));

        tap(shown(page, R.id.item_rl_cf).get(0));
        assertEquals(0, gateway().getMode());
        assertTrue(toasted("撤防成功!立即执行"));
        assertEquals(R.drawable.security_click, art(shown(page, R.id.item_rl_cf_tag).get(0)));

        tap(shown(page, R.id.item_rl_more).get(0));
        // The more button opens the security device details.
        assertEquals(DevDetails.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchAndSocketKeysToggleOnTheGateway() throws Exception {
        smartHomeList page = openPage();

        tap(inRow(page, R.id.item_rl_switch_name, "客厅", R.id.item_rl_switch02));
        assertEquals("23000A00010000400400020002", lastSent());
        // From 0b101, turning key 2 on gives 0b111; turning key 1 off then gives 0b110.
        assertEquals(0b111, gateway().getDeviceState(1));
        assertEquals(R.drawable.smarthome_switch_on, art(inRow(page, R.id.item_rl_switch_name, "客厅", R.id.item_rl_switch02_img)));

        tap(inRow(page, R.id.item_rl_switch_name, "客厅", R.id.item_rl_switch01));
        assertEquals("23000A00010000400400010000", lastSent());
        assertEquals(0b110, gateway().getDeviceState(1));
        assertEquals(R.drawable.smarthome_switch_off, art(inRow(page, R.id.item_rl_switch_name, "客厅", R.id.item_rl_switch01_img)));

        tap(inRow(page, R.id.item_rl_switch_name, "卧室", R.id.item_rl_switch01));
        assertEquals("23000A00020000400400010000", lastSent());
        // The socket was on; one tap turns it off.
        assertEquals(0, gateway().getDeviceState(2));
        assertEquals(R.drawable.smarthome_socket_off, art(inRow(page, R.id.item_rl_switch_name, "卧室", R.id.item_rl_switch01_img)));
    }

    @Test
    public void curtainSliderSetsThePosition() throws Exception {
        smartHomeList page = openPage();
        SeekBar slider = (SeekBar) shown(page, R.id.curtain_slider).get(0);

        // setProgress alone sends nothing; the frame goes out when tracking stops, so the test
        // calls the listener's onStopTrackingTouch itself, as a finished drag would.
        slider.setProgress(80);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        idle();

        assertEquals("2300070003000043015" + "0", lastSent());
        assertEquals(80, gateway().getDeviceState(3));
        // The page's own curtain model takes the new value too, not only the slider.
        assertEquals(80, page.mAllCurtainDeviceList.get(0).deviceStatus);
        assertEquals(80, ((SeekBar) shown(page, R.id.curtain_slider).get(0)).getProgress());
    }

    @Test
    public void sceneCellsRunScenesAndAllOff() throws Exception {
        smartHomeList page = openPage();

        // 回家 turns all three switch keys on (0b111) and opens the curtain fully (100).
        tapCell(scenes(page), R.id.text, "回家");
        assertEquals("31000101", lastSent());
        assertTrue(toasted("回家执行成功！"));
        assertEquals(0b111, gateway().getDeviceState(1));
        assertEquals(100, gateway().getDeviceState(3));
        for (int key : new int[]{R.id.item_rl_switch01_img, R.id.item_rl_switch02_img, R.id.item_rl_switch03_img}) {
            assertEquals(R.drawable.smarthome_switch_on, art(inRow(page, R.id.item_rl_switch_name, "客厅", key)));
        }
        assertEquals(100, ((SeekBar) shown(page, R.id.curtain_slider).get(0)).getProgress());

        // 全关 clears the switch, the socket and the curtain, and the page redraws all three.
        tapCell(scenes(page), R.id.text, "全关");
        assertEquals("310001FF", lastSent());
        assertTrue(toasted("全关执行成功！"));
        assertEquals(0, gateway().getDeviceState(1));
        assertEquals(0, gateway().getDeviceState(2));
        assertEquals(R.drawable.smarthome_switch_off, art(inRow(page, R.id.item_rl_switch_name, "客厅", R.id.item_rl_switch01_img)));
        assertEquals(R.drawable.smarthome_socket_off, art(inRow(page, R.id.item_rl_switch_name, "卧室", R.id.item_rl_switch01_img)));
        assertEquals(0, ((SeekBar) shown(page, R.id.curtain_slider).get(0)).getProgress());
    }

    @Test
    public void refusalsOfTheGatewayAreShown() throws Exception {
        smartHomeList page = openPage();
        // another phone deletes the scene 离家 and the socket 卧室 while this page shows them
        otherPhone(page.mDevice, 0x30, (byte) 2);
        otherPhone(page.mDevice, 0x22, (byte) 0, (byte) 2, (byte) 0, (byte) 0x30);

        tapCell(scenes(page), R.id.text, "离家");
        assertEquals("31000102", lastSent());
        assertTrue(toasted("离家执行失败！"));

        tap(inRow(page, R.id.item_rl_switch_name, "卧室", R.id.item_rl_switch01));
        // The refusal is read from the gateway's log, whose last entry after its first three
        // characters holds the reply.
        assertEquals("6300" + "0101", gateway().getLog().get(gateway().getLog().size() - 1).substring(3));
        assertTrue(toasted("操作失败"));

        // the gateway goes offline: the security buttons refuse to act
        gateway().setOnline(false);
        tap(shown(page, R.id.item_rl_bf).get(0));
        assertTrue(toasted("智能网关处于离线状态"));
        assertEquals(0, gateway().getMode());
    }
}
