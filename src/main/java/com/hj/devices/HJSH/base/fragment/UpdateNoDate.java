/*
 * Empty-state fragment that shows a message and an optional action button, both taken from fields
 * set through setters before onCreateView runs. Only a non-empty btn_str replaces the button
 * label, and with no listener the button is hidden with GONE instead of showing with no action.
 */
package com.hj.devices.HJSH.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.hj.devices.R;

public class UpdateNoDate extends BFragment {

    private View.OnClickListener mListener = null;
    private Button mAdd;
    private String mInfo;
    private String btn_str;

    public UpdateNoDate() {
        super();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View viewGroup = inflater.inflate(R.layout.fragment_updatenodate,
                null);

        TextView tvInfo = (TextView) viewGroup
                .findViewById(R.id.fu_tv_info);
        // Unlike the failure screens, this layout's button id is fu_bn_add and it has no icon to
        // configure.
        mAdd = (Button) viewGroup.findViewById(R.id.fu_bn_add);
        if (mInfo != null && !mInfo.equals("")) {
            tvInfo.setText(mInfo);
        }
        if (btn_str != null && !btn_str.equals("")) {
            mAdd.setText(btn_str);
        }
        if (mListener != null) {
            mAdd.setOnClickListener(mListener);
        } else {
            mAdd.setVisibility(View.GONE);
        }

        return viewGroup;
    }

    public void setFragmentMsg(String info) {
        this.mInfo = info;
    }

    public void setFragmentClickListener(View.OnClickListener listener) {
        this.mListener = listener;
    }

    public void setButtonStr(String btn_str) {
        this.btn_str = btn_str;
    }

}
