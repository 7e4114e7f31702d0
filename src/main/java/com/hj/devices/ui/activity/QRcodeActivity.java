package com.hj.devices.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.hj.devices.HJSH.securitySystem.ui.ScanQRCode;
import com.hj.devices.HJSH.view.AppTitleBar;
import com.hj.devices.R;
import com.hj.devices.utils.AppUtil;

/**
 * The scanner screen (ScanQRCode) for the H5 portal: a read code goes back to the caller as
 * RESULT_OK with the extra SCAN_RESULT ("ScanResult") instead of opening the device binding.
 */
public class QRcodeActivity extends ScanQRCode {

    public static final String SCAN_RESULT = "ScanResult";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((AppTitleBar) findViewById(R.id.scan_qr_atb_bar)).setTitleText("扫一扫");
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        if (TextUtils.isEmpty(result)) {
            super.onScanQRCodeSuccess(result);
            return;
        }
        AppUtil.Vibrate(this, 200);
        setResult(RESULT_OK, new Intent().putExtra(SCAN_RESULT, result));
        finish();
    }
}
