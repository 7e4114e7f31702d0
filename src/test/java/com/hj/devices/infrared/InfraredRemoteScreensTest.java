/*
 * Robolectric tests for the hub's remotes, driven from UserDevList: listing, deleting, adding by
 * type, brand and key-by-key matching, sending keys, air-conditioner state, renaming, and the
 * set-top box's TV-input key. The IrHub is started once for the class with the seed hub's MAC and
 * did, and it records each command it receives. Before each test a new StubServer is started, the
 * user signs in, the seed hub is chosen and handed to the Yaokan SDK. Setup then waits until the
 * SDK reports that hub online. Tests look for hub commands only after a mark taken just before the
 * click, because the command list grows across all tests of the class.
 */
package com.hj.devices.infrared;

import static com.hj.devices.infrared.InfraredStandIns.SEED_DID;
import static com.hj.devices.infrared.InfraredStandIns.SEED_MAC;
import static com.hj.devices.infrared.InfraredStandIns.answerDialog;
import static com.hj.devices.infrared.InfraredStandIns.idle;
import static com.hj.devices.infrared.InfraredStandIns.next;
import static com.hj.devices.infrared.InfraredStandIns.record;
import static com.hj.devices.infrared.InfraredStandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlavex.yaokansdk.callback.YaokanSDKListener;
import com.dorlavex.yaokansdk.manager.Yaokan;
import com.dorlavex.yaokansdk.model.YkDevice;
import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hj.devices.HJSH.Infrared.Config;
import com.hj.devices.HJSH.Infrared.activity.DevAddRemoteMatched;
import com.hj.devices.HJSH.Infrared.activity.DevNewAddRemoteMatched;
import com.hj.devices.HJSH.Infrared.activity.DevSelectRemoteBrand;
import com.hj.devices.HJSH.Infrared.activity.DevSetYkSecondDeviceName;
import com.hj.devices.HJSH.Infrared.activity.DevTypeList;
import com.hj.devices.HJSH.Infrared.activity.RemoteActivity;
import com.hj.devices.HJSH.Infrared.activity.UserDevList;
import com.hj.devices.HJSH.Infrared.sortlistview.SideBar;
import com.hj.devices.HJSH.base.BaseFragmentActivity;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.IrHub;
import stubserver.StubServer;

/**
 * The remote jobs of the infrared area, from the hub's remote list (UserDevList, opened from the
 * security list with the hub chosen): list, delete, add by type → brand → key-by-key
 * matching → name, send keys, the air conditioner, rename, the set-top
 * box's TV-input key. The hub is the hub stand-in, linked on the LAN as the security list
 * leaves it; codes come from the cloud stand-in; the remotes are kept by the HTTP stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class InfraredRemoteScreensTest {
    /**
     * Shared across tests; its commands() list keeps growing for the whole class.
     */
    private static IrHub hub;
    private StubServer server;

    @BeforeClass
    public static void standIns() throws Exception {
        hub = InfraredStandIns.startStandIns(SEED_MAC, SEED_DID);
    }

    @AfterClass
    public static void stopStandIns() {
        InfraredStandIns.stopStandIns();
    }

    @Before
    public void chooseTheHub() throws Exception {
        server = StubServer.start(0);
        InfraredStandIns.signIn(server);
        YkDevice yk = InfraredStandIns.chooseHub(SEED_MAC, SEED_DID, "Living room IR");
        // What DevList does with the user's hubs: hands them to the SDK, which links them.
        final boolean[] online = {false};
        // Registered before the hub is handed over, so the DeviceOnline message cannot arrive
        // before anyone listens for it.
        Yaokan.instance().addSdkListener(new YaokanSDKListener() {
            @Override
            public void onReceiveMsg(MsgType type, YkMessage message) {
                // Only a DeviceOnline message whose data is a YkDevice with the seed MAC counts;
                // the MAC is compared ignoring case.
                if (type == MsgType.DeviceOnline && message.getData() instanceof YkDevice
                        && SEED_MAC.equalsIgnoreCase(((YkDevice) message.getData()).getMac())) {
                    online[0] = true;
                }
            }
        });
        List<YkDevice> hubs = new ArrayList<>();
        hubs.add(yk);
        // Handing the list to the SDK is what makes it link the hub on the LAN.
        Yaokan.instance().inputYkDevicesToDB(hubs);
        waitFor("the hub online", () -> online[0]);
    }

    @After
    public void stopServer() throws Exception {
        InfraredStandIns.awaitAppThreads();
        server.stop();
    }

    // ------------------------------------------------------------------ helpers

    /** Waits for the hub to get key of remote rid after the first `from` commands. */
    private static JsonObject awaitCommand(final int from, final String rid, final String key) throws Exception {
        final JsonObject[] found = {null};
        waitFor("hub command " + rid + "/" + key, () -> {
            List<String> cmds = hub.commands();
            for (int i = from; i < cmds.size(); i++) {
                // Each command is parsed as a JSON object; a command without rc_id or key would
                // throw here.
                JsonObject o = JsonParser.parseString(cmds.get(i)).getAsJsonObject();
                if (rid.equals(o.get("rc_id").getAsString()) && key.equals(o.get("key").getAsString())) {
                    found[0] = o;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static AdapterView<?> grid(Activity a) {
        return (AdapterView<?>) a.findViewById(R.id.dev_type_gv);
    }

    /**
     * Builds the row through the adapter, because the view may not be laid out yet, then clicks
     * it. idle() runs the work that click posted.
     */
    private static void clickItem(AdapterView<?> list, int position) {
        View v = list.getAdapter().getView(position, null, list);
        list.performItemClick(v, position, list.getAdapter().getItemId(position));
        idle();
    }

    /**
     * Reads the text of the activity's title bar.
     */
    private static String title(BaseFragmentActivity a) {
        return a.mAtbTitle.getTitleText().getText().toString();
    }

    /** UserDevList with the server's remotes of the hub shown. */
    private UserDevList remoteList(final int tiles) throws Exception {
        final UserDevList list = Robolectric.buildActivity(UserDevList.class).setup().get();
        waitFor("the remote list", () -> grid(list) != null && grid(list).getAdapter() != null
                && grid(list).getAdapter().getCount() == tiles);
        return list;
    }

    /**
     * Clicks the tile, builds the RemoteActivity it started, and waits until keyView exists,
     * because the key layout depends on the remote's type.
     */
    private RemoteActivity openTile(UserDevList list, int position, final int keyView) throws Exception {
        clickItem(grid(list), position);
        final RemoteActivity remote = next(list, RemoteActivity.class);
        waitFor("the remote's keys", () -> remote.findViewById(keyView) != null);
        return remote;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void listsTheHubsRemotes() throws Exception {
        UserDevList list = remoteList(3);
        // Choosing the hub leaves its did and MAC in Config.
        assertEquals(SEED_DID, Config.DID);
        assertEquals(SEED_MAC, Config.MAC);
        AdapterView<?> g = grid(list);
        assertEquals("Living room TV", ((TextView) g.getAdapter().getView(0, null, g).findViewById(R.id.itme_name)).getText().toString());
        assertEquals("Bedroom AC", ((TextView) g.getAdapter().getView(1, null, g).findViewById(R.id.itme_name)).getText().toString());
        assertEquals("添加遥控器", ((TextView) g.getAdapter().getView(2, null, g).findViewById(R.id.itme_name)).getText().toString());
    }

    @Test
    public void deletesARemote() throws Exception {
        final UserDevList list = remoteList(3);
        AdapterView<?> g = grid(list);
        // Position 2 is the add tile: its long-click returns true and opens no dialog.
        assertTrue(g.getOnItemLongClickListener().onItemLongClick(g, null, 2, 0));   // the add tile: nothing
        // Position 0 is remote 501; the confirming dialog is answered yes.
        g.getOnItemLongClickListener().onItemLongClick(g, null, 0, 0);
        answerDialog(true);
        waitFor("the remote deleted", () -> record(server, "remotes", "controllerId", "501") == null
                && grid(list).getAdapter().getCount() == 2);
        // Only the long-clicked remote was removed; 502 remains.
        assertNotNull(record(server, "remotes", "controllerId", "502"));
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addsATvRemoteByMatchingKeyByKey() throws Exception {
        UserDevList list = remoteList(3);
        clickItem(grid(list), 2);
        DevTypeList types = next(list, DevTypeList.class);
        idle();
        // The type grid shows six types, and position 0 is the TV type.
        assertEquals(6, grid(types).getAdapter().getCount());
        clickItem(grid(types), 0);
        assertEquals("电视机", Config.curTName);

        final DevSelectRemoteBrand brands = next(types, DevSelectRemoteBrand.class);
        waitFor("the brands", () -> brands.findViewById(R.id.remote_lv) != null);
        ListView lv = brands.findViewById(R.id.remote_lv);
        List<String> names = new ArrayList<>();
        List<String> letters = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            names.add(((TextView) row.findViewById(R.id.title)).getText().toString());
            letters.add(((TextView) row.findViewById(R.id.catalog)).getText().toString());
        }
        assertEquals("[北辰, 海岳, Kelvo, 3M]", names.toString());
        // Each row's catalog letter follows its brand; 3M is filed under "#" after the letters.
        assertEquals("[B, H, K, #]", letters.toString());
        // the letter index: touching "K" on the side bar scrolls to Kelvo
        SideBar bar = brands.findViewById(R.id.remote_sb);
        // Gives the side bar a 280 px height, which the touch y below is worked out from.
        bar.layout(0, 0, 30, 280);
        long t = SystemClock.uptimeMillis();
        // y = 280 × 11.5 / 28 = 115, the middle of slot 11 if the bar is cut into 28 equal rows.
        // The test expects that slot to be K.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 280f * 11.5f / 28f, 0));
        // The list has jumped to row 2, Kelvo, the first brand under K.
        assertEquals(2, lv.getSelectedItemPosition());
        assertEquals("K", ((TextView) brands.findViewById(R.id.remote_dialog_tv)).getText().toString());

        clickItem(lv, 1);
        assertEquals("海岳", Config.curBName);
        final DevNewAddRemoteMatched match = next(brands, DevNewAddRemoteMatched.class);
        waitFor("the matching screen", () -> match.findViewById(R.id.tv_set_switch_ll) != null);
        assertEquals("海岳 电视 HY-32", title(match));
        // "1/2" is the first of two candidate models: rid 2101001 (HY-32), then 2101002 (HY-55).
        assertEquals("1/2", ((TextView) match.findViewById(R.id.tv_set_ll_num_tv)).getText().toString());
        assertEquals(View.VISIBLE, match.findViewById(R.id.tv_set_switch_an).getVisibility());   // power flashes
        assertEquals(View.INVISIBLE, match.findViewById(R.id.tv_set_ch_add_an).getVisibility());

        // Commands before this index belong to earlier steps and are skipped by awaitCommand.
        int mark = hub.commands().size();
        match.findViewById(R.id.tv_set_switch_ll).performClick();
        awaitCommand(mark, "2101001", "power");
        // "No" moves on to the next candidate model and updates the title and counter.
        match.findViewById(R.id.tv_set_Rl_no_fl).performClick();       // the TV did not react
        idle();
        assertEquals("海岳 电视 HY-55", title(match));
        assertEquals("2/2", ((TextView) match.findViewById(R.id.tv_set_ll_num_tv)).getText().toString());
        match.findViewById(R.id.tv_set_switch_ll).performClick();
        awaitCommand(mark, "2101002", "power");
        // Each "ok" moves to the next key to test, power then ch+ then vol+; after the third, the
        // screen finishes and opens the naming screen.
        match.findViewById(R.id.tv_set_Rl_ok_fl).performClick();
        assertEquals(View.VISIBLE, match.findViewById(R.id.tv_set_ch_add_an).getVisibility());   // then ch+
        assertEquals(View.INVISIBLE, match.findViewById(R.id.tv_set_switch_an).getVisibility());
        match.findViewById(R.id.tv_set_ch_add_im).performClick();
        awaitCommand(mark, "2101002", "ch+");
        match.findViewById(R.id.tv_set_Rl_ok_fl).performClick();
        match.findViewById(R.id.tv_set_vol_add_im).performClick();
        awaitCommand(mark, "2101002", "vol+");
        match.findViewById(R.id.tv_set_Rl_ok_fl).performClick();
        assertTrue(match.isFinishing());

        final DevSetYkSecondDeviceName name = next(match, DevSetYkSecondDeviceName.class);
        // Opened from matching, the save button reads "添加" and the name field is pre-filled with
        // the type's name.
        assertEquals("添加", ((TextView) name.findViewById(R.id.btn_id_save_name)).getText().toString());
        assertEquals("电视", ((EditText) name.findViewById(R.id.name_text)).getText().toString());
        ((EditText) name.findViewById(R.id.name_text)).setText("客厅电视");
        name.findViewById(R.id.btn_id_save_name).performClick();
        waitFor("the new remote on the server", () -> record(server, "remotes", "rId", "2101002") != null && name.isFinishing());
        Map<String, String> saved = record(server, "remotes", "rId", "2101002");
        assertEquals("客厅电视", saved.get("name"));
        // tId 2 is the TV type, the same number the hub receives as be_rc_type.
        assertEquals("2", saved.get("tId"));
        assertEquals(SEED_MAC, saved.get("mac"));
        JsonObject code = JsonParser.parseString(saved.get("code")).getAsJsonObject();
        assertEquals("2101002", code.get("rid").getAsString());
        assertEquals("HY-55", code.get("rmodel").getAsString());
        // The SDK now holds the codes of the saved remote's rid.
        assertTrue(Yaokan.instance().hasRidRc("2101002"));
        assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());

        // The new remote plus the two seeded ones and the add tile make four tiles.
        remoteList(4);   // back on the list, the new remote is there
    }

    @Test
    public void addsAnAirConditionerRemote() throws Exception {
        UserDevList list = remoteList(3);
        clickItem(grid(list), 2);
        DevTypeList types = next(list, DevTypeList.class);
        idle();
        // Type position 1 opens the air-conditioner brands.
        clickItem(grid(types), 1);
        final DevSelectRemoteBrand brands = next(types, DevSelectRemoteBrand.class);
        waitFor("the brands", () -> brands.findViewById(R.id.remote_lv) != null);
        ListView lv = brands.findViewById(R.id.remote_lv);
        assertEquals("寒江", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.title)).getText().toString());
        clickItem(lv, 1);
        final DevAddRemoteMatched match = next(brands, DevAddRemoteMatched.class);
        waitFor("the matching screen", () -> match.findViewById(R.id.air_off_tv) != null);
        int mark = hub.commands().size();
        match.findViewById(R.id.air_off_tv).performClick();
        JsonObject on = awaitCommand(mark, "7101001", "on");
        // The command's be_rc_type 7 matches the tId 7 saved below.
        assertEquals(7, on.get("be_rc_type").getAsInt());
        match.findViewById(R.id.tv_set_Rl_ok_fl).performClick();
        final DevSetYkSecondDeviceName name = next(match, DevSetYkSecondDeviceName.class);
        assertEquals("空调", ((EditText) name.findViewById(R.id.name_text)).getText().toString());
        ((EditText) name.findViewById(R.id.name_text)).setText("卧室空调");
        name.findViewById(R.id.btn_id_save_name).performClick();
        waitFor("the new remote on the server", () -> record(server, "remotes", "rId", "7101001") != null);
        assertEquals("7", record(server, "remotes", "rId", "7101001").get("tId"));
    }

    /** One key of every remote kind, and a key no fixed button sends from the grid, reach the hub as the remote's keys. */
    @Test
    public void sendsKeysOfEveryRemoteKind() throws Exception {
        // Columns are tid, rid, key view id, key, and an optional grid key; only rows with a fifth
        // entry check the extra key grid.
        String[][] remotes = {
                // tid, rid, key view, key[, grid key]
                {"1", "1101001", String.valueOf(R.id.remote_tvset_ch_on_iv), "ch+", "info"},
                {"2", "2101001", String.valueOf(R.id.remote_tvset_vol_on_iv), "vol+"},
                {"3", "3101001", String.valueOf(R.id.dvd_go_iv), "play", "home"},
                {"5", "5101001", String.valueOf(R.id.remote_tvset_on_ll), "power"},
                {"6", "6101001", String.valueOf(R.id.fan_fs_ll), "fanspeed"},
                {"10", "10101001", String.valueOf(R.id.net_set_ok_im), "ok"},
        };
        for (String[] r : remotes) {
            // as UserDevListFragment does for a tile
            com.hj.devices.HJSH.Infrared.MyRemoteControl tile = new com.hj.devices.HJSH.Infrared.MyRemoteControl();
            tile.newId = "9" + r[0];
            tile.newName = "remote " + r[0];
            tile.newRid = r[1];
            tile.newTid = r[0];
            // RemoteActivity reads the remote to show from CoralApplication.mControl, so it must
            // be set before the activity is built.
            CoralApplication.mControl = tile;
            final int keyView = Integer.parseInt(r[2]);
            final RemoteActivity remote = Robolectric.buildActivity(RemoteActivity.class).setup().get();
            waitFor("remote " + r[1], () -> remote.findViewById(keyView) != null);
            assertEquals("remote " + r[0], title(remote));
            int mark = hub.commands().size();
            remote.findViewById(keyView).performClick();
            JsonObject cmd = awaitCommand(mark, r[1], r[3]);
            // Each command carries the remote's tid as be_rc_type and "command" as cmd.
            assertEquals(Integer.parseInt(r[0]), cmd.get("be_rc_type").getAsInt());
            assertEquals("command", cmd.get("cmd").getAsString());
            if (r.length > 4) {
                AdapterView<?> keys = remote.findViewById(R.id.remote_cgv);
                // Each of those remotes has exactly one key beyond its fixed buttons, shown in
                // remote_cgv.
                assertEquals(1, keys.getAdapter().getCount());
                TextView key = keys.getAdapter().getView(0, null, keys).findViewById(R.id.key_btn);
                assertEquals(r[4], key.getText().toString());
                key.performClick();
                awaitCommand(mark, r[1], r[4]);
            }
            // Finished before the next row replaces mControl.
            remote.finish();
        }
    }

    /** Bedroom AC from the list: power, temperature, mode, speed, swing; the state is kept. */
    @Test
    public void controlsTheAirConditionerAndKeepsItsState() throws Exception {
        UserDevList list = remoteList(3);
        final RemoteActivity air = openTile(list, 1, R.id.air_off_tv);
        TextView temp = air.findViewById(R.id.air_temperature_tv);
        // The temperature stays hidden while the air conditioner is off.
        assertEquals(View.GONE, temp.getVisibility());
        int mark = hub.commands().size();
        // Mode while off only shows a toast; no command is sent.
        air.findViewById(R.id.air_ms_tv).performClick();
        assertEquals("请先打开空调", ShadowToast.getTextOfLatestToast());

        air.findViewById(R.id.air_off_tv).performClick();
        awaitCommand(mark, "7101002", "on");
        assertEquals(View.VISIBLE, temp.getVisibility());
        air.findViewById(R.id.air_up_im).performClick();
        // Keys combine mode letter, speed, temperature and two more fields: up from power-on gives
        // r, s0, 18.
        awaitCommand(mark, "7101002", "r_s0_18_u0_l0");
        assertEquals("18℃", temp.getText().toString());
        air.findViewById(R.id.air_ms_tv).performClick();
        // Changing mode changes only the leading letter, from r to h.
        awaitCommand(mark, "7101002", "h_s0_18_u0_l0");
        air.findViewById(R.id.air_fl_tv).performClick();
        // The speed button changes s0 to s1 and keeps mode and temperature.
        awaitCommand(mark, "7101002", "h_s1_18_u0_l0");
        air.findViewById(R.id.air_sx_tv).performClick();
        // Swing is sent as a named key, not as a combined state key.
        awaitCommand(mark, "7101002", "verticalOn");
        air.finish();
        idle();

        // Reopening the same tile shows the temperature and visibility left by the earlier
        // session, so the state outlives the activity.
        final RemoteActivity again = openTile(list, 1, R.id.air_off_tv);
        TextView temp2 = again.findViewById(R.id.air_temperature_tv);
        assertEquals(View.VISIBLE, temp2.getVisibility());
        assertEquals("18℃", temp2.getText().toString());
        int mark2 = hub.commands().size();
        // Up from the kept state gives h, s1, 19: one degree above 18 with mode and speed kept.
        again.findViewById(R.id.air_up_im).performClick();      // hot, speed 1, 19°, swing on
        awaitCommand(mark2, "7101002", "h_s1_19_u0_l0");
        again.findViewById(R.id.air_off_tv).performClick();
        awaitCommand(mark2, "7101002", "off");
    }

    /** RemoteActivity's settings button → DevSetYkSecondDeviceName ("修改") → new name on the server and in the title. */
    @Test
    public void renamesARemote() throws Exception {
        UserDevList list = remoteList(3);
        clickItem(grid(list), 0);
        // The controller is kept so the test can move the remote through its lifecycle around the
        // rename.
        ActivityController<RemoteActivity> shown = InfraredStandIns.nextController(list, RemoteActivity.class);
        final RemoteActivity tv = shown.get();
        waitFor("the TV's keys", () -> tv.findViewById(R.id.remote_tvset_vol_on_iv) != null);
        assertEquals("Living room TV", title(tv));
        tv.mAtbTitle.getRightImgBtn().performClick();
        final DevSetYkSecondDeviceName name = next(tv, DevSetYkSecondDeviceName.class);
        // Pauses and stops the remote as Android would while the naming screen covers it.
        shown.pause().stop();
        // Opened from a remote, the save button reads "修改".
        assertEquals("修改", ((TextView) name.findViewById(R.id.btn_id_save_name)).getText().toString());
        ((EditText) name.findViewById(R.id.name_text)).setText("客厅电视");
        name.findViewById(R.id.btn_id_save_name).performClick();
        waitFor("the new name on the server", () -> "客厅电视".equals(record(server, "remotes", "controllerId", "501").get("name"))
                && name.isFinishing());
        // Restarting and resuming the remote is what brings the new name into its title.
        shown.restart().start().resume();   // back on the remote
        assertEquals("客厅电视", title(tv));
    }

    /** The set-top box's TV-input key: with no TV code it looks for the TVs kept locally (none): nothing is sent. */
    @Test
    public void tvInputKeyOfTheSetTopBox() throws Exception {
        com.hj.devices.HJSH.Infrared.MyRemoteControl tile = new com.hj.devices.HJSH.Infrared.MyRemoteControl();
        tile.newId = "601";
        tile.newName = "机顶盒";
        tile.newRid = "1101001";
        tile.newTid = "1";
        // A set-top box tile: tid 1, rid 1101001, like the first row in
        // sendsKeysOfEveryRemoteKind.
        CoralApplication.mControl = tile;
        final RemoteActivity box = Robolectric.buildActivity(RemoteActivity.class).setup().get();
        waitFor("the set-top box", () -> box.findViewById(R.id.remote_tvset_in_ll) != null);
        int mark = hub.commands().size();
        // With no TV code and no TVs kept locally, the TV-input key sends nothing.
        box.findViewById(R.id.remote_tvset_in_ll).performClick();
        idle();
        box.findViewById(R.id.remote_tvset_ch_on_iv).performClick();
        JsonObject ch = awaitCommand(mark, "1101001", "ch+");
        // Exactly one command since the mark, the ch+, proves the TV-input key sent none.
        assertEquals(mark + 1, hub.commands().size());
        assertNotNull(ch);
    }

    /** A token the server does not know (HTTP 401): the list shows just the add tile. */
    @Test
    public void serverRefusalLeavesOnlyTheAddTile() throws Exception {
        // The server answers an unknown token with HTTP 401, and the list then holds only the add
        // tile.
        com.hj.devices.utils.SharedPrefData.putString("h5_cookie_string", "no-such-token");
        UserDevList list = remoteList(1);
        AdapterView<?> g = grid(list);
        assertEquals("添加遥控器", ((TextView) g.getAdapter().getView(0, null, g).findViewById(R.id.itme_name)).getText().toString());
    }

    /** Empty and emoji remote names are refused before anything is saved. */
    @Test
    public void refusesAnEmptyOrEmojiRemoteName() {
        com.hj.devices.HJSH.Infrared.MyRemoteControl tile = new com.hj.devices.HJSH.Infrared.MyRemoteControl();
        // Id 501 is the seeded "Living room TV" remote, so the screen opens in rename mode.
        tile.newId = "501";
        tile.newName = "Living room TV";
        CoralApplication.mControl = tile;
        DevSetYkSecondDeviceName name = Robolectric.buildActivity(DevSetYkSecondDeviceName.class).setup().get();
        EditText et = name.findViewById(R.id.name_text);
        // A single space is refused with the length message.
        et.setText(" ");
        name.findViewById(R.id.btn_id_save_name).performClick();
        idle();
        assertEquals("名称长度不符合要求，请输入2-6个字的设备名称", ShadowToast.getTextOfLatestToast());
        // Two Chinese characters and an emoji, four UTF-16 units: past the length check, refused
        // by the emoji check.
        et.setText("电视\uD83D\uDCFA");
        name.findViewById(R.id.btn_id_save_name).performClick();
        idle();
        assertEquals("名称不符合要求, 请重新输入", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());
        // Neither refusal sent a request to the server.
        assertTrue(server.requests().isEmpty());
    }
}
