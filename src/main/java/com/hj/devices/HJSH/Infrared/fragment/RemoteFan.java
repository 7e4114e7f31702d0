/*
 * Shows a fan remote with six fixed buttons and no key grid. onCreateView inflates the layout and
 * keeps the hosting RemoteActivity, then initView points every button at one shared listener. That
 * listener maps the clicked view id to a command name such as "power" or "fanspeed" and passes it
 * to the activity's sendCMD.
 */
package com.hj.devices.HJSH.Infrared.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hj.devices.HJSH.Infrared.activity.RemoteActivity;
import com.hj.devices.HJSH.base.fragment.BaseFragment;
import com.hj.devices.R;

/**
 * 风扇页面
 */

public class RemoteFan extends BaseFragment {

    private View mView;
    private RemoteActivity mActivity;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = View.inflate(getActivity(), R.layout.fragment_remotefan, null);
        // The cast throws ClassCastException if this fragment is hosted by another activity, and
        // the listeners below depend on it.
        mActivity = (RemoteActivity) getActivity();
        initView();
        return mView;
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Tapping the title bar on this page calls the activity's setName.
        mActivity.mAtbTitle.setTitleClickListener(new View.OnClickListener() {//标题栏回调监听
            @Override
            public void onClick(View v) {
                mActivity.setName();
            }
        });

        // Each id wired here must also appear in the switch below, or its tap sends nothing.
        mView.findViewById(R.id.fan_yt_tv).setOnClickListener(mOnClickListener);//摆动
        mView.findViewById(R.id.fan_fl_tv).setOnClickListener(mOnClickListener);//风量
        mView.findViewById(R.id.fan_ds_tv).setOnClickListener(mOnClickListener);//定时
        mView.findViewById(R.id.fan_power_ll).setOnClickListener(mOnClickListener);//开机

        mView.findViewById(R.id.fan_fs_ll).setOnClickListener(mOnClickListener);//风速
        mView.findViewById(R.id.fan_ds_shutdown).setOnClickListener(mOnClickListener);//定时关机
    }


    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // cmd stays empty for any id without a case.
            String cmd = "";
            switch (v.getId()){
                case R.id.fan_yt_tv://摆动
                    cmd = "oscillation";
                    break;
                case R.id.fan_fl_tv://风量
                    cmd = "mode";
                    break;
                case R.id.fan_ds_tv://定时
                    cmd = "timer";
                    break;
                case R.id.fan_power_ll://开关开机
                    cmd = "power";
                    break;
                case R.id.fan_fs_ll://风速
                    cmd = "fanspeed";
                    break;
                case R.id.fan_ds_shutdown://定时关机
                    cmd = "poweroff";
                    break;
            }

            // Returns before sendCMD when no name was chosen.
            if (TextUtils.isEmpty(cmd)){
                return;
            }
            mActivity.sendCMD(cmd);
        }
    };


}
