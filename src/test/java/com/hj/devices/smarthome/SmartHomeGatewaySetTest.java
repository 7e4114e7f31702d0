package com.hj.devices.smarthome;

import static com.hj.devices.smarthome.SmartHomeDevicesTest.menu;
import static com.hj.devices.smarthome.SmartHomePageTest.openPage;
import static com.hj.devices.smarthome.SmartHomeRig.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hj.devices.HJSH.securitySystem.ui.DevList;
import com.hj.devices.HJSH.securitySystem.ui.DevQRCode;
import com.hj.devices.HJSH.securitySystem.ui.DevSetNicname;
import com.hj.devices.HJSH.securitySystem.ui.DevSetSelectHome;
import com.hj.devices.HJSH.smarthome.ui.smartHomeGateWaySet;
import com.hj.devices.HJSH.smarthome.ui.smartHomeHelpActivity;
import com.hj.devices.HJSH.smarthome.ui.smartHomeList;
import com.hj.devices.HJSH.view.WebDisPlay;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.SharedPrefData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import stubserver.StubServer;

/** Gateway settings (name, QR code, room on the HTTP stand-in) and the help page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class SmartHomeGatewaySetTest {

    /**
     * Started only by the room test; other tests leave it null.
     */
    private StubServer server;

    @After
    public void stopServer() {
        // Cleared after every test, so a server address cannot leak into later tests in the same
        // JVM.
        System.clearProperty("hj.server");
        if (server != null) {
            server.stop();
        }
    }

    private static smartHomeGateWaySet openSettings() throws Exception {
        smartHomeList page = openPage();
        // The pop_devs_add_sxt entry of the page's menu leads to the gateway settings, which are
        // recognised by their title.
        menu(page, R.id.pop_devs_add_sxt);
        smartHomeGateWaySet set = follow(page, smartHomeGateWaySet.class);
        assertEquals("基础信息", ((android.widget.TextView) set.findViewById(R.id.apptitlebar_tv_Title)).getText().toString());
        return set;
    }

    @Test
    public void gatewayNameAndQrCode() throws Exception {
        smartHomeGateWaySet set = openSettings();

        tap(set.findViewById(R.id.security_set_athome));
        DevSetNicname name = follow(set, DevSetNicname.class);
        name.set_name_et.setText("我的网关");
        tap(name.findViewById(R.id.btn_id_save_name));
        assertEquals("我的网关", gateway().getAlias());
        assertTrue(name.isFinishing());
        // A newly started list page reads the alias, so its title shows that the rename reached
        // the gateway.
        final smartHomeList page = start(smartHomeList.class, new Intent(RuntimeEnvironment.getApplication(), smartHomeList.class));
        assertEquals("我的网关", page.mAtbTitle.getTitleText().getText().toString());

        tap(set.findViewById(R.id.security_set_QR));
        DevQRCode qr = follow(set, DevQRCode.class);
        // The bitmap's pixels are read into an ARGB array and decoded with ZXing, so the test
        // checks the code's content rather than its picture.
        Bitmap b = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.code_im)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        assertEquals("00" + HOME, text);
    }

    @Test
    public void gatewayRoomFromTheServersHouseList() throws Exception {
        server = StubServer.start(0);
        System.setProperty("hj.server", server.baseUrl());
        SharedPrefData.putString("h5_cookie_string", "token-13800000001");
        smartHomeGateWaySet set = openSettings();

        tap(set.findViewById(R.id.security_set_room));
        final DevSetSelectHome home = follow(set, DevSetSelectHome.class);
        // The list arrives over HTTP asynchronously, so the test waits until both rows show.
        await("the houses are listed", () -> texts(home, R.id.acxi_community_pos).size() == 2);
        assertEquals(Arrays.asList("1-2-301", "5-1-102"), texts(home, R.id.acxi_community_pos));

        ListView rows = (ListView) home.findViewById(R.id.bindnum_lv);
        // Clicks the second row, 5-1-102; the title bar's right button then saves it.
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        tap(home.apptitlebar_btn_right);
        await("saved", () -> toasted("保存成功"));
        Map data = (Map) gateway().getStatus().get("data");
        // The saved value starts with the chosen house and joins further fields to it with '&'.
        assertEquals("5-1-102&c9002&p3002&1&org-7001", new String((byte[]) data.get("ReadExpand2_128"), StandardCharsets.UTF_8));
        assertTrue(home.isFinishing());
    }

    @Test
    public void helpPageFromTheSecurityListMenu() throws Exception {
        enterGateway();
        // Cleared after enterGateway, so the device list opens as if no gateway had been opened
        // yet.
        CoralApplication.entity = null; // no gateway opened yet
        DevList list = start(DevList.class, new Intent(RuntimeEnvironment.getApplication(), DevList.class));
        tap(list.mAtbTitle.getRightImgBtn());
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(pw.getContentView().findViewById(R.id.pop_devs_help));
        smartHomeHelpActivity help = follow(list, smartHomeHelpActivity.class);
        assertFalse(help.isFinishing());

        tap(help.findViewById(R.id.security_set_QR_help));
        Intent web = shadowOf(help).getNextStartedActivity();
        assertEquals(WebDisPlay.class.getName(), web.getComponent().getClassName());
        assertEquals(smartHomeHelpActivity.GATEWAY_HELP, web.getStringExtra(WebDisPlay.WEB_URL));
    }
}
