/*
 * Checks binding a gateway from a scanned QR code to the simulated cloud, the QR code shown for a
 * selected gateway, and the help links, all under Robolectric. The scanner is handed decoded text
 * directly. Bind results are read from GizSimCloud's bound MACs for GIZ_UID, where one gateway is
 * already bound before the tests.
 */
package com.hj.devices.security;

import static com.hj.devices.security.SecurityTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.gizwits.gizwifisdk.api.GizSimCloud;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hj.devices.HJSH.securitySystem.ui.DevBind;
import com.hj.devices.HJSH.securitySystem.ui.DevQRCode;
import com.hj.devices.HJSH.securitySystem.ui.ScanQRCode;
import com.hj.devices.HJSH.securitySystem.ui.smarthomeHelpAll;
import com.hj.devices.HJSH.view.WebDisPlay;
import com.hj.devices.R;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Binding a gateway by its QR code, showing a gateway's QR code, the help pages. */
@RunWith(RobolectricTestRunner.class)
public class SecurityBindTest {

    /**
     * Twelve hex digits, written after the two-character type "00" to form the scanned text.
     */
    private static final String NEW_GATEWAY = "ACCF23D4E5F6";

    @Before
    public void setUp() {
        signIn();
    }

    /**
     * Hands text to the scanner as if it had been decoded. It then checks that the scanner started
     * DevBind with the text under RESULT_CODE and has finished, and starts DevBind with that
     * intent.
     */
    private static DevBind scan(String text) {
        ScanQRCode scanner = start(ScanQRCode.class);
        ZXingView view = (ZXingView) scanner.findViewById(R.id.scan_view);
        assertTrue(view.handInDecodedText(text));
        idle();
        Intent bind = nextStarted();
        assertEquals(DevBind.class.getName(), bind.getComponent().getClassName());
        assertEquals(text, bind.getStringExtra(ScanQRCode.RESULT_CODE));
        assertTrue(scanner.isFinishing());
        return start(DevBind.class, bind);
    }

    /** The scanned code (type + MAC) opens DevBind, whose button binds the gateway to the user. */
    @Test
    public void bindsAScannedGateway() throws Exception {
        // DevBind shows the MAC without the "00" type, so scanning "00ACCF23D4E5F6" reads "设备MAC :
        // ACCF23D4E5F6".
        DevBind bind = scan("00" + NEW_GATEWAY);
        assertNotNull(findText(bind.getWindow().getDecorView(), "设备MAC : " + NEW_GATEWAY));
        click(bind.findViewById(R.id.add_btn));
        awaitToast("绑定成功！");
        assertTrue(bind.isFinishing());
        assertTrue(GizSimCloud.current().getBoundMacs(GIZ_UID).contains(NEW_GATEWAY));
    }

    /** Error path: a code of no known gateway binds nothing. */
    @Test
    public void reportsAnUnknownGateway() throws Exception {
        // ACCF23FFFFFF is no gateway the simulated cloud knows, so the bind fails, the screen
        // stays open and the user still has only one bound gateway.
        DevBind bind = scan("00ACCF23FFFFFF");
        click(bind.findViewById(R.id.add_btn));
        awaitToast("绑定失败，请再次尝试！");
        assertFalse(bind.isFinishing());
        assertEquals(1, GizSimCloud.current().getBoundMacs(GIZ_UID).size());
    }

    /** The QR code of "00" + the gateway's MAC, for another account to scan. */
    @Test
    public void showsTheGatewaysQrCode() throws Exception {
        selectGateway(HOME);
        DevQRCode screen = start(DevQRCode.class);
        // Reads the shown bitmap back into pixels and decodes it with ZXing. The test therefore
        // checks the encoded text, "00" followed by HOME, and not merely that an image was set.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.code_im)).getDrawable()).getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels)))).getText();
        assertEquals("00" + HOME, text);
    }

    /** The help page lists gateway, camera and infrared help, each opening its web page. */
    @Test
    public void helpOpensTheWebPages() {
        smarthomeHelpAll help = start(smarthomeHelpAll.class);
        // rows and urls are parallel arrays: the i-th row must open WebDisPlay with the i-th help
        // URL.
        int[] rows = {R.id.gateway_help, R.id.camera_help, R.id.infrad_help};
        String[] urls = {smarthomeHelpAll.GATEWAY_HELP, smarthomeHelpAll.CAMERA_HELP, smarthomeHelpAll.INFRAD_HELP};
        for (int i = 0; i < rows.length; i++) {
            click(help.findViewById(rows[i]));
            Intent web = nextStarted();
            assertEquals(WebDisPlay.class.getName(), web.getComponent().getClassName());
            assertEquals(urls[i], web.getStringExtra(WebDisPlay.WEB_URL));
        }
        Intent web = new Intent(RuntimeEnvironment.getApplication(), WebDisPlay.class);
        web.putExtra(WebDisPlay.WEB_URL, "127.0.0.1:1/help");
        WebDisPlay page = start(WebDisPlay.class, web);
        assertEquals("http://127.0.0.1:1/help",
                org.robolectric.Shadows.shadowOf((android.webkit.WebView) ((android.view.ViewGroup) page.findViewById(R.id.business_ll)).getChildAt(0)).getLastLoadedUrl());
    }
}
