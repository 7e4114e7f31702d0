/*
 * Robolectric tests that drive the hub screens through their real activities: adding a hub by
 * smart config, binding one from its QR code, showing a hub's QR code, renaming a hub, and the
 * input those screens refuse. The IrHub is started once for the class with NEW_MAC and NEW_DID.
 * Before each test a new StubServer is started, the user signs in and the seed hub is chosen. Each
 * test clicks views or calls handleResult, then polls server records with waitFor until the
 * background request has landed and the activity is finishing.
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

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hj.devices.HJSH.Infrared.activity.DevSetYkNicName;
import com.hj.devices.HJSH.Infrared.activity.DevYKBind;
import com.hj.devices.HJSH.Infrared.activity.DevYKQRCode;
import com.hj.devices.HJSH.Infrared.activity.InfraredAdd;
import com.hj.devices.HJSH.Infrared.activity.ScanInfraredCode;
import com.hj.devices.R;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Map;

import stubserver.IrHub;
import stubserver.StubServer;

/**
 * The hub jobs of the infrared area: add a new hub by Wi-Fi smart config, bind a configured
 * one by its QR code, show a hub's QR code, rename a hub; and what those screens
 * refuse. The new hub is the hub stand-in (not yet the user's); the user's hub is the seed one.
 */
@RunWith(RobolectricTestRunner.class)
public class InfraredHubScreensTest {
    /**
     * The hub that answers smart config reports this MAC and did, and tests find its uploaded
     * record in "hubs" by this MAC.
     */
    private static final String NEW_MAC = "5CCF7F0A1B2C";
    private static final String NEW_DID = "YK00A1B2C3D4E5F6";
    /**
     * Shared by every test in the class, so the ssid and psw it last received may come from an
     * earlier test.
     */
    private static IrHub hub;
    private StubServer server;

    @BeforeClass
    public static void standIns() throws Exception {
        hub = InfraredStandIns.startStandIns(NEW_MAC, NEW_DID);
    }

    @AfterClass
    public static void stopStandIns() {
        InfraredStandIns.stopStandIns();
    }

    @Before
    public void signIn() throws Exception {
        server = StubServer.start(0);
        InfraredStandIns.signIn(server);
        // The name "Living room IR" is what showsTheHubsQrCode decodes and what
        // reportsAServerRefusal expects to stay unchanged.
        InfraredStandIns.chooseHub(SEED_MAC, SEED_DID, "Living room IR");
    }

    @After
    public void stopServer() throws Exception {
        // Lets requests the app still has in flight finish against a live server before it is
        // stopped.
        InfraredStandIns.awaitAppThreads();
        server.stop();
    }

    /**
     * Makes the Robolectric WifiManager report a connection to ssid at frequency MHz; 2437 is a
     * 2.4 GHz channel and 5180 a 5 GHz one.
     */
    private static void joinWifi(String ssid, int frequency) {
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setFrequency(frequency);
        shadowOf(wm).setConnectionInfo(info);
    }

    /** "+" in the security list → InfraredAdd, "not configured yet" → password → add → hub on the LAN → uploaded. */
    @Test
    public void addsANewHubBySmartConfig() throws Exception {
        joinWifi("HomeWiFi", 2437);
        // InfraredAdd pre-fills the password field from the Hawk entry keyed by the SSID, which
        // the assertion on psw checks.
        Hawk.put("HomeWiFi", "known-password");
        ActivityController<InfraredAdd> screen = Robolectric.buildActivity(InfraredAdd.class).setup();
        final InfraredAdd add = screen.get();
        // Answering false takes the "not configured yet" branch, which keeps the password form
        // open.
        answerDialog(false);
        screen.pause().resume(); // the user looks up the password elsewhere and comes back
        assertEquals("您当前网络: HomeWiFi", ((TextView) add.findViewById(R.id.currentwifi)).getText().toString());
        EditText psw = add.findViewById(R.id.wifipwd);
        assertEquals("known-password", psw.getText().toString());
        // Replacing the pre-filled text shows that the hub and Hawk get the typed password, not
        // the stored one.
        psw.setText("wifi-pass-1");

        add.findViewById(R.id.add_wifi).performClick();
        idle();
        // wifi_ll becomes visible right after the click, while configuration is still running.
        assertEquals(View.VISIBLE, add.findViewById(R.id.wifi_ll).getVisibility());
        // Both conditions are needed: the record can appear before the screen finishes and shows
        // its toast.
        waitFor("the new hub on the server", () -> record(server, "hubs", "mac", NEW_MAC) != null && add.isFinishing());

        assertEquals("HomeWiFi", hub.ssid());
        assertEquals("wifi-pass-1", hub.psw());
        Map<String, String> added = record(server, "hubs", "mac", NEW_MAC);
        assertEquals(NEW_DID, added.get("dId"));
        assertEquals(InfraredStandIns.PHONE, added.get("phone"));
        assertEquals("配置成功！", ShadowToast.getTextOfLatestToast());
        // After success, the Hawk entry for the SSID holds the password that was just used.
        assertEquals("wifi-pass-1", Hawk.get("HomeWiFi"));
    }

    /** InfraredAdd "already configured" → scanner → decoded text → DevYKBind → add. */
    @Test
    public void bindsAHubByItsQrCode() throws Exception {
        InfraredAdd add = Robolectric.buildActivity(InfraredAdd.class).setup().get();
        // Answering true takes the "already configured" branch: InfraredAdd finishes and starts
        // the scanner.
        answerDialog(true);
        assertTrue(add.isFinishing());
        ScanInfraredCode scan = next(add, ScanInfraredCode.class);
        // Same shape as the QR code that showsTheHubsQrCode decodes: a JSON array whose first
        // object holds did, mac and name.
        String text = "[{\"did\":\"" + NEW_DID + "\",\"mac\":\"" + NEW_MAC + "\",\"name\":\"Study IR\"}]";
        // Feeds a decode result straight to the scanner in place of the camera; the raw bytes and
        // result points are null.
        scan.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        assertTrue(scan.isFinishing());

        final DevYKBind bind = next(scan, DevYKBind.class);
        assertEquals("设备MAC : " + NEW_MAC, ((TextView) bind.findViewById(R.id.bind_mac)).getText().toString());
        assertEquals("设备名称 : Study IR", ((TextView) bind.findViewById(R.id.bind_name)).getText().toString());
        bind.findViewById(R.id.add_btn).performClick();
        // The new hub's record must carry the scanned name and did.
        waitFor("the scanned hub on the server", () -> record(server, "hubs", "mac", NEW_MAC) != null && bind.isFinishing());
        assertEquals("Study IR", record(server, "hubs", "mac", NEW_MAC).get("name"));
        assertEquals(NEW_DID, record(server, "hubs", "mac", NEW_MAC).get("dId"));
        assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
    }

    /** The hub's QR code (UserDevList menu → DevYKQRCode) decodes to what DevYKBind reads. */
    @Test
    public void showsTheHubsQrCode() throws Exception {
        DevYKQRCode qr = Robolectric.buildActivity(DevYKQRCode.class).setup().get();
        // The cast assumes the screen set a BitmapDrawable on code_im.
        Bitmap bmp = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.code_im)).getDrawable()).getBitmap();
        int[] px = new int[bmp.getWidth() * bmp.getHeight()];
        // A stride equal to the width packs the rows one after another into px.
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        // ZXing throws if it finds no QR code in the pixels, which fails the test.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px)))).getText();
        com.alibaba.fastjson.JSONObject o = com.alibaba.fastjson.JSONArray.parseArray(text).getJSONObject(0);
        assertEquals(SEED_MAC, o.getString("mac"));
        assertEquals(SEED_DID, o.getString("did"));
        assertEquals("Living room IR", o.getString("name"));
    }

    /** UserDevList menu → DevSetYkNicName → save. */
    @Test
    public void renamesTheHub() throws Exception {
        final DevSetYkNicName set = Robolectric.buildActivity(DevSetYkNicName.class).setup().get();
        ((EditText) set.findViewById(R.id.name_text)).setText("卧室遥控");
        set.findViewById(R.id.btn_id_save_name).performClick();
        // Polls until the seed hub's record holds the new name and the screen has closed.
        waitFor("the new name on the server", () -> "卧室遥控".equals(record(server, "hubs", "mac", SEED_MAC).get("name")) && set.isFinishing());
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
    }

    /** A hub on 5 GHz Wi-Fi can't be configured: smart config is not started. */
    @Test
    public void refusesSmartConfigOn5GHz() throws Exception {
        // 5180 MHz is in the 5 GHz band, which the screen refuses.
        joinWifi("Home5G", 5180);
        InfraredAdd add = Robolectric.buildActivity(InfraredAdd.class).setup().get();
        answerDialog(false);
        ((EditText) add.findViewById(R.id.wifipwd)).setText("wifi-pass-5");
        add.findViewById(R.id.add_wifi).performClick();
        idle();
        assertEquals("遥看配置网络不支持5G，请连接其他Wi-Fi再尝试！", ShadowToast.getTextOfLatestToast());
        // The pause and second idle give a smart-config thread time to reach the hub. The check is
        // "not Home5G" rather than null because the shared hub may still hold an SSID from another
        // test.
        Thread.sleep(300);
        idle();
        assertFalse("Home5G".equals(hub.ssid()));
        assertFalse(add.isFinishing());
    }

    /**
     * Scanned text that is not a hub's code closes the scanner; nothing is opened. Text that names
     * did, mac and name but is no JSON closes the bind screen.
     */
    @Test
    public void rejectsAQrCodeWithoutDidMacAndName() {
        ScanInfraredCode scan = Robolectric.buildActivity(ScanInfraredCode.class).setup().get();
        // The object has a mac but no did or name.
        scan.handleResult(new Result("[{\"mac\":\"" + NEW_MAC + "\"}]", null, null, BarcodeFormat.QR_CODE));
        idle();
        assertEquals("扫描的二维码不是遥控中心的，请重新扫描", ShadowToast.getTextOfLatestToast());
        assertTrue(scan.isFinishing());
        // No activity was started after the rejection.
        assertNull(shadowOf(scan).getNextStartedActivity());

        // Text that holds the three names but is no JSON reaches the bind screen, which closes.
        Intent intent = new Intent().putExtra("result_code", "did mac name");
        // The extra contains the words did, mac and name but is not JSON, so the bind screen fails
        // to parse it and closes.
        DevYKBind bind = Robolectric.buildActivity(DevYKBind.class, intent).setup().get();
        idle();
        assertEquals("扫描的遥看二维码错误！", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());
    }

    /** Empty and emoji names are refused before any request. */
    @Test
    public void refusesAnEmptyOrEmojiHubName() throws Exception {
        DevSetYkNicName set = Robolectric.buildActivity(DevSetYkNicName.class).setup().get();
        EditText name = set.findViewById(R.id.name_text);
        // An empty name is refused with the length message.
        name.setText("");
        set.findViewById(R.id.btn_id_save_name).performClick();
        idle();
        assertEquals("名称长度不符合要求，请输入2-6个字的设备名称", ShadowToast.getTextOfLatestToast());
        // Two Chinese characters plus one emoji, four UTF-16 units in all. The emoji message, not
        // the length one, shows that this input gets past the length check.
        name.setText("客厅\uD83D\uDE00");
        set.findViewById(R.id.btn_id_save_name).performClick();
        idle();
        assertEquals("名称不符合要求, 请重新输入", ShadowToast.getTextOfLatestToast());
        assertFalse(set.isFinishing());
        // Both refusals happened before any request reached the server.
        assertTrue(server.requests().isEmpty());
    }

    /** The server refuses a hub that is already bound (code 1): the screen stays and says so. */
    @Test
    public void reportsAServerRefusal() throws Exception {
        // The seed hub is already bound on the server, so binding it again is refused.
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), DevYKBind.class)
                .putExtra(ScanInfraredCode.RESULT_CODE, "[{\"did\":\"" + SEED_DID + "\",\"mac\":\"" + SEED_MAC + "\",\"name\":\"Again\"}]");
        final DevYKBind bind = Robolectric.buildActivity(DevYKBind.class, intent).setup().get();
        bind.findViewById(R.id.add_btn).performClick();
        waitFor("the refusal", () -> "添加失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());
        assertNotNull(record(server, "hubs", "mac", SEED_MAC));
        // The refused bind left the existing record's name unchanged.
        assertEquals("Living room IR", record(server, "hubs", "mac", SEED_MAC).get("name"));
    }
}
