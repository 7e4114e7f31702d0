/*
 * Network-failure fragment that, like the generic failure screen, shows a configurable message,
 * icon and optional retry button, and also makes the net_tip area open the device's Wi-Fi
 * settings. The message, icon and listener are read only inside onCreateView, so they must be set
 * before the view is built.
 */
package com.hj.devices.HJSH.base.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hj.devices.R;

public class UpdateNetFail extends BFragment {

    private View.OnClickListener mListener = null;
    private Button mReTry;
    private String mInfo;
    private int mImage;
    private RelativeLayout netLayout;

    public UpdateNetFail() {
        super();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View viewGroup = inflater.inflate(R.layout.fragment_updatenetfail_hj,
                null);

        TextView tvInfo = (TextView) viewGroup
                .findViewById(R.id.fu_tv_info);
        mReTry = (Button) viewGroup.findViewById(R.id.fu_bn_retry);
        ImageView ivIco = (ImageView) viewGroup
                .findViewById(R.id.fu_tip_ico);

        netLayout = (RelativeLayout) viewGroup
                .findViewById(R.id.net_tip);
        // The click calls the fragment's startActivity, so the fragment has to be attached to an
        // activity at the moment of the tap.
        netLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Open the Wi-Fi settings screen
                Intent intent;
                // API level 11 and above use the standard settings action. On level 10 or lower,
                // for example SDK_INT 10, the else branch opens the settings app's
                // WirelessSettings screen directly by package and class name.
                if (Build.VERSION.SDK_INT > 10) {
                    intent = new Intent(
                            Settings.ACTION_WIFI_SETTINGS);
                } else {
                    intent = new Intent();
                    ComponentName comp = new ComponentName(
                            "com.android.settings",
                            "com.android.settings.WirelessSettings");
                    intent.setComponent(comp);
                    intent.setAction("android.intent.action.VIEW");
                }
                startActivity(intent);
            }
        });

        // Empty or null text keeps the layout's default message.
        if (mInfo != null && !mInfo.equals("")) {
            tvInfo.setText(mInfo);
        }
        if (mImage != 0) {
            ivIco.setImageResource(mImage);
        }
        // With no listener the retry button is hidden entirely with GONE.
        if (mListener != null) {
            mReTry.setOnClickListener(mListener);
        } else {
            mReTry.setVisibility(View.GONE);
        }

        return viewGroup;
    }

    public void setFragmentMsg(String info) {
        this.mInfo = info;
    }

    public void setFragmentClickListener(View.OnClickListener listener) {
        this.mListener = listener;
    }

    public void setFragmentIco(int image) {
        this.mImage = image;
    }

}
