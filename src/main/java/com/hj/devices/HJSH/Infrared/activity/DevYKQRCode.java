/*
 * Renders the current device's did, MAC and name as a QR code so another screen can scan and bind
 * it. The device comes from the application-wide CoralApplication.entity. Its fields go into a
 * one-element JSON array, which is the layout DevYKBind reads entry 0 from.
 */
package com.hj.devices.HJSH.Infrared.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.hj.devices.HJSH.base.BActivity;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.view.AppTitleBar;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.QCode;
import com.hj.devices.utils.SysLog;

public class DevYKQRCode extends BActivity {
    private static final String TAG = "DevYKQRCode";
    private AppTitleBar appTitleBar;
    private ImageView code_im;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        code_im = findViewById(R.id.code_im);
        appTitleBar = findViewById(R.id.bfa_atb_bar);
        appTitleBar.setTitleText("遥看二维码");
        GizWifiEntity gizWifiEntity = CoralApplication.entity;
        // With no entity or no device, the image view is left empty.
        if (gizWifiEntity != null && gizWifiEntity.ykDevice != null) {
            JSONObject object = new JSONObject();
            JSONArray array = new JSONArray();
            object.put("did", gizWifiEntity.ykDevice.getDid());
            object.put("mac", gizWifiEntity.ykDevice.getMac());
            object.put("name", gizWifiEntity.ykDevice.getName());
            array.add(object);
            SysLog.e(TAG, "遥看设备二维码内容为：" + array.toJSONString());
            try {
                // If encoding fails, the exception is only printed and the image stays blank.
                Bitmap mBitmap = QCode.qr_code(array.toJSONString().trim(), BarcodeFormat.QR_CODE);
                code_im.setImageBitmap(mBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
