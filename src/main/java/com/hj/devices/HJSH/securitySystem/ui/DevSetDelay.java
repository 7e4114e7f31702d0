/*
 * Reads the delay settings for arming from the central-control device and shows them. onCreate
 * takes the device from the application-wide entity, shows a waiting page and calls getData to
 * send the read request. The reply arrives in the listener. A well-formed reply replaces the
 * waiting page with DevSetDelayFragment; anything else shows a failure page. The retry button on
 * each failure page repeats the same waiting-page-then-getData step. The public fields are left
 * holding the device and the last verified reply.
 */
package com.hj.devices.HJSH.securitySystem.ui;

import android.os.Bundle;
import android.view.View;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiCentralControlDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.hj.devices.HJSH.base.BaseFragmentActivity;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.securitySystem.fragment.DevSetDelayFragment;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SecurityUtils;
import com.hj.devices.utils.ValueConverter;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 功能描述：中控布防的延迟设置
 */
public class DevSetDelay extends BaseFragmentActivity {
    /**
     * Set once in onCreate from CoralApplication.entity and used as the target of every getData
     * request.
     */
    public GizWifiCentralControlDevice device;
    /**
     * Overwritten by every successful reply with sn 6666 before it is checked, so after a rejected
     * reply it may be null or shorter than 10 bytes.
     */
    public byte[] bytes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragmentActivityTitle("布防设置");
        GizWifiEntity gizWifiEntity = CoralApplication.entity;
        // With no shared entity there is no device to write to, so the activity closes, and the
        // return keeps getData from running.
        if (gizWifiEntity == null) {
            finish();
            return;
        }
        device = gizWifiEntity.controlDevice;
        setUpdatingFragment(AppUtil.getString(R.string.toast_please_wait));
        getData();

    }

    /**
     * Only sn 6666 is handled; a reply with any other sn leaves the waiting page on screen.
     */
    GizWifiDeviceListener mGizWifiCentralControlDeviceListener = new GizWifiCentralControlDeviceListener() {
        @Override
        public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
            super.didReceiveData(result, device, dataMap, sn);
            switch (sn) {
                case 6666:
                    if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                        bytes = SecurityUtils.verificationCode(dataMap);
                        // A reply is accepted only if it has at least 10 bytes and its first byte
                        // is 69. Everything from index 10 on is copied out, so a 14-byte reply
                        // yields 4 bytes.
                        if (bytes != null && bytes.length >= 10 && 69 == bytes[0]) {
                            byte[] str_delay = new byte[bytes.length - 10];
                            ValueConverter.byte2HexStrHH(bytes);
                            System.arraycopy(bytes, 10, str_delay, 0, str_delay.length);
                            ValueConverter.byteToString(str_delay);
                            DevSetDelayFragment fragment = new DevSetDelayFragment();
                            setUpdateSuccessFragment(fragment);
                        } else {
                            // The SDK reported success but the payload failed the check above, so
                            // a generic failure page is shown instead of the network error page.
                            setUpdateNetFailFrament("获取失败", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setUpdatingFragment(AppUtil.getString(R.string.toast_please_wait));
                                    getData();
                                }
                            });
                        }
                    } else {
                        setUpdateNetFailFrament(AppUtil.getString(R.string.net_error), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setUpdatingFragment(AppUtil.getString(R.string.toast_please_wait));
                                getData();
                            }
                        });

                    }
                    break;
            }


        }
    };


    /**
     * 从中控读取延迟设置
     */
    public void getData() {
        // Sends the attribute read command with argument 0x01; DevSetHome sends the same command
        // with 0x02.
        GizWifiSDKApi.write(GizWifiSDKApi.get_center_device_Attributes_05, (byte) 0x01, device, mGizWifiCentralControlDeviceListener);
    }

}
