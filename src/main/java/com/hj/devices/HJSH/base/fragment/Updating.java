/*
 * Loading-state fragment that inflates a fixed layout and, only when a non-empty message was set
 * beforehand, replaces the text of its loading label.
 */
package com.hj.devices.HJSH.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hj.devices.R;

public class Updating extends BFragment {

    private String mInfo;

    public Updating() {
        super();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View viewGroup = inflater.inflate(R.layout.fragment_updating,
                null);
        // With no message the label is never looked up, so the layout's default text stays.
        if (mInfo != null && !mInfo.equals("")) {
            TextView tv = (TextView) viewGroup.findViewById(R.id.fu_tv_loading);
            tv.setText(mInfo);
        }
        return viewGroup;
    }

    public void setFragmentMsg(String info) {
        this.mInfo = info;
    }

}
