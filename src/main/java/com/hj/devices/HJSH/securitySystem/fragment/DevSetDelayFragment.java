/*
 * Lets the user pick an arming delay and sends it to a central-control device. onCreateView
 * borrows the host activity's attribute array and device, reads the current delay from index 4,
 * and SecurityTimeSelect shows it. Each tap on a preset, or a custom value from the dialog,
 * updates both the widget and mTime. The confirm button calls upData, which sends a payload built
 * from the array through GizWifiSDKApi.write. The listener then writes the delay into index 4 of
 * the shared array and closes the activity, but only on a successful reply with sn 6666.
 */
package com.hj.devices.HJSH.securitySystem.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiCentralControlDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.base.fragment.BaseFragment;
import com.hj.devices.HJSH.securitySystem.ui.DevSetDelay;
import com.hj.devices.HJSH.smarthome.ui.SecurityTimeSelect;
import com.hj.devices.HJSH.view.SecurityDialog;
import com.hj.devices.R;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SecurityUtils;
import com.hj.devices.utils.ValueConverter;

import java.util.concurrent.ConcurrentHashMap;

public class DevSetDelayFragment extends BaseFragment implements  View.OnClickListener{
    private DevSetDelay activity;
    public SecurityTimeSelect timeSelect;
    private byte[] bytes;
    private GizWifiCentralControlDevice device;
    private int mTime = 0;

    View view;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only once and then reused, so if onCreateView runs again, initView
        // binds the same widgets again and re-reads the delay from the array.
        if (view == null) {
            view = View.inflate(getActivity(), R.layout.fragment_set_delay, null);
        }
        activity = (DevSetDelay) getActivity();

        // This is the activity's own array, not a copy; the new delay is written into it in
        // place once the device confirms the change.
        bytes=activity.bytes;
        device=activity.device;
        initView();

        return view;
    }

    private ImageView select_iv0,select_iv1,select_iv2,select_iv3;
    private TextView select_tv0,select_tv1,select_tv2,select_tv3;
    private Button set_home_btn;
    private void initView() {
        select_iv0 = (ImageView) view.findViewById(R.id.select_iv0);
        select_tv0 = (TextView) view.findViewById(R.id.select_tv0);
        select_iv1 = (ImageView) view.findViewById(R.id.select_iv1);
        select_tv1 = (TextView) view.findViewById(R.id.select_tv1);
        select_iv2 = (ImageView) view.findViewById(R.id.select_iv2);
        select_tv2 = (TextView) view.findViewById(R.id.select_tv2);
        select_iv3 = (ImageView) view.findViewById(R.id.select_iv3);
        select_tv3 = (TextView) view.findViewById(R.id.select_tv3);
        set_home_btn = (Button) view.findViewById(R.id.set_home_btn);

        timeSelect = new SecurityTimeSelect(select_iv0, select_tv0, select_iv1, select_tv1, select_iv2, select_tv2, select_iv3,
                select_tv3);
        // Seeds mTime from index 4 of the shared array. upData compares against this same index
        // and the listener writes to it, so the screen opens on the value last confirmed by the
        // device.
        mTime=SecurityUtils.byte2Int(bytes,4,1);
        timeSelect.selectTime(mTime);
        select_iv0.setOnClickListener(this);
        select_iv1.setOnClickListener(this);
        select_iv2.setOnClickListener(this);
        select_iv3.setOnClickListener(this);

        set_home_btn.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The presets set the widget and mTime together, so the confirm button always sends
            // what the user sees selected.
            case R.id.select_iv0:
                timeSelect.selectTime(0);
                mTime = 0;
                break;
            case R.id.select_iv1:
                timeSelect.selectTime(30);
                mTime = 30;
                break;
            case R.id.select_iv2:
                timeSelect.selectTime(45);
                mTime = 45;
                break;
            case R.id.select_iv3:
                SecurityDialog.show_DialogEt(getActivity(), new SecurityDialog.DialogListener() {
                    @Override
                    public void mListener(boolean isEdit, boolean Ok, String text) {
                        if (Ok) {
                            if (TextUtils.isEmpty(text)){
                                AppUtil.shortToast("请输入布防时间");
                                return;
                            }
                            // Only values above 60 are rejected. For example, 61 shows a toast and
                            // keeps the previous choice, while 60 is accepted and shown by
                            // selectTime(60).
                            int time=Integer.parseInt(text);
                            if(time>60){
                                AppUtil.shortToast("请输入正确格式的布防延时");
                                return;
                            }
                            timeSelect.selectTime(time);
                            mTime = time;
                        }
                    }
                });
                break;
            case R.id.set_home_btn:
                upData();
                break;
        }

    }
    private void upData() {

        // If the chosen delay equals the stored one (stored 30, user picks 30), nothing is sent
        // and the activity finishes with the success toast.
        int defense_delay= ValueConverter.byte2IntHH(new byte[]{bytes[4]});
        if(mTime==defense_delay){//没有修改直接返回
            AppUtil.shortToast("修改成功");
            getActivity().finish();
            return;
        }
        byte[] bytes_time = ValueConverter.int2ByteHH(mTime);
        byte[] sendByte=new byte[bytes.length-3];
        // The new delay is set in the payload after the copy. Only element 3
        // of the converted int is stored, so one byte of mTime is sent.
        System.arraycopy(bytes,3,sendByte,0,sendByte.length);
        // The copy maps sendByte[i] to bytes[i + 3], so index 1 is the slot for bytes[4]. For a
        // 10-byte array, sendByte has 7 bytes holding bytes[3..9], with the delay replaced.
        sendByte[1]=bytes_time[3];
        GizWifiSDKApi.write(GizWifiSDKApi.alter_center_device_Attributes_07, sendByte, device, mGizWifiCentralControlDeviceListener);

    }

    /**
     * Passed to write as the callback. Only replies with sn 6666 are handled; any other sn falls
     * through the switch with no effect.
     */
    GizWifiDeviceListener mGizWifiCentralControlDeviceListener = new GizWifiCentralControlDeviceListener() {

        public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap,
                                   int sn) {
            super.didReceiveData(result, device, dataMap, sn);
            switch (sn) {
                case 6666:
                    if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS && sn == 6666) {
                        byte[] VerificationCode=SecurityUtils.verificationCode(dataMap);
                        ValueConverter.byte2HexStrHH(VerificationCode);
                        // The shared array is updated only after the device succeeds. After a
                        // failure it still holds the old delay, so reopening the screen shows what
                        // the device actually has.
                        DevSetDelayFragment.this.bytes[4] = ValueConverter.int2ByteHH(DevSetDelayFragment.this.mTime)[3];
                            AppUtil.shortToast("修改成功");
                            getActivity().finish();
                    }else{
                        AppUtil.shortToast("修改失败");
                    }
                    break;

            }
        }
    };

}
