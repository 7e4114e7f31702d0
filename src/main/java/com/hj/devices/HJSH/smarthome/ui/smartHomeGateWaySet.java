/*
 * Shows the gateway's basic-info menu with three rows, each opening its own screen: the nickname
 * row opens DevSetNicname, the QR row DevQRCode and the room row DevSetSelectHome. The title and
 * click handlers are set up in onCreate, and a single shared listener picks the target screen by
 * the tapped view's id.
 */
package com.hj.devices.HJSH.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hj.devices.HJSH.base.BActivity;
import com.hj.devices.HJSH.model.GizDeviceData;
import com.hj.devices.HJSH.securitySystem.ui.DevQRCode;
import com.hj.devices.HJSH.securitySystem.ui.DevSetNicname;
import com.hj.devices.HJSH.securitySystem.ui.DevSetSelectHome;
import com.hj.devices.HJSH.view.AppTitleBar;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.SysLog;

/** 网关设置 界面
 * */
public class smartHomeGateWaySet extends BActivity
{
    private static final String TAG = smartHomeGateWaySet.class.getSimpleName();
    private AppTitleBar appTitleBar;
    private View security_set_QR, security_set_athome;
    public  View security_set_room;
    public GizDeviceData deviceData;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_smarthome_gateway_set);

        // With no gateway entity the activity asks to close, yet the view setup below still runs
        // in this call.
        if(CoralApplication.entity == null){
            finish();
        }

        appTitleBar = (AppTitleBar)findViewById(R.id.bfa_atb_bar);
        appTitleBar.setTitleText("基础信息");
        security_set_QR = findViewById(R.id.security_set_QR);
        security_set_athome = findViewById(R.id.security_set_athome);
        security_set_room = findViewById(R.id.security_set_room);
        // All three rows share one listener, which tells them apart by view id.
        security_set_athome.setOnClickListener(mOnClickListener);
        security_set_QR.setOnClickListener(mOnClickListener);
        security_set_room.setOnClickListener(mOnClickListener);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {

            Intent intent = null;
            // Each case starts its screen with a plain Intent and no extras; ids outside the three
            // rows do nothing.
            switch (v.getId())
            {
                case R.id.security_set_athome:
                    intent = new Intent(smartHomeGateWaySet.this, DevSetNicname.class);
                    startActivity(intent);
                    break;
                case R.id.security_set_QR:
                    intent = new Intent(smartHomeGateWaySet.this, DevQRCode.class);
                    startActivity(intent);
                    break;
                case R.id.security_set_room:
                    SysLog.e(TAG, "点击了绑定房间界面");
                    intent = new Intent(smartHomeGateWaySet.this, DevSetSelectHome.class);
                    startActivity(intent);
                    break;
            }
        }
    };
}
