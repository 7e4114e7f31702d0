/*
 * Robolectric tests of the infrared SDK as the app drives it, run against StubServer's /ir routes
 * and an IrHub listening on 127.0.0.1. Class setup starts both once and points the SDK at them
 * through yaokan.* system properties, which each test's application start reads. Before each test
 * a listener on the Yaokan instance appends every (MsgType, YkMessage) pair to events. Each test
 * then calls the SDK and uses await, which pumps the main looper until an event of the wanted type
 * arrives and removes it. IrHub records registrations and commands for the assertions, and it can
 * push lines or drop its links.
 */
package com.hj.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.dorlavex.yaokansdk.callback.YaokanSDKListener;
import com.dorlavex.yaokansdk.manager.LANManager;
import com.dorlavex.yaokansdk.manager.WanService;
import com.dorlavex.yaokansdk.manager.Yaokan;
import com.dorlavex.yaokansdk.model.AirOrder;
import com.dorlavex.yaokansdk.model.AirStatus;
import com.dorlavex.yaokansdk.model.Brand;
import com.dorlavex.yaokansdk.model.BrandResult;
import com.dorlavex.yaokansdk.model.HardInfo;
import com.dorlavex.yaokansdk.model.MatchingData;
import com.dorlavex.yaokansdk.model.Order;
import com.dorlavex.yaokansdk.model.RcCmd;
import com.dorlavex.yaokansdk.model.RemoteCtrl;
import com.dorlavex.yaokansdk.model.SmartConfigResult;
import com.dorlavex.yaokansdk.model.SoftApConfigResult;
import com.dorlavex.yaokansdk.model.Swing;
import com.dorlavex.yaokansdk.model.YkDevice;
import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;
import com.dorlavex.yaokansdk.utils.DBUtils;
import com.dorlavex.yk.YKTools;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.IrHub;
import stubserver.StubServer;

/**
 * The infrared SDK as the app calls it, against the infrared cloud stand-in (StubServer /ir/, data
 * stubs/data/ir-codes.json) and the hub stand-in (IrHub) on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class YaokanSdkTest {
    /**
     * The one hub that IrHub simulates is started with these values, and tests compare reported
     * hubs against them.
     */
    private static final String MAC = "5CCF7F0A1B2C";
    private static final String DID = "YK00A1B2C3D4E5F6";
    /**
     * Every property that standIns sets must be listed here, so that stopStandIns clears it for
     * later test classes.
     */
    private static final String[] PROPS = {"yaokan.cloud.url", "yaokan.cloud.host", "yaokan.cloud.port", "yaokan.hub",
            "yaokan.softap.host", "yaokan.softap.port"};
    private static StubServer server;
    private static IrHub hub;

    private Yaokan yk;
    private final List<Object[]> events = new ArrayList<>();

    @BeforeClass
    public static void standIns() throws Exception {
        server = StubServer.start(0);
        // The ports are not fixed; they are read back later through port() and softApPort().
        hub = IrHub.start(0, 0, MAC, DID);
        // read by Yaokan.initialize when each test's CoralApplication starts
        System.setProperty("yaokan.cloud.url", server.baseUrl() + "/ir");
        System.setProperty("yaokan.cloud.host", "127.0.0.1");
        // This value is expected back twice: in the registration sent to the hub and in getMUrl.
        System.setProperty("yaokan.cloud.port", "18883");
        System.setProperty("yaokan.hub", "127.0.0.1:" + hub.port());
        System.setProperty("yaokan.softap.host", "127.0.0.1");
        System.setProperty("yaokan.softap.port", String.valueOf(hub.softApPort()));
    }

    @AfterClass
    public static void stopStandIns() {
        // The properties are cleared before the hub and server stop, in the reverse order of
        // setup.
        for (String p : PROPS) {
            System.clearProperty(p);
        }
        hub.stop();
        server.stop();
    }

    @Before
    public void listen() {
        // events is a field of the test instance, and JUnit creates a new instance for each test,
        // so every test starts with an empty list.
        yk = Yaokan.instance();
        yk.addSdkListener(new YaokanSDKListener() {
            @Override
            public void onReceiveMsg(MsgType type, YkMessage message) {
                events.add(new Object[]{type, message});
            }
        });
    }

    @Test
    public void startedByTheAppAndAnsweredByTheCloud() throws Exception {
        assertNotNull(Yaokan.instance());
        List<String> started = new ArrayList<>();
        Intent service;
        // Drains every service start that Robolectric recorded during application start, and
        // WanService must be among them.
        while ((service = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            started.add(service.getComponent().getClassName());
        }
        assertTrue(started.contains(WanService.class.getName()));
        // The MQTT address joins yaokan.cloud.host and yaokan.cloud.port under the ssl scheme.
        assertEquals("ssl://127.0.0.1:18883", yk.getMUrl());

        yk.getBrandsByType(2);
        List<String> names = new ArrayList<>();
        for (Brand b : ((BrandResult) await(MsgType.Brands).getData()).getResult()) {
            names.add(b.getName() + "/" + b.getBid());
        }
        // The expected string fixes both the names and the bids of type 2, in the order the cloud
        // lists them.
        assertEquals("[海岳/2101, Kelvo/2102, 北辰/2103, 3M/2104]", names.toString());

        yk.remoteInfo("2101001", 2);
        RemoteCtrl tv = (RemoteCtrl) await(MsgType.RemoteInfo).getData();
        assertEquals("HY-32", tv.getRmodel());
        List<String> keys = new ArrayList<>();
        for (RcCmd c : tv.getRcCmd()) {
            keys.add(c.getValue());
        }
        // power_r is not listed as a key of its own, even though commandsReachTheHubAsOrders shows
        // it being sent after power.
        assertTrue(keys.contains("power") && keys.contains("vol+") && !keys.contains("power_r"));
        assertNotNull(tv.getUuid());

        yk.remoteInfo("7101002", 7);
        RemoteCtrl air = (RemoteCtrl) await(MsgType.RemoteInfo).getData();
        assertEquals("[cold, hot, dry]", java.util.Arrays.toString(air.getAirCmd().getMode()));
        assertEquals(1, air.getAirCmd().getAttributes().getVerticalIndependent());
        assertEquals(17, air.getAirCmd().getAttributes().getCold().getTemperature()[0]);

        yk.getMatchingList(6, 6101);
        List<?> candidates = (List<?>) await(MsgType.MatchingList).getData();
        // Brand 6101 of type 6 yields two candidates, and the second has rid 6101002, so the list
        // keeps the cloud's order.
        assertEquals(2, candidates.size());
        RemoteCtrl fan = ((MatchingData) candidates.get(1)).getRemoteCtrl();
        assertEquals("6101002", fan.getRid());
        assertFalse(fan.getRcCmd().isEmpty());

        // refusals arrive as empty answers
        yk.getBrandsByType(4);
        // A refusal still raises its normal event. Brands comes with code -1 and an empty result,
        // and an unknown rid gives RemoteInfo with null data, so callers must check the contents.
        YkMessage none = await(MsgType.Brands);
        assertEquals(-1, none.getCode());
        assertTrue(((BrandResult) none.getData()).getResult().isEmpty());
        yk.remoteInfo("999", 2);
        assertNull(await(MsgType.RemoteInfo).getData());
    }

    @Test
    public void commandsReachTheHubAsOrders() throws Exception {
        // linkHub must run first: commands need the hub online and its registration answer already
        // read.
        linkHub();
        JsonObject reg = JsonParser.parseString(hub.registration()).getAsJsonObject();
        assertEquals("127.0.0.1", reg.get("host").getAsString());
        assertEquals("18883", reg.get("port").getAsString());

        // The hub is shared by the whole class and its commands() list keeps growing, so indices
        // count from the size at the start of this test.
        int before = hub.commands().size();
        yk.sendCmd(DID, "2102001", "vol+", 2, null, null);
        assertOrder(hubCommand(before), new Order("2102001", "vol+", 2, null, null));

        yk.sendAirCmd(DID, "7101001", new AirOrder("cold", "1", "26", "verticalOn", "horizontalOff"));
        // The SDK turns the AirOrder values into a single key on an Order of type 7.
        assertOrder(hubCommand(before + 1), new Order("7101001", "r_s1_26_u1_l0", 7, null, null));

        // Swing.Hor with true sends the horizontalOn key.
        yk.sendAirCmd(DID, "7101002", Swing.Hor, true);
        assertEquals("horizontalOn", hubCommand(before + 2).get("key").getAsString());

        // a key with a reverse code alternates key and key_r
        yk.remoteInfo("2101001", 2);
        await(MsgType.RemoteInfo);
        yk.sendCmd(DID, "2101001", "power", 2, null, null);
        assertEquals("power", hubCommand(before + 3).get("key").getAsString());
        yk.sendCmd(DID, "2101001", "power", 2, null, null);
        assertEquals("power_r", hubCommand(before + 4).get("key").getAsString());
    }

    @Test
    public void savedRemotesRoundTripThroughSqlite() throws Exception {
        yk.getMatchingList(7, 7102);
        // The first candidate for brand 7102 of type 7 is rid 7102001. It counts as saved only
        // after saveRc, which also assigns the uuid.
        RemoteCtrl candidate = ((MatchingData) ((List<?>) await(MsgType.MatchingList).getData()).get(0)).getRemoteCtrl();
        assertFalse(yk.hasRidRc("7102001"));

        RemoteCtrl saved = yk.saveRc(candidate);
        assertNotNull(saved.getUuid());
        assertTrue(yk.hasRidRc("7102001"));
        // exportRcString returns a JSON array with one object per exported remote, each carrying
        // rid and rmodel.
        JSONArray export = new JSONArray(yk.exportRcString(saved));
        assertEquals(1, export.length());
        assertEquals("7102001", export.getJSONObject(0).getString("rid"));
        assertEquals("FR-9", export.getJSONObject(0).getString("rmodel"));

        saved.setAir_status_index("1_1_2_3_0_0");
        yk.updateRc(saved);
        // remoteInfo answers with a new object that has the same uuid and the updated air status
        // index, so the saved record answers the lookup.
        yk.remoteInfo("7102001", 7);
        RemoteCtrl again = (RemoteCtrl) await(MsgType.RemoteInfo).getData();
        assertTrue(again != saved);
        assertEquals(saved.getUuid(), again.getUuid());
        assertEquals("1_1_2_3_0_0", again.getAir_status_index());
        assertEquals("[cold, wind]", java.util.Arrays.toString(again.getAirCmd().getMode()));
    }

    @Test
    public void hubLinesBecomeEvents() throws Exception {
        linkHub();

        // A register line with an error result becomes a failed SmartConfigResult with errcode -5.
        hub.send("{\"type\":\"register\",\"result\":\"zhuce data error\"}");
        SmartConfigResult refused = (SmartConfigResult) await(MsgType.SmartConfigResult).getData();
        assertFalse(refused.isResult());
        assertEquals(-5, refused.getErrcode());

        // Lines from the hub are YKTools.encode(5, ...) text, and a device report in this form
        // becomes a DeviceInfo event carrying its signal.
        hub.send(new YKTools().encode(5, "{\"mac\":\"" + MAC + "\",\"ip\":\"127.0.0.1\",\"signal\":\"-52\"}"));
        assertEquals("-52", ((HardInfo) await(MsgType.DeviceInfo).getData()).getSignal());
        // a line longer than one read (1024 bytes) is taken whole
        hub.send(new YKTools().encode(5, "{\"mac\":\"" + MAC + "\",\"ip\":\"127.0.0.1\",\"signal\":\"-60\",\"name\":\""
                + "客厅".repeat(300) + "\"}"));
        assertEquals("-60", ((HardInfo) await(MsgType.DeviceInfo).getData()).getSignal());

        // the hub reports a saved air conditioner's state after a command
        yk.remoteInfo("7101001", 7);
        await(MsgType.RemoteInfo);
        // After a command to a loaded air conditioner, the hub replies with its state: CtrlStatus
        // with open true and the mode, speed, temperature and swings that were sent.
        yk.sendAirCmd(DID, "7101001", new AirOrder("hot", "2", "24", "verticalOff", "horizontalOn"));
        AirStatus status = (AirStatus) await(MsgType.CtrlStatus).getData();
        assertTrue(status.isOpen());
        assertEquals("[hot, 2, 24, verticalOff, horizontalOn]", java.util.Arrays.toString(status.getStatus()));

        // a learned key (BaseManager's learning flow) is uploaded to the cloud and kept
        yk.remoteInfo("2102001", 2);
        RemoteCtrl tv = (RemoteCtrl) await(MsgType.RemoteInfo).getData();
        // Setting the key and remote puts LANManager into learning for mute on this TV. The IR
        // line that follows carries the learned code.
        LANManager.instanceLANManager().setKey("mute");
        LANManager.instanceLANManager().setRemoteCtrl(tv);
        hub.send("{\"type\":\"IR\",\"data\":\"03" + new YKTools().encode(5, "0600A1B2C3D4") + "\"}");
        YkMessage learned = await(MsgType.StudySuccess);
        assertEquals("mute", learned.getMsg());
        String id = ((RemoteCtrl) learned.getData()).getStudyId();
        // The learned remote gets a study id starting with L, and hasRidRc finds it under that id.
        assertTrue(id.startsWith("L"));
        assertTrue(yk.hasRidRc(id));

        // Dropping the links makes the SDK report DeviceOffline for MAC, with isOnline false.
        hub.dropLinks();
        YkDevice gone = (YkDevice) await(MsgType.DeviceOffline).getData();
        assertEquals(MAC, gone.getMac());
        assertFalse(gone.isOnline());
    }

    @Test
    public void smartConfigAndSoftApReportTheConfiguredHub() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // With no Wi-Fi connection the SDK reports WifiNotFind. Giving the shadow WifiManager an
        // SSID lets the second attempt proceed.
        yk.smartConfig(app, "secret");
        await(MsgType.WifiNotFind);

        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(wifi).setConnectionInfo(info);
        yk.smartConfig(app, "secret");
        // await searches the whole list, so these events are consumed by type; their arrival order
        // is not checked.
        await(MsgType.StartSmartConfig);
        await(MsgType.SendToDevice);
        SmartConfigResult result = (SmartConfigResult) await(MsgType.SmartConfigResult).getData();
        assertTrue(result.isResult());
        assertEquals(MAC, result.getMac());
        assertEquals(DID, result.getDid());
        assertTrue(((YkDevice) await(MsgType.DeviceOnline).getData()).isOnline());
        // The hub received the SSID and password, the device is stored, and getConfigMac is back
        // to empty after success.
        assertEquals("HomeNet", hub.ssid());
        assertEquals("secret", hub.psw());
        assertNotNull(DBUtils.findDevice(MAC));
        assertEquals("", yk.getConfigMac());

        // The soft-AP flow ends with SoftApConfigResult carrying the hub's MAC, and isApConfig
        // false afterwards.
        yk.softApConfig("Upstairs", "pw2", DID);
        SoftApConfigResult ap = (SoftApConfigResult) await(MsgType.SoftApConfigResult).getData();
        assertEquals(MAC, ap.getMac());
        assertEquals("配网成功", ap.getMsg());
        assertEquals("Upstairs", JsonParser.parseString(hub.softApRegistration()).getAsJsonObject().get("ssid").getAsString());
        assertFalse(yk.isApConfig());
    }

    @Test
    public void ykToolsRoundTrip() {
        YKTools tools = new YKTools();
        // The text holds braces and both a real and an escaped newline, so the check below can
        // show that the encoded form contains none of them.
        String text = "{\"host\":\"127.0.0.1\",\"name\":\"客厅\\n遥控\"}\n";
        String encoded = tools.encode(5, text);
        assertFalse(encoded.contains("{") || encoded.contains("\n") || encoded.contains("\r"));
        assertEquals(text, tools.decode(5, encoded));
        // Input that is not in the encoded form decodes to an empty string instead of throwing.
        assertEquals("", tools.decode(5, "not hex"));
    }

    // ------------------------------------------------------------------ helpers

    /** The hub stored and linked, as DevList does with the user's hubs; waits until it is online. */
    private void linkHub() throws Exception {
        YkDevice device = new YkDevice();
        device.setMac(MAC);
        device.setDid(DID);
        device.setName("客厅");
        List<YkDevice> list = new ArrayList<>();
        list.add(device);
        // Storing the list also starts the LAN link to the hub, which is then reported as
        // DeviceOnline.
        yk.inputYkDevicesToDB(list);
        YkDevice online = (YkDevice) await(MsgType.DeviceOnline).getData();
        assertEquals(MAC, online.getMac());
        assertTrue(online.isOnline());
        // the hub's answer to the registration has been read (ConfigTake 5: text from the hub)
        while (await(MsgType.ConfigTake).getCode() != 5) {
            // ConfigTake 4 (link up) comes first
        }
        // The loop above consumes ConfigTake events until one has code 5. If none arrives, await
        // ends the test with a timeout after 15 s.
        assertNotNull(hub.registration());
    }

    private void assertOrder(JsonObject got, Order expected) {
        // The expected Order is serialized with Gson into the same JSON shape the hub records.
        // message_id changes on every send, so it is removed from both sides and only required to
        // be all digits in the received command.
        JsonObject want = JsonParser.parseString(new Gson().toJson(expected)).getAsJsonObject();
        want.remove("message_id");
        assertTrue(got.remove("message_id").getAsString().matches("\\d+"));
        assertEquals(want, got);
    }

    private JsonObject hubCommand(int index) throws Exception {
        // Waits until the hub holds more than index commands, that is, until the command at this
        // index exists.
        waitFor(() -> hub.commands().size() > index);
        return JsonParser.parseString(hub.commands().get(index)).getAsJsonObject();
    }

    /** Runs the main looper until an event of this type arrives (removing it), for up to 15 s. */
    private YkMessage await(MsgType type) throws Exception {
        final YkMessage[] got = new YkMessage[1];
        // The loop returns straight after events.remove, so the iterator is never used after the
        // list changes.
        waitFor(() -> {
            for (Object[] e : events) {
                if (e[0] == type) {
                    events.remove(e);
                    got[0] = (YkMessage) e[1];
                    return true;
                }
            }
            return false;
        });
        // got[0] is set whenever waitFor returns normally; on a timeout, waitFor throws before
        // this line.
        return got[0];
    }

    /**
     * Each round idles the main looper so callbacks posted by SDK threads run, then checks done.
     * Rounds sleep 20 ms, and after 15000 ms an AssertionError is thrown.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
