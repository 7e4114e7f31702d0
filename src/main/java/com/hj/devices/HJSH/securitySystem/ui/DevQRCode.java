/*
 * Shows a QR code for the device held in CoralApplication.entity by encoding its MAC address with
 * QCode, so that entity must be set before this screen opens.
 */
package com.hj.devices.HJSH.securitySystem.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.google.zxing.BarcodeFormat;
import com.hj.devices.HJSH.base.BActivity;
import com.hj.devices.HJSH.view.AppTitleBar;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.QCode;

/**
 * 网关二维码
 */
public class DevQRCode extends BActivity {
    private String mac;
    private GizWifiCentralControlDevice mDevice;
    private ImageView code_im;
    private AppTitleBar appTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        code_im = (ImageView) findViewById(R.id.code_im);
        mDevice = CoralApplication.entity.controlDevice;
        mac = mDevice.getMacAddress();
        appTitleBar = (AppTitleBar) findViewById(R.id.bfa_atb_bar);
        appTitleBar.setTitleText("网关二维码");

        try {
            // The encoded text is "00" followed by the MAC, for example "00" plus "aabbcc" gives
            // "00aabbcc". If encoding throws, the image stays empty.
            Bitmap qrBitmap = QCode.qr_code("00" + mac, BarcodeFormat.QR_CODE);
            code_im.setImageBitmap(qrBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
