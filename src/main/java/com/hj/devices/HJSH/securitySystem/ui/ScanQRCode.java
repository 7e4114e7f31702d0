/*
 * Runs a camera QR scanner and passes the first non-empty decoded text to the device-binding
 * screen. onStart opens the camera, draws the scan frame and starts recognition. onStop releases
 * the camera, and onDestroy disposes of the scan view. Results arrive through the
 * QRCodeView.Delegate callbacks. A success vibrates, then either shows a retry toast for empty
 * text or starts DevBind with the text under RESULT_CODE and closes this screen.
 */
package com.hj.devices.HJSH.securitySystem.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.hj.devices.HJSH.base.BActivity;
import com.hj.devices.HJSH.view.AppTitleBar;
import com.hj.devices.R;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SysLog;

/**
 * 描    述：扫描二维码界面
 */
public class ScanQRCode extends BActivity implements QRCodeView.Delegate {
    private ZXingView scan_view;
    private AppTitleBar appTitleBar;
    private TextView rightBtn;
    private AppTitleBar scan_qr_atb_bar;
    /**
     * Intent extra key under which the scanned text is passed to DevBind.
     */
    public static final String RESULT_CODE = "result_code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qrcode);
        initView();
    }


    private void initView() {
        scan_qr_atb_bar = (AppTitleBar) findViewById(R.id.scan_qr_atb_bar);
        // Shows the title bar's right button in white.
        rightBtn = scan_qr_atb_bar.getRightBtn();
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setTextColor(AppUtil.getColor(R.color.white));
        // Finds the same title bar view again, so both fields refer to one view.
        appTitleBar = (AppTitleBar) findViewById(R.id.scan_qr_atb_bar);
        appTitleBar.setTitleText("设备名称");
        //查找布局中的控件
        scan_view = (ZXingView) findViewById(R.id.scan_view);
        //自定义的activity要实现QRCodeView.Delegate接口
        scan_view.setDelegate(this);
    }

    /**
     * 开启摄像头预览
     */
    @Override
    protected void onStart() {
        super.onStart();
        scan_view.startCamera();
        scan_view.showScanRect();
        // Starts recognition; decoded text is delivered to onScanQRCodeSuccess.
        scan_view.startSpot();
    }

    /**
     * 关闭摄像头预览
     */
    @Override
    protected void onStop() {
        scan_view.stopCamera();
        super.onStop();
    }

    /**
     * 销毁扫描控件
     */
    @Override
    protected void onDestroy() {
        scan_view.onDestroy();
        super.onDestroy();
    }

    /**
     * 震动
     */
    private void vibrate() {
        ((Vibrator) this.getSystemService(VIBRATOR_SERVICE)).vibrate(200);
    }

    /**
     * 扫描成功
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        // An empty result only shows a toast, and the screen stays open.
        if (result == null || TextUtils.isEmpty(result)) {
            Toast.makeText(this, "没有扫描到二维码信息,请重试", Toast.LENGTH_SHORT).show();
        } else {
            SysLog.e("Scan", result);
            setResult(result);
        }

    }

    /**
     * 摄像头环境亮度发生变化
     */
    @Override
    public void onCameraAmbientBrightnessChanged(boolean b) {

    }

    /**
     * 打开相机出错
     */
    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    /**
     * 带着扫描结果跳转到设备绑定界面
     */
    private void setResult(String result) {
        // A private String overload, separate from Activity.setResult(int). It starts a new screen
        // instead of returning a result to the caller.
        Intent intent = new Intent(this, DevBind.class);
        intent.putExtra(RESULT_CODE, result);
        startActivity(intent);
        finish();
    }
}
