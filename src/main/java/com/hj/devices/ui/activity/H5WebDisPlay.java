package com.hj.devices.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.hj.devices.HJSH.view.WebDisPlay;
import com.hj.devices.R;

/**
 * Shows a page the H5 portal hands over (showH5URLToNative) in the native web screen, with the
 * title the portal gives: extras WEB_URL (inherited, "URL") and WEB_TITLE.
 */
public class H5WebDisPlay extends WebDisPlay {

    public static String WEB_TITLE = "TITLE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(WEB_TITLE);
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.con_title)).setText(title);
        }
    }
}
