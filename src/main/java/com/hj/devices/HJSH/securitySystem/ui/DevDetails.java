/*
 * Security home screen for the central control gateway held in CoralApplication.entity. When
 * onStart has no pending target, it asks for the gateway status twice: once through getBindInfo on
 * a new thread and once through getDevData. When a target comes from a push did or an app-run MAC,
 * it lists the bound devices, finds the match, subscribes if needed and then calls getBindInfo.
 * Each successful path stores the device and its data in CoralApplication.entity, sets
 * devicesOnlineOrOffFlag and swaps in DevDetailsFragment. The SharedPrefData flags action_tag and
 * GizWifiCentralControlDevice_tag are one-shot signals: onStart consumes them and onPause clears
 * them.
 */
package com.hj.devices.HJSH.securitySystem.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiCentralControlDeviceListener;
import com.hj.devices.HJSH.base.BaseFragmentActivity;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.interfaces.GizListener;
import com.hj.devices.HJSH.model.GIZAlarmInfo;
import com.hj.devices.HJSH.model.GizDeviceData;
import com.hj.devices.HJSH.model.GizPushInfo;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.securitySystem.fragment.DevDetailsFragment;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SecurityUtils;
import com.hj.devices.utils.SharedPrefData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DevDetails extends BaseFragmentActivity {

    public List<GIZAlarmInfo> mInfos = new ArrayList<>();

    private PopupWindow pw;
    private ImageView im_Right;
    /**
     * mType and mMac are filled only in onStart, and only while action_tag is set.
     */
    public String mType;
    public String mMac;

    private GizPushInfo info;
    /**
     * Reread from SharedPrefData on each onStart, falling back to the fixed default when no userId
     * is stored.
     */
    public int uid;
    public String info_did;
    private DevDetailsFragment fragment;

    /**
     * True only when the gateway is online for control: controlled and subscribed in onStart,
     * getDevData and getBindInfo, or accepted as controlled or online in getBoundDevices. The
     * title-bar icon opens the settings popup only while this is true.
     */
    public boolean devicesOnlineOrOffFlag = false;

    /**
     * Stays 0 until getDevData's listener first reports success, then becomes 1. Later status
     * reports to that listener are ignored, so it builds the fragment at most once.
     */
    int tag = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragmentActivityTitle("安防");
        im_Right = (ImageView) mAtbTitle.findViewById(R.id.apptitlebar_im_Right);
        // Back closes the screen after a 200 ms delay rather than at once.
        mAtbTitle.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 200);
            }
        });
        im_Right.setImageResource(R.drawable.security_set_up_new);
        im_Right.setVisibility(View.VISIBLE);
        im_Right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(devicesOnlineOrOffFlag){
                    showPop();
                }else {
                    AppUtil.shortToast("设备离线！");

                }

            }
        });
        // A waiting fragment stays visible until one of the onStart paths replaces it.
        setUpdatingFragment(AppUtil.getString(R.string.toast_please_wait));
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs each time the screen becomes visible, so the target is worked out again on
        // every return.
        uid = SharedPrefData.getInt("userId",261870);
        info_did = SharedPrefData.getString("GizPushInfo_did", "");
        // The stored did is cleared right after reading, so a push target is acted on only once.
        SharedPrefData.putString("GizPushInfo_did","");
        info = null;
        if (!TextUtils.isEmpty(info_did)) {
            info = new GizPushInfo();
            info.did = info_did;
        }
        if(CoralApplication.entity == null){
            CoralApplication.entity = new GizWifiEntity();
        }
        // This tag is turned into action_tag, so both requests take the same MAC-based path below.
        if(SharedPrefData.getBoolean("GizWifiCentralControlDevice_tag",false)){
            SharedPrefData.putBoolean("GizWifiCentralControlDevice_tag",false);
            SharedPrefData. putBoolean("action_tag",true);
        }
        // An app-run request overrides a push. info is replaced by a MAC-only GizPushInfo, so a
        // did read above is dropped. For example, with both a stored did and action_tag set, only
        // the MAC is searched for.
        if(SharedPrefData.getBoolean("action_tag", false)){
            mMac = SharedPrefData.getString("AppRunParamDeviceMac", "");
            mType = SharedPrefData.getString("AppRunParamDeviceType","");
            info = new GizPushInfo();
            info.mac = mMac;
        }

            // Always non-null at this point, because the check above creates the entity when it is
            // missing.
            if(CoralApplication.entity!=null){
                GizWifiCentralControlDevice controlDevice =CoralApplication.entity.controlDevice;

                if(controlDevice!=null){
                    // Only a controlled and subscribed gateway counts as online. Otherwise the
                    // fragment is shown at once with the flag false, without asking the SDK
                    // anything.
                    if(controlDevice.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled && controlDevice.isSubscribed()){
                        devicesOnlineOrOffFlag = true;
                        if(info == null){
                            // Both status requests start here. getBindInfo runs on a new thread
                            // and getDevData runs from the main thread, and each listener installs
                            // a fragment, so the fragment can be replaced twice.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    getBindInfo();
                                }
                            }).start();
                            getDevData();
                        }else{
                            getBoundDevices(info);
                        }
                    }else {
                        devicesOnlineOrOffFlag = false;
                        fragment = new DevDetailsFragment();
                        setUpdateSuccessFragment(fragment);
                    }
                }else {
                    AppUtil.shortToast("数据异常！");
                    finish();
                }
            }


    }

    //获取设备的实时状态
    private void getDevData(){
        // Registers a central-control listener for the current gateway. filterDeviceData turns the
        // raw data map into GizDeviceData before the result code is checked, but the data is kept
        // only on success.
        GizWifiSDKApi.getDeviceStatus(CoralApplication.entity.controlDevice, new GizWifiCentralControlDeviceListener(){
            @Override
            public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
                super.didReceiveData(result, device, dataMap, sn);

                GizDeviceData mGizDeviceData = SecurityUtils.filterDeviceData(dataMap);
                if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                    if(tag == 0){
                        if(CoralApplication.entity == null){
                            CoralApplication.entity = new GizWifiEntity();
                        }
                        // The reported device replaces the stored one, cast on the assumption that
                        // it is a central control device.
                        CoralApplication.entity.controlDevice = (GizWifiCentralControlDevice)device;
                        CoralApplication.entity.deviceData = mGizDeviceData;
                        if(device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled && device.isSubscribed()){
                            devicesOnlineOrOffFlag = true;
                        }else {
                            devicesOnlineOrOffFlag = false;
                        }
                        fragment = new DevDetailsFragment();
                        setUpdateSuccessFragment(fragment);
                        tag = 1;
                    }

                }
            }

        });
    }


    private void getBindInfo() {
        // The listener gets data already converted to GizDeviceData and stores it with the device
        // whatever state the device reports. The fragment swap is posted with
        // AppUtil.runOnUiThread so it happens on the main thread.
        GizWifiSDKApi.getDeviceStatus(CoralApplication.entity.controlDevice,true,new GizListener.didReceiveData() {
            @Override
            public void onDidReceiveData(GizWifiErrorCode result, GizWifiDevice device, GizDeviceData deviceData, int sn) {
                if(CoralApplication.entity == null){
                    CoralApplication.entity = new GizWifiEntity();
                }
                CoralApplication.entity.deviceData = deviceData;
                CoralApplication.entity.controlDevice = (GizWifiCentralControlDevice)device;
                if(device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled && device.isSubscribed()){
                    devicesOnlineOrOffFlag = true;
                }else {
                    devicesOnlineOrOffFlag = false;
                }
                AppUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fragment = new DevDetailsFragment();
                        setUpdateSuccessFragment(fragment);
                    }
                });
            }

            @Override
            public void onFailure(String errorMsg, int code) {
                // Failure still installs DevDetailsFragment, so the screen leaves the waiting
                // state with whatever entity data is already present.
                fragment = new DevDetailsFragment();
                setUpdateSuccessFragment(fragment);
            }
        });
    }

    private void getBoundDevices(final GizPushInfo info) {
        // Lists the devices bound to the stored SDK uid and token. Once the loop finishes, a
        // non-null did means at least one device matched the target by MAC or by did.
        GizWifiSDKApi.getBoundDevices(SharedPrefData.getString("WifiSDK_uid", ""),
                SharedPrefData.getString("WifiSDK_token", ""), false, new GizListener.didDiscovered() {
                    @Override
                    public void onDidDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {

                        String did = null;
                        for (int i = 0; i < deviceList.size(); i++) {
                            GizWifiDevice mGizWifiDevice = deviceList.get(i);

                            // On the push path info.mac is null, so equals(null) is false and
                            // matching uses the did alone. On the MAC path info.did is null, so
                            // matching uses the MAC alone.
                            if (mGizWifiDevice.getMacAddress().equals(info.mac) || mGizWifiDevice.getDid().equals(info.did)) {
                                did = info.mac;
                                if(TextUtils.isEmpty(did)){
                                    did = info.did;
                                }
                                // This accepts a controlled or merely online device, which is
                                // looser than the controlled-and-subscribed check in onStart.
                                if (mGizWifiDevice.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled ||
                                        mGizWifiDevice.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOnline) {
                                    if(CoralApplication.entity == null){
                                        CoralApplication.entity = new GizWifiEntity();
                                    }
                                    CoralApplication.entity.controlDevice = (GizWifiCentralControlDevice) mGizWifiDevice;
                                    // A device that is already subscribed goes straight to
                                    // getBindInfo. Otherwise subscribing comes first, and
                                    // mGizWifiDeviceListener continues with getBindInfo on
                                    // success.
                                    if (mGizWifiDevice.isSubscribed()) {
                                        getBindInfo();
                                        return;
                                    } else {
                                        GizWifiSDKApi.setSubscribe(mGizWifiDevice, mGizWifiDeviceListener);
                                        return;
                                    }
                                }
                            }

                        }
                        // Reached when no online match returned early. For a MAC target, the
                        // unbound toast appears only if nothing matched at all; a matched but
                        // offline device ends the screen with the offline toast.
                        if(!TextUtils.isEmpty(info.mac)) {
                            if(TextUtils.isEmpty(did)){
                                mShowToast();
                            }else {
                                AppUtil.shortToast("设备离线！");
                                finish();
                            }
                        }else {
                            // Push path with no online match: the flag is cleared and the screen
                            // closes with the not-bound toast.
                            SharedPrefData.putBoolean("action_tag", false);
                            AppUtil.shortToast("该账户未绑定此网关");
                            finish();
                        }

                    }

                    @Override
                    public void onFailure(String errorMsg, int code) {
                        // Any listing failure clears action_tag and closes the screen, showing the
                        // SDK message when there is one and the not-bound text otherwise.
                        SharedPrefData.putBoolean("action_tag", false);
                        if(TextUtils.isEmpty(errorMsg)){
                            AppUtil.shortToast("该账户未绑定此网关");
                        }else {
                            AppUtil.shortToast(errorMsg);
                        }
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Clearing both flags here means leaving the screen cancels any pending app-run request,
        // so the next onStart only acts on a new one.
        SharedPrefData.putBoolean("action_tag", false);
        SharedPrefData.putBoolean("GizWifiCentralControlDevice_tag",false);
    }

    /**
     * Toasts and closes only while action_tag is still set. Otherwise it does nothing and the
     * waiting fragment stays on screen.
     */
    private void mShowToast(){
        if(SharedPrefData.getBoolean("action_tag",false)){
            SharedPrefData.putBoolean("action_tag",false);
            AppUtil.shortToast("该用户未绑定此网关");
            finish();
        }

    }

    /**设置弹出窗口*/
    private void showPop() {
        // 弹出总自定义View
        View parent = View.inflate(this,R.layout.pop_add_dev, null);

        // A new PopupWindow is built on every tap and anchored below the title-bar icon.
        pw = new PopupWindow(parent,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        if(pw.isShowing()) return;

        pw.setFocusable(true);
        // Focusable with a background drawable set, so a touch outside the popup or the back key
        // dismisses it.
        pw.setBackgroundDrawable(new ColorDrawable());
        pw.showAsDropDown(im_Right);
        // 子元素点击事件
        parent.findViewById(R.id.pop_devs_add_wg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each menu item dismisses the popup before opening its screen: DevSetHome,
                // DevSetDelay or ChildDevs.
                pw.dismiss();
                Intent intent1 = new Intent(DevDetails.this,DevSetHome.class);
                startActivity(intent1);
            }
        });
        parent.findViewById(R.id.pop_devs_add_sxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw.dismiss();
                Intent intent1 = new Intent(DevDetails.this,DevSetDelay.class);
                startActivity(intent1);
            }
        });
        parent.findViewById(R.id.pop_devs_add_hy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw.dismiss();
                Intent intent1 = new Intent(DevDetails.this,ChildDevs.class);
                startActivity(intent1);
            }
        });
    }

    /**
     * Used by getBoundDevices when the matched gateway is not yet subscribed. A successful
     * subscription continues into getBindInfo, and a failure shows a toast and closes the screen.
     */
    GizWifiCentralControlDeviceListener mGizWifiDeviceListener = new GizWifiCentralControlDeviceListener() {
        @Override
        public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                getBindInfo();
            } else {
                AppUtil.shortToast("订阅失败");
                finish();
            }
        }

    };
}
