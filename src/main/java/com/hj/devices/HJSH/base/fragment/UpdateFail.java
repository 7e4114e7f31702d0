/*
 * Shows a failure screen whose message, button label, icon and retry action come from setters and
 * are applied once, when onCreateView inflates the layout. Call the setters before the view is
 * created, because changing them later does not touch a view that already exists.
 */
package com.hj.devices.HJSH.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hj.devices.R;

public class UpdateFail extends BFragment {

    private View.OnClickListener mListener = null;
    private Button mReTry;
    private String mInfo;
    private String btnTitle;
    private int mImage;

    public UpdateFail() {
        super();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View viewGroup = inflater.inflate(R.layout.fragment_updatefail_hj,
                null);

        TextView tvInfo = (TextView) viewGroup
                .findViewById(R.id.fu_tv_info);
        mReTry = (Button) viewGroup.findViewById(R.id.fu_bn_retry);
        ImageView ivIco = (ImageView) viewGroup
                .findViewById(R.id.fu_tip_ico);
        // A null or empty message leaves whatever text the layout already defines.
        if (mInfo != null && !mInfo.equals("")) {
            tvInfo.setText(mInfo);
        }
        if (btnTitle != null && !btnTitle.equals("")) {
            mReTry.setText(btnTitle);
        }
        // Zero means no icon was set, so the layout's own image stays.
        if (mImage != 0) {
            ivIco.setImageResource(mImage);
        }
        // Without a listener the retry button is removed with GONE, so it takes no space instead
        // of showing a button that does nothing.
        if (mListener != null) {
            mReTry.setOnClickListener(mListener);
        } else {
            mReTry.setVisibility(View.GONE);
        }

        return viewGroup;
    }

    public void setBtnTitle(String title) {
        this.btnTitle = title;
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
