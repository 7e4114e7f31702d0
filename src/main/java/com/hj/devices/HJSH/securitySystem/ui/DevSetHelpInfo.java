/*
 * Shows a static help screen by inflating activity_securitysystem_help_info, with no other
 * behaviour.
 */
package com.hj.devices.HJSH.securitySystem.ui;

import android.os.Bundle;

import com.hj.devices.HJSH.base.BActivity;
import com.hj.devices.R;

public class DevSetHelpInfo extends BActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_securitysystem_help_info);
    }
}
