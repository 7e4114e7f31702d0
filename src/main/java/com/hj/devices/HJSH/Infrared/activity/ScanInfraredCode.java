/*
 * Scans a QR code with the camera and, if the text looks like a remote-control gateway code, opens
 * DevYKBind with the raw text under RESULT_CODE and closes. The camera is started in onStart and
 * stopped in onStop. The title bar's right button toggles the flash.
 */
package com.hj.devices.HJSH.Infrared.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.Result;
import com.hj.devices.HJSH.view.AppTitleBar;
import com.hj.devices.R;
import com.hj.devices.base.BActivity;
import com.hj.devices.utils.AppUtil;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * 扫描二维码页面
 */
public class ScanInfraredCode extends BActivity implements ZXingScannerView.ResultHandler{
    private static final String TAG = ScanInfraredCode.class.getSimpleName();
    private AppTitleBar scan_qr_atb_bar;
    private ZXingScannerView zxing_zsv;
    private TextView rightBtn;
    /**
     * Extra key under which mStartActivity passes the unmodified scanned text.
     */
    public static final String RESULT_CODE = "result_code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qrcode_infrared);
        initView();
    }

    private void initView() {
        scan_qr_atb_bar = (AppTitleBar) findViewById(R.id.scan_qr_atb_bar);
        rightBtn = scan_qr_atb_bar.getRightBtn();
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setTextColor(AppUtil.getColor(R.color.white));
        zxing_zsv = (ZXingScannerView) findViewById(R.id.zxing_zsv);
        findViewById(R.id.scan_add_tv).setVisibility(View.GONE);
        scan_qr_atb_bar.setTitleText("扫描二维码");
    }

    /**
     * 设置打开摄像头并开始扫描
     */
    @Override
    protected void onStart() {
        super.onStart();
        setCamera();
    }

    /**
     * 设置开灯按钮
     * 设置扫描的监听回调
     * 开启扫描
     */
    private void setCamera() {
        rightBtn.setText("开灯");
        // Each start forces the flash off and resets the label to match, since onStop also turns
        // the flash off.
        zxing_zsv.setFlash(false);
        zxing_zsv.setResultHandler(this); // Register ourselves as a handler for scan results.
        zxing_zsv.startCamera();

        scan_qr_atb_bar.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLight();
            }
        });
    }

    /**
     * 设置闪光灯开和关按钮的显示
     * 设置闪光灯的开与关
     */
    private void setLight() {
       // Reads the flash state from the scanner view rather than from a field, so the label
       // follows whatever the view reports.
       if (!zxing_zsv.getFlash()) {
            rightBtn.setText("关灯");
           zxing_zsv.setFlash(true);
        } else {
            rightBtn.setText("开灯");
           zxing_zsv.setFlash(false);
        }
    }

    /**
     * 关闭扫描
     */
    @Override
    protected void onStop() {
        super.onStop();
        zxing_zsv.setFlash(false);
        // Releasing the camera here pairs with startCamera in setCamera on the next onStart.
        zxing_zsv.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        // Both branches of initData end with finish(), so a single scan always closes this screen.
        initData(result.getText());
    }

    private void initData(String qr_code) {
        // This is a substring test only: any non-empty text containing did, mac and name anywhere
        // passes, while a plain URL without those words shows the toast and closes the screen.
        if (!TextUtils.isEmpty(qr_code) && qr_code.contains("did") && qr_code.contains("mac") && qr_code.contains("name")) {
            mStartActivity(qr_code);
        } else {
            AppUtil.shortToast("扫描的二维码不是遥控中心的，请重新扫描");
            finish();
        }
    }

    private void mStartActivity(String qr_code) {
        Intent intent = new Intent(ScanInfraredCode.this, DevYKBind.class);
        intent.putExtra(RESULT_CODE, qr_code);
        startActivity(intent);
        finish();
    }
}
