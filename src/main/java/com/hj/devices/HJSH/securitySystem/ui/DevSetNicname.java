/*
 * Renames the current device. initView takes both device handles from the shared entity and wires
 * the save button. onClick checks the trimmed text, opens a progress dialog and sends the name
 * through GizWifiSDKApi.setCustomInfo. The success callback returns result 10010 to the caller and
 * closes the screen. A failure keeps the screen open and shows a toast.
 */
package com.hj.devices.HJSH.securitySystem.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.hj.devices.HJSH.base.BActivity;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.interfaces.GizListener;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.view.AppTitleBar;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.EmojiFilterUtils;
import com.hj.devices.utils.SecurityUtils;

/**
 * 功能描述：修改设备的名称
 */

public class DevSetNicname extends BActivity implements View.OnClickListener {

    private Button set_home_btn;      // 保存的按钮
    public EditText set_name_et;      //显示输入的设备名称
    private AppTitleBar appTitleBar;
    public GizWifiDevice wifiDevice;  //wifi设备实例
    public GizWifiCentralControlDevice device; //控制的设备实例



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_nicname);
        initView();

    }

    private void initView() {
        GizWifiEntity gizWifiEntity = CoralApplication.entity;
        // Both handles are kept: the control device is sent when present, and wifiDevice is the
        // fallback when it is null.
        device = gizWifiEntity.controlDevice;
        wifiDevice = gizWifiEntity.wifiDevice;
        set_home_btn = (Button) findViewById(R.id.btn_id_save_name);
        set_name_et = (EditText) findViewById(R.id.name_text);
        set_home_btn.setOnClickListener(this);
        appTitleBar = (AppTitleBar) findViewById(R.id.bfa_atb_bar);
        appTitleBar.setTitleText("设备名称");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_id_save_name:
                //提交设备名称
                String deviceUserName = set_name_et.getText().toString().trim();
                // The length check runs first and the emoji check only after it passes. Either
                // failure returns before the dialog opens, so nothing is sent.
                if (!SecurityUtils.filterString(deviceUserName)) {
                    AppUtil.shortToast("名称长度不符合要求，请输入2-6个字的设备名称");
                    return;
                } else if (EmojiFilterUtils.containsEmoji(deviceUserName)) {
                    AppUtil.shortToast("名称不符合要求, 请重新输入");
                    return;
                }
                // Both callbacks below close this dialog, so it cannot stay open after either
                // outcome.
                AppUtil.openPragressDialog(this, null, "请稍后");
                GizWifiSDKApi.setCustomInfo(deviceUserName, device==null ? wifiDevice : device, new GizListener.didSetCustomInfo() {

                    @Override
                    public void onDidSetCustomInfo(GizWifiErrorCode result) {
                        AppUtil.closePragressDialog();
                        Intent intent = new Intent();
                        // The caller's onActivityResult receives 10010 with an empty intent, which
                        // tells it the name was saved.
                        setResult(10010, intent);
                        finish();
                    }

                    @Override
                    public void onFailure(String message, int status) {
                        AppUtil.closePragressDialog();
                        // An empty or null message from the SDK falls back to a generic failure
                        // toast.
                        if (TextUtils.isEmpty(message)) {
                            AppUtil.shortToast("修改失败");
                        } else {
                            AppUtil.shortToast("" + message);
                        }
                    }
                });
                break;
        }
    }
}
