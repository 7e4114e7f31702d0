/*
 * Shows the help page, whose single row opens WebDisPlay with GATEWAY_HELP passed in as the
 * address to load.
 */
package com.hj.devices.HJSH.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hj.devices.HJSH.base.BActivity;
import com.hj.devices.HJSH.model.GizDeviceData;
import com.hj.devices.HJSH.view.AppTitleBar;
import com.hj.devices.HJSH.view.WebDisPlay;
import com.hj.devices.R;

/** 帮助文档界面
 * */
public class smartHomeHelpActivity extends BActivity
{
    private static final String TAG = smartHomeHelpActivity.class.getSimpleName();
    private AppTitleBar appTitleBar;
    private View security_set_QR_help;
    public  GizDeviceData deviceData;
    /**
     * Handed to WebDisPlay under WebDisPlay.WEB_URL when the help row is tapped.
     */
    public final static String GATEWAY_HELP = "https://docs.example/gateway-help";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smarthome_help_page);
        appTitleBar = (AppTitleBar)findViewById(R.id.bfa_atb_bar);
        appTitleBar.setTitleText("帮助文档");
        security_set_QR_help = findViewById(R.id.security_set_QR_help);
        security_set_QR_help.setOnClickListener(mOnClickListener);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {

            Intent intent = null;
            // Only the help row's id starts a screen; any other id does nothing.
            switch (v.getId())
            {
                case R.id.security_set_QR_help:
                    intent = new Intent(smartHomeHelpActivity.this, WebDisPlay.class);
                    intent.putExtra(WebDisPlay.WEB_URL,GATEWAY_HELP);
                    startActivity(intent);
                    break;
            }
        }
    };
}
