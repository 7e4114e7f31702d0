package com.hj.devices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gizwits.gizwifisdk.api.GizSimCloud;
import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSubDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiCentralControlDeviceListener;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.interfaces.GizListener;
import com.hj.devices.HJSH.model.GizDeviceData;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.model.SecurityVillageInfo;
import com.hj.devices.HJSH.securitySystem.logichelper.BindDevLogic;
import com.hj.devices.HJSH.securitySystem.logichelper.GetDevLogic;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SecurityUtils;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.ValueConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import cn.jpush.android.api.JPushInterface;
import stubserver.StubServer;

/**
 * The Gizwits stand-in as the app reaches it through GizWifiSDKApi and the logic helpers, with
 * the starting content of stubs/data/gizwits-gateway.json.
 */
@RunWith(RobolectricTestRunner.class)
public class GizwitsGatewayTest {

    /** The data file's account, with the gateway HOME bound; any non-empty token is accepted. */
    private static final String UID = "giz-uid-13800000001";
    private static final String TOKEN = "token-a";
    private static final String HOME = "ACCF23A1B2C3";

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits (main looper running) until the condition holds; for work the app does on its own threads. */
    private static void await(String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(what, done.call());
    }

    /** What a screen's device listener gets: binary frames and data maps, with their sn. */
    static class Recorder extends GizWifiCentralControlDeviceListener {
        final List<byte[]> frames = new ArrayList<>();
        final List<ConcurrentHashMap<String, Object>> data = new ArrayList<>();
        final List<Integer> sns = new ArrayList<>();
        List<GizWifiSubDevice> subs;

        @Override
        public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
            assertEquals(GizWifiErrorCode.GIZ_SDK_SUCCESS, result);
            sns.add(sn);
            byte[] binary = SecurityUtils.verificationCode(dataMap);
            if (binary != null) {
                frames.add(binary);
            } else {
                data.add(dataMap);
            }
        }

        @Override
        public void didDiscovered(GizWifiErrorCode result, GizWifiCentralControlDevice device, List<GizWifiSubDevice> list) {
            assertEquals(GizWifiErrorCode.GIZ_SDK_SUCCESS, result);
            subs = list;
        }

        byte[] last() {
            return frames.get(frames.size() - 1);
        }
    }

    private static List<GizWifiDevice> boundDevices(String uid, String token) {
        final List<GizWifiDevice> found = new ArrayList<>();
        GizWifiSDKApi.getBoundDevices(uid, token, false, new GizListener.didDiscovered() {
            public void onDidDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
                found.addAll(deviceList);
            }

            public void onFailure(String msg, int code) {
                fail("listing failed: " + msg);
            }
        });
        idle();
        return found;
    }

    /** A bound gateway of the data file's account, subscribed as the device list does it. */
    private static GizWifiCentralControlDevice gateway(String mac, boolean subscribe) {
        for (GizWifiDevice d : boundDevices(UID, TOKEN)) {
            if (d.getMacAddress().equals(mac)) {
                if (subscribe) {
                    GizWifiSDKApi.setSubscribe(d, true, new GizListener.setSubscribe() {
                        public void onSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
                            assertTrue(isSubscribed);
                        }

                        public void onFailure(String msg, int code) {
                            fail("subscribe failed: " + msg);
                        }
                    });
                    idle();
                }
                return (GizWifiCentralControlDevice) d;
            }
        }
        throw new AssertionError("not bound: " + mac);
    }

    private static byte[] hex(String s) {
        s = s.replace(" ", "");
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    private static byte[] send(byte cmd, String payloadHex, GizWifiDevice gw, Recorder rec) {
        GizWifiSDKApi.write(cmd, hex(payloadHex), gw, rec);
        idle();
        return rec.last();
    }

    @Test
    public void registeredUserBindsAGatewayByMacAndListsIt() throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty("hj.server", server.baseUrl());
        try {
            JPushInterface.init(CoralApplication.getContext());
            SharedPrefData.putString("h5_user_phone", "13800000002");
            CoralApplication.registeredUserGIZ();
            await("registered and push channel bound", () -> !GizSimCloud.current()
                    .getChannels(SharedPrefData.getString("WifiSDK_token", "")).isEmpty());
            String uid = SharedPrefData.getString("WifiSDK_uid", "");
            String token = SharedPrefData.getString("WifiSDK_token", "");
            assertTrue(SharedPrefData.getLong("giz_time", -1) > 0);
            assertEquals(Collections.singletonList(JPushInterface.getRegistrationID(CoralApplication.getContext())),
                    GizSimCloud.current().getChannels(token));
            final String[] empty = {"not answered"};
            GizWifiSDKApi.getBoundDevices(uid, token, false, new GizListener.didDiscovered() {
                public void onDidDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
                    fail("a new user has no gateway yet");
                }

                public void onFailure(String msg, int code) {
                    empty[0] = msg;
                }
            });
            idle();
            assertNull("an empty list is a failure without a message", empty[0]);

            final String[] result = new String[1];
            BindDevLogic logic = new BindDevLogic(new ArrayList<SecurityVillageInfo>(), new BindDevLogic.BindListener() {
                public void bindSucess() {
                    result[0] = "bound";
                }

                public void bindFailure(String msg) {
                    result[0] = msg;
                }
            }, true);
            logic.startBindDecice("ACCF23D4E5F6");
            await("bind answered", () -> result[0] != null);
            assertEquals("bound", result[0]);

            List<GizWifiDevice> list = boundDevices(uid, token);
            assertEquals(1, list.size());
            GizWifiDevice d = list.get(0);
            assertTrue(d instanceof GizWifiCentralControlDevice);
            assertEquals("ACCF23D4E5F6", d.getMacAddress());
            assertTrue(d.isBind());
            assertEquals(GizWifiDeviceNetStatus.GizDeviceOnline, d.getNetStatus());
            assertSame("the same device object each time", d, boundDevices(uid, token).get(0));
            assertEquals(Arrays.asList("ACCF23D4E5F6"), GizSimCloud.current().getBoundMacs(uid));
        } finally {
            System.clearProperty("hj.server");
            server.stop();
        }
    }

    @Test
    public void modeWriteIsAnsweredWithItsSnAndTheFullStatusThenReported() {
        GizWifiCentralControlDevice gw = gateway(HOME, true);
        assertEquals(GizWifiDeviceNetStatus.GizDeviceControlled, gw.getNetStatus());
        assertEquals("家庭网关", gw.getAlias());
        final List<Integer> sns = new ArrayList<>();
        final List<GizDeviceData> replies = new ArrayList<>();
        ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
        map.put("enum2_4", 1);
        map.put("expand4_32", ValueConverter.StrToBytes("13800000009"));
        GizWifiSDKApi.writeByDataMap(gw, map, true, new GizListener.didReceiveData() {
            public void onDidReceiveData(GizWifiErrorCode result, GizWifiDevice device, GizDeviceData data, int sn) {
                sns.add(sn);
                replies.add(data);
            }

            public void onFailure(String msg, int code) {
                fail(msg);
            }
        });
        assertTrue("nothing is answered inside the call", sns.isEmpty());
        idle();
        assertEquals("the reply to the write, then the gateway's own report", Arrays.asList(6666, 0), sns);
        assertEquals(1, replies.get(0).enum2_4);
        assertEquals("arm delay of the data file", 30, replies.get(0).ReadNum_1_100_1);
        assertEquals("13800000009", replies.get(0).name);
        assertEquals(1, replies.get(1).enum2_4);
        assertEquals(1, GizSimCloud.current().gateway(HOME).getMode());

        GizWifiEntity entity = new GizWifiEntity(gw);
        final GizWifiEntity[] got = new GizWifiEntity[1];
        new GetDevLogic(entity, new GetDevLogic.DevDataListener() {
            public void onGetDevDataFailed(String msg) {
                fail(msg);
            }

            public void onGetDevDataSuccess(GizWifiEntity e) {
                got[0] = e;
            }
        }).getDevData();
        idle();
        assertSame(entity, got[0]);
        assertSame(gw, entity.controlDevice);
        assertEquals(1, entity.deviceData.enum2_4);
        assertEquals("Garden Community 1-2-301", entity.deviceData.village_des);
    }

    @Test
    public void securityAddressAndArmBlocks() {
        GizWifiCentralControlDevice gw = gateway(HOME, true);
        Recorder rec = new Recorder();
        GizWifiSDKApi.write((byte) 0x01, "1-2-301&c9001&p3001&2&org-7001", gw, rec);
        idle();
        assertArrayEquals(hex("41 0001 00"), rec.last());
        assertEquals(Integer.valueOf(6666), rec.sns.get(0));
        final GizDeviceData[] status = new GizDeviceData[1];
        GizWifiSDKApi.getDeviceStatus(gw, true, new GizListener.didReceiveData() {
            public void onDidReceiveData(GizWifiErrorCode result, GizWifiDevice device, GizDeviceData data, int sn) {
                status[0] = data;
            }

            public void onFailure(String msg, int code) {
                fail(msg);
            }
        });
        idle();
        assertEquals("1-2-301&c9001&p3001&2&org-7001", status[0].address);

        // arm block: [mode][delay][wired mask][wireless mask x4][text]; the delay screen writes it back with 0x07
        GizWifiSDKApi.write(GizWifiSDKApi.get_center_device_Attributes_05, (byte) 0x01, gw, rec);
        idle();
        assertArrayEquals(hex("45 0007 01 1E FF FFFFFFFF"), rec.last());
        byte[] block = Arrays.copyOfRange(rec.last(), 3, 10);
        block[1] = 45;
        GizWifiSDKApi.write(GizWifiSDKApi.alter_center_device_Attributes_07, block, gw, rec);
        idle();
        assertArrayEquals(hex("47 0001 00"), rec.last());
        GizWifiSDKApi.write(GizWifiSDKApi.get_center_device_Attributes_05, (byte) 0x01, gw, rec);
        idle();
        assertEquals(45, rec.last()[4]);

        // at-home screen: zone table first, then the home block (wired zone 2 kept armed)
        GizWifiSDKApi.write(GizWifiSDKApi.get_center_device_all_parameter_09, (byte) 0x00, gw, rec);
        idle();
        assertEquals(0x49, rec.last()[0]);
        String table = new String(rec.last(), 3, rec.last().length - 3, StandardCharsets.UTF_8);
        assertEquals("1$0$大门门磁$0,1$1$厨房烟感$1,2$0$客厅红外$1", table);
        GizWifiSDKApi.write(GizWifiSDKApi.get_center_device_Attributes_05, (byte) 0x02, gw, rec);
        idle();
        assertArrayEquals(hex("45 0007 02 00 02 00000000"), rec.last());
    }

    @Test
    public void securityZonesAreAddedPairedAndListed() {
        GizWifiCentralControlDevice gw = gateway(HOME, true);
        Recorder rec = new Recorder();
        GizWifiSDKApi.mThroughWrite(GizWifiSDKApi.add_device_02, new int[]{1, 0, 45}, "123456", "书房红外", gw, rec);
        GizWifiSDKApi.mThroughWrite(GizWifiSDKApi.add_device_03, null, "123456", "遥控器二", gw, rec);
        idle();
        assertArrayEquals("wireless zone 2 added", new byte[]{0x42, 0, 2}, rec.frames.get(0));
        assertArrayEquals("remote 2 added", new byte[]{0x43, 0, 2}, rec.frames.get(1));

        GizWifiSDKApi.getSubDevices(gw, rec);
        idle();
        List<String> ids = new ArrayList<>();
        GizWifiSubDevice added = null;
        for (GizWifiSubDevice s : rec.subs) {
            ids.add(s.getSubDid() + " " + s.getSubProductKey());
            if ((Integer.parseInt(s.getSubDid()) & 0xFF) == 2 && s.getAlias().equals("书房红外")) {
                added = s;
            }
        }
        assertEquals(Arrays.asList("257 YOUR_ONLINE_DEVICE_PRODUCT_KEY", "258 YOUR_ONLINE_DEVICE_PRODUCT_KEY",
                "513 YOUR_WIRELESS_DEVICE_PRODUCT_KEY", "514 YOUR_WIRELESS_DEVICE_PRODUCT_KEY",
                "769 YOUR_REMOTE_CONTROL_PRODUCT_KEY", "770 YOUR_REMOTE_CONTROL_PRODUCT_KEY"), ids);
        assertNotNull(added);

        Recorder zone = new Recorder();
        GizWifiSDKApi.getDeviceStatus(added, zone);
        idle();
        GizDeviceData d = SecurityUtils.filterDeviceData(zone.data.get(0));
        assertEquals(45, d.num2_1_255_2);
        assertTrue(d.bool2);
        assertFalse(d.bool3);
        assertEquals("", d.child_mac);

        // pairing as the zone screen starts it (bool4 written as 1), then the sensor is learnt
        ConcurrentHashMap<String, Object> pair = new ConcurrentHashMap<>();
        pair.put("bool4", 1);
        GizWifiSDKApi.write(added, pair, zone);
        idle();
        assertEquals(Integer.valueOf(6666), zone.sns.get(1));
        assertTrue(SecurityUtils.filterDeviceData(zone.data.get(1)).bool4);
        idleFor(1000);
        assertEquals("the zone reports on its own", Integer.valueOf(0), zone.sns.get(2));
        GizDeviceData learnt = SecurityUtils.filterDeviceData(zone.data.get(2));
        assertFalse(learnt.bool4);
        assertEquals("00124B00B2C30202", learnt.child_mac);

        // ChildDevs then reports the pairing and reads the zone and MAC from the answer
        GizWifiSDKApi.write(GizWifiSDKApi.verification_code_status_80, "家庭网关对码成功", gw, rec);
        idle();
        byte[] answer = rec.last();
        assertEquals((byte) 0xC0, answer[0]);
        String[] split = new String(answer, 3, answer.length - 3, StandardCharsets.UTF_8).replace("$", "_").split("_");
        assertEquals("0", split[0].substring(3, 4));
        assertEquals(2, Integer.parseInt(split[0].substring(4, 8)));
        assertEquals(learnt.child_mac, split[1]);
        assertEquals("书房红外对码成功", split[2]);

        GizWifiSDKApi.deleteSubDevice(gw, added.getSubDid(), rec);
        idle();
        assertEquals(5, rec.subs.size());
        assertFalse(rec.subs.contains(added));
    }

    @Test
    public void smartHomeDevicesAreListedControlledPairedRenamedAndDeleted() {
        GizWifiCentralControlDevice gw = gateway(HOME, true);
        Recorder rec = new Recorder();
        assertArrayEquals(hex("68 0015 04 0001001201 0002003001 0003005001 0004007201"), send((byte) 0x28, "00", gw, rec));
        byte[] info = send((byte) 0x29, "03 0001", gw, rec);
        byte[] name = "客厅&灯一&灯二&灯三".getBytes(StandardCharsets.UTF_8);
        assertEquals(0x69, info[0]);
        assertArrayEquals(hex("03 0001 0001 0012 FF"), Arrays.copyOfRange(info, 3, 11));
        assertEquals(name.length, info[11]);
        assertArrayEquals(name, Arrays.copyOfRange(info, 12, 12 + name.length));
        assertArrayEquals("keys 1 and 3 on", hex("02 0005"), Arrays.copyOfRange(info, 12 + name.length, info.length));

        assertArrayEquals("key 2 turned on", hex("63 0009 0001 0012 40 00 02 0007"), send((byte) 0x23, "0001 0000 4004 0002 0002", gw, rec));
        assertArrayEquals("curtain to 80", hex("63 0008 0003 0050 43 00 01 50"), send((byte) 0x23, "0003 0000 4301 50", gw, rec));
        assertArrayEquals("no such device", hex("63 0001 01"), send((byte) 0x23, "0063 0000 4004 0001 0001", gw, rec));
        assertEquals(0x50, GizSimCloud.current().gateway(HOME).getDeviceState(3));

        assertArrayEquals(hex("61 0002 01 B4"), send(GizWifiSDKApi.smarthome_set_gate_status, "01 B4", gw, rec));
        idleFor(1000);
        assertArrayEquals("a new one-key switch joins", hex("A2 0009 0005 0010 40 00 02 0000"), rec.last());
        assertEquals(Integer.valueOf(0), rec.sns.get(rec.sns.size() - 1));
        idleFor(1000);
        assertArrayEquals("a new socket joins", hex("A2 0009 0006 0030 40 00 02 0000"), rec.last());
        assertArrayEquals(hex("61 0002 00 00"), send(GizWifiSDKApi.smarthome_set_gate_status, "00 B4", gw, rec));
        assertEquals(0x06, send((byte) 0x28, "00", gw, rec)[3]);

        byte[] rename = "书房&阅读灯".getBytes(StandardCharsets.UTF_8);
        byte[] req = new byte[4 + rename.length];
        System.arraycopy(hex("0005 FF"), 0, req, 0, 3);
        req[3] = (byte) rename.length;
        System.arraycopy(rename, 0, req, 4, rename.length);
        GizWifiSDKApi.write(GizWifiSDKApi.smarthome_set_update_device, req, gw, rec);
        idle();
        assertArrayEquals(hex("6B 0001 00"), rec.last());
        assertEquals("书房&阅读灯", GizSimCloud.current().gateway(HOME).getDeviceName(5));
        assertArrayEquals(hex("62 0001 00"), send(GizWifiSDKApi.smarthome_set_delete_device, "0006 0030", gw, rec));
        assertArrayEquals("type must match", hex("62 0001 01"), send(GizWifiSDKApi.smarthome_set_delete_device, "0005 0030", gw, rec));
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), GizSimCloud.current().gateway(HOME).getDeviceIds());
    }

    @Test
    public void smartHomeScenesAndPanelLinks() {
        GizWifiCentralControlDevice gw = gateway(HOME, true);
        Recorder rec = new Recorder();
        byte[] list = send(GizWifiSDKApi.smarthome_get_scenes_data, "00", gw, rec);
        byte[] home = "回家3".getBytes(StandardCharsets.UTF_8);
        assertEquals(0x6C, list[0]);
        assertArrayEquals(hex("01 0D"), Arrays.copyOfRange(list, 3, 5));
        assertEquals(home.length, list[5]);
        assertArrayEquals(home, Arrays.copyOfRange(list, 6, 6 + home.length));

        // add "晚安" (icon 0): socket 2 on; then read it back and change it to the curtain at 30
        byte[] name = "晚安0".getBytes(StandardCharsets.UTF_8);
        byte[] add = new byte[2 + name.length + 8];
        add[0] = 8;
        add[1] = (byte) name.length;
        System.arraycopy(name, 0, add, 2, name.length);
        System.arraycopy(hex("0002 4004 0001 0001"), 0, add, 2 + name.length, 8);
        GizWifiSDKApi.write(GizWifiSDKApi.smarthome_get_add_scenes, add, gw, rec);
        idle();
        assertArrayEquals(hex("6E 0001 00"), rec.last());
        assertArrayEquals(hex("6D 000A 03 08 0002 4004 0001 0001"), send(GizWifiSDKApi.smarthome_get_scenes_device_list_data, "03", gw, rec));
        byte[] update = new byte[1 + 2 + name.length + 5];
        update[0] = 3;
        update[1] = 5;
        update[2] = (byte) name.length;
        System.arraycopy(name, 0, update, 3, name.length);
        System.arraycopy(hex("0003 4301 1E"), 0, update, 3 + name.length, 5);
        GizWifiSDKApi.write(GizWifiSDKApi.smarthome_get_update_scenes, update, gw, rec);
        idle();
        assertArrayEquals(hex("6F 0001 00"), rec.last());
        assertEquals(Arrays.asList(1, 2, 3), GizSimCloud.current().gateway(HOME).getSceneIds());

        // "回家": all three keys on, curtain open; each change is reported with A2
        int before = rec.frames.size();
        send(GizWifiSDKApi.smarthome_get_control_scenes, "01", gw, rec);
        assertEquals(before + 3, rec.frames.size());
        assertArrayEquals(hex("71 0001 00"), rec.frames.get(before));
        assertArrayEquals(hex("A2 0009 0001 0012 40 00 02 0007"), rec.frames.get(before + 1));
        assertArrayEquals(hex("A2 0008 0003 0050 43 00 01 64"), rec.frames.get(before + 2));
        assertArrayEquals("unknown scene", hex("71 0001 01"), send(GizWifiSDKApi.smarthome_get_control_scenes, "09", gw, rec));

        // the panel's keys: 1 -> scene 1, 2 -> scene 2; deleting scene 2 unlinks key 2
        assertArrayEquals(hex("73 0017 0004 0072 0003 00 01 02 FFFFFFFFFFFFFFFFFFFFFFFFFFFF"), send(GizWifiSDKApi.smarthome_get_scenesdevice_scenes, "0004", gw, rec));
        assertArrayEquals(hex("70 0001 00"), send(GizWifiSDKApi.smarthome_get_delete_scenes, "02", gw, rec));
        assertArrayEquals(hex("73 0017 0004 0072 0001 00 01 FF FFFFFFFFFFFFFFFFFFFFFFFFFFFF"), send(GizWifiSDKApi.smarthome_get_scenesdevice_scenes, "0004", gw, rec));
        assertArrayEquals(hex("72 0001 00"), send(GizWifiSDKApi.smarthome_set_scenesdevice_scenes, "0004 0072 0004 FFFF03 FFFFFFFFFFFFFFFFFFFFFFFFFF", gw, rec));
        assertArrayEquals(hex("73 0017 0004 0072 0004 00 FF FF 03 FFFFFFFFFFFFFFFFFFFFFFFFFF"), send(GizWifiSDKApi.smarthome_get_scenesdevice_scenes, "0004", gw, rec));
    }

    @Test
    public void wrappersReportErrorsAndRepliesWithoutData() {
        final List<String> failures = new ArrayList<>();
        final List<Integer> codes = new ArrayList<>();
        GizListener.didReceiveData data = new GizListener.didReceiveData() {
            public void onDidReceiveData(GizWifiErrorCode result, GizWifiDevice device, GizDeviceData d, int sn) {
                fail("no data expected");
            }

            public void onFailure(String msg, int code) {
                failures.add(msg);
                codes.add(code);
            }
        };
        GizListener.didBindDevice bind = new GizListener.didBindDevice() {
            public void onDidBindDevice(GizWifiErrorCode result, String did) {
                fail("bound " + did);
            }

            public void onFailure(String msg, int code) {
                failures.add(msg);
                codes.add(code);
            }
        };
        String serviceError = AppUtil.getString(R.string.service_error);

        // not subscribed yet: the device is not ready and the answer has no data
        GizWifiCentralControlDevice gw = gateway(HOME, false);
        GizWifiSDKApi.getDeviceStatus(gw, true, data);
        idle();
        assertEquals(serviceError, failures.get(0));
        assertEquals(Integer.valueOf(0), codes.get(0));

        // a binary answer to a data-point write: success, but no "data"
        gw = gateway(HOME, true);
        ConcurrentHashMap<String, Object> frame = new ConcurrentHashMap<>();
        frame.put("binary", hex("09 0001 00"));
        GizWifiSDKApi.writeByDataMap(gw, frame, true, data);
        idle();
        assertNull(failures.get(1));
        assertEquals(Integer.valueOf(6666), codes.get(1));

        // unknown MAC; no token (the user is registered again: no phone here, so nothing is sent)
        GizWifiSDKApi.bindRemoteDevice(UID, TOKEN, "ACCF23FFFFFF", true, true, bind);
        idle();
        assertEquals("找不到设备", failures.get(2));
        GizWifiSDKApi.bindRemoteDevice(UID, "", HOME, true, true, bind);
        idle();
        assertEquals(serviceError, failures.get(3));

        // an offline gateway times out
        GizWifiSDKApi.bindRemoteDevice(UID, TOKEN, "ACCF23000001", true, true, new GizListener.didBindDevice() {
            public void onDidBindDevice(GizWifiErrorCode result, String did) {
                assertEquals("did-ACCF23000001", did);
            }

            public void onFailure(String msg, int code) {
                fail(msg);
            }
        });
        idle();
        GizWifiCentralControlDevice garage = gateway("ACCF23000001", true);
        assertEquals(GizWifiDeviceNetStatus.GizDeviceOffline, garage.getNetStatus());
        ConcurrentHashMap<String, Object> arm = new ConcurrentHashMap<>();
        arm.put("enum2_4", 1);
        GizWifiSDKApi.writeByDataMap(garage, arm, true, data);
        idle();
        assertEquals("连接超时", failures.get(4));
        assertEquals(Integer.valueOf(6666), codes.get(4));
    }
}
