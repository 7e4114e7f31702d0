/*
 * Settings menu for the device selected in CoralApplication.entity. One click listener opens
 * DevSetHome, DevSetDelay or ChildDevs according to the row tapped.
 */
package com.hj.devices.HJSH.securitySystem.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hj.devices.HJSH.base.BActivity;
import com.hj.devices.HJSH.model.GizDeviceData;
import com.hj.devices.HJSH.view.AppTitleBar;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;

/**
 * 设置
 *
 */
public class DevSet extends BActivity {
    public GizDeviceData deviceData;
    private View security_set_athome;
    private View security_set_ys;
    private View security_set_info;
    private AppTitleBar appTitleBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_securitysystem_set);

        // Closes when no device has been selected, but finish() does not end onCreate, so the view
        // setup below still runs.
        if (CoralApplication.entity == null) {
            finish();
        }

        security_set_athome = findViewById(R.id.security_set_athome);
        security_set_ys = findViewById(R.id.security_set_ys);
        security_set_info = findViewById(R.id.security_set_info);

        security_set_athome.setOnClickListener(mOnClickListener);
        security_set_ys.setOnClickListener(mOnClickListener);
        security_set_info.setOnClickListener(mOnClickListener);

        appTitleBar = (AppTitleBar) findViewById(R.id.bfa_atb_bar);
        appTitleBar.setTitleText("设置");

    }

    /**
     * One listener serves all three rows and picks the screen to open by the clicked view's id;
     * other ids do nothing.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.security_set_athome:
                    Intent athome = new Intent(DevSet.this, DevSetHome.class);
                    startActivity(athome);
                    break;
                case R.id.security_set_ys:
                    Intent ysintent = new Intent(DevSet.this, DevSetDelay.class);
                    startActivity(ysintent);
                    break;
                case R.id.security_set_info:
                    Intent intent = new Intent(DevSet.this, ChildDevs.class);
                    startActivity(intent);
                    break;
            }
        }
    };
}
