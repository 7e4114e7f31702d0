/*
 * Prepares the room-selection page in two steps. getData shows a waiting page and, on a background
 * thread, fetches the member's house list over HTTP using a token saved in shared preferences.
 * When that succeeds it stores the list and asks the SDK for the device's status. The status reply
 * splits the device's binding address into vid_hid and shows DevSetSelectHomeFragment once per
 * getData call. Any failure shows tipPage, whose retry button runs getData again.
 */
package com.hj.devices.HJSH.securitySystem.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiCentralControlDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.hj.devices.HJSH.base.BaseFragmentActivity;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.model.GizDeviceData;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.model.UserRoomDataEntity;
import com.hj.devices.HJSH.model.UserRoomMsgDataEntity;
import com.hj.devices.HJSH.model.UserRoomMsgDataEntityConvert;
import com.hj.devices.HJSH.securitySystem.fragment.DevSetSelectHomeFragment;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SecurityUtils;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;
import com.lzy.okgo.OkGo;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

/**
 * 功能描述：选择所在房间
 */

public class DevSetSelectHome extends BaseFragmentActivity {
    public TextView apptitlebar_btn_right;
    public GizDeviceData deviceData;
    /**
     * Assigned on the background thread before the status request is sent, so it is already set
     * when the status reply shows the fragment.
     */
    public List<UserRoomDataEntity> userRoomDataEntityList;
    public GizWifiCentralControlDevice device;
    private static final String TAG = DevSetSelectHome.class.getSimpleName();
    /**
     * Refreshed on every successful status reply, including those that arrive after the fragment
     * is already showing.
     */
    public String[] vid_hid;
    /**
     * Guards against repeated status replies: only the first successful one after getData adds the
     * fragment.
     */
    private boolean homeFragmentShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GizWifiEntity gizWifiEntity = CoralApplication.entity;
        // With no shared entity there is no device to query, so the activity closes before any
        // request is made.
        if (gizWifiEntity == null) {
            finish();
            return;
        }
        device = gizWifiEntity.controlDevice;
        deviceData = gizWifiEntity.deviceData;
        setFragmentActivityTitle("选择房间");
        apptitlebar_btn_right = (TextView) mAtbTitle.findViewById(R.id.apptitlebar_btn_Right);
        apptitlebar_btn_right.setVisibility(View.VISIBLE);
        apptitlebar_btn_right.setText("保存");
        // No separate waiting page is needed here because getData shows it itself.
        getData();

    }

    GizWifiDeviceListener mGizWifiDeviceListener = new GizWifiCentralControlDeviceListener() {
        @Override
        public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
            super.didReceiveData(result, device, dataMap, sn);
            // Any error result shows the failure page, and this also replaces the room page if it
            // is already showing.
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                GizDeviceData data = SecurityUtils.filterDeviceData(dataMap);
                vid_hid = SecurityUtils.analysisBindInfo(data.address);
                SysLog.e(TAG, "获取的网关数据为：" + data.address);
                if (!homeFragmentShown) {
                    homeFragmentShown = true;
                    DevSetSelectHomeFragment fragment = new DevSetSelectHomeFragment();
                    setUpdateSuccessFragment(fragment);
                }
            } else {
                tipPage(AppUtil.getString(R.string.net_error));
            }
        }
    };

    public void getData() {
        // Cleared on each call so that a retry can show the fragment again.
        homeFragmentShown = false;
        setUpdatingFragment(AppUtil.getString(R.string.toast_please_wait));
        try {
            // OkGo's execute() is a blocking call, so the request runs on its own thread rather
            // than the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String login_cookie = SharedPrefData.getString("h5_cookie_string", "");
                    // An empty token means no saved login. Both a toast and a failure page are
                    // shown, and no request is made.
                    if (!TextUtils.isEmpty(login_cookie)) {
                        try {
                            Response response = OkGo.<UserRoomMsgDataEntity>get("https://ihome.example/community/member/all/house")
                                    .headers("X-Auth-Token", login_cookie)
                                    .execute();
                            // Only HTTP 200 is parsed. Any other status closes the response and
                            // shows the failure page, so the status request is never sent.
                            if (200 == response.code()) {
                                try {
                                    UserRoomMsgDataEntity userRoomMsgDataEntity = new UserRoomMsgDataEntityConvert().convertResponse(response);
                                    if (null != userRoomMsgDataEntity) {
                                        userRoomDataEntityList = userRoomMsgDataEntity.getData();
                                        // The device status is requested only after the room list
                                        // has parsed, so the fragment is never added without that
                                        // step having succeeded.
                                        getDeviceStatus(device);
                                        SysLog.e(TAG, "接收到的房间列表为：" + userRoomMsgDataEntity.toString());
                                    }else {
                                        tipPage("获取信息失败！");
                                    }
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                    tipPage("获取信息失败！");
                                }
                            }else {
                                response.close();
                                tipPage("获取信息失败！");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            tipPage("获取信息失败！");
                        }
                    }else {
                        AppUtil.shortToastOnUI("获取登录信息失败！");
                        tipPage("获取登录信息失败，请重新登录！");
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
            tipPage("获取信息失败！");
        }
    }

    //获取设备状态
    private void getDeviceStatus(GizWifiDevice device) {
        // Replies come back to mGizWifiDeviceListener, which decides between the room page and the
        // failure page.
        GizWifiSDKApi.getDeviceStatus(device, mGizWifiDeviceListener);
    }

    /**
     * Each failure path shares this page. Its retry button shows the waiting page and reruns
     * getData, which resets homeFragmentShown.
     */
    private void tipPage(String error) {
        setUpdateNetFailFrament(error, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUpdatingFragment(AppUtil.getString(R.string.toast_please_wait));
                getData();
            }
        });
    }
}
