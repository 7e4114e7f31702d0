/*
 * Shows one merged device list built from three sources that answer through mDevListener:
 * subscribed devices from GetDevsLogic, NewDevicesEntity records and YkDevice devices. Each answer
 * raises getCount and each failure also raises mFailureCount. reflushPage acts only once getCount
 * reaches 3, so every load or retry must zero both counters before calling logic.getDevices.
 * filterDevice merges the sources into a single list, online entries first, and the fragment
 * renders it. Token problems lead to a retry that registers a user on a worker thread and restarts
 * the load. Live updates from onGetReceiveDataSuccess and onReceiveMsg patch entries in place.
 */
package com.hj.devices.HJSH.securitySystem.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.google.gson.Gson;
import com.hj.devices.HJSH.Infrared.activity.InfraredAdd;
import com.hj.devices.HJSH.base.BaseFragmentActivity;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.model.GizDeviceData;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.model.NewDevicesEntity;
import com.hj.devices.HJSH.securitySystem.fragment.DevListFragment;
import com.hj.devices.HJSH.securitySystem.logichelper.GetDevsLogic;
import com.hj.devices.HJSH.smarthome.ui.smartHomeHelpActivity;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SecurityUtils;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;
import com.lzy.okgo.OkGo;
import com.dorlavex.yaokansdk.callback.YaokanSDKListener;
import com.dorlavex.yaokansdk.manager.Yaokan;
import com.dorlavex.yaokansdk.model.YkDevice;
import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备列表
 *
 */
public class DevList extends BaseFragmentActivity implements YaokanSDKListener {
    private static final String TAG = "DevList";
    private DevListFragment fragment;
    /**
     * Created in onCreate with mDevListener, so every result of logic.getDevices comes back
     * through that listener.
     */
    public GetDevsLogic logic;
    /**
     * filterDevice leaves this either empty or holding one merged list at index 0, which
     * onGetReceiveDataSuccess reads; checkDevIsNull also accepts a second list.
     */
    public List<List<GizWifiEntity>> mAllDeviceList = new ArrayList();//设备
    public List<GizWifiEntity> mJZYDeviceList = new ArrayList();//聚众云设备列表
    public List<YkDevice> mYKDeviceList = new ArrayList();//遥看设备列表
    public List<NewDevicesEntity> newDevicesEntityList = new ArrayList();//新设备列表
    private PopupWindow pw;
    private ImageView im_right;
    /**
     * Reset to false in onStart, so the first getDeviceData relies on the updating page, and later
     * calls open a progress dialog instead.
     */
    private boolean notFirstFlag;//不是第一次进入这个页面
    /**
     * True until showFragment installs the fragment; after that, refreshes only notify the
     * adapter.
     */
    private boolean isCreateFragement;//是否需要首次显示设备页面
    /**
     * Number of sources that failed in the current load; 3 means every source failed.
     */
    private int mFailureCount = 0;
    /**
     * Number of sources that have answered in the current load, counting both successes and
     * failures; reflushPage waits for 3.
     */
    private int getCount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragmentActivityTitle("智能家居");
        im_right = (ImageView) mAtbTitle.findViewById(R.id.apptitlebar_im_Right);
        im_right.setVisibility(View.VISIBLE);
        // mDevListener is a field initializer, so it already exists when passed here.
        logic = new GetDevsLogic(mDevListener);
        // The title bar's right icon opens the add-device popup.
        im_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop();
            }
        });
    }


    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    protected void onStart() {
        super.onStart();
        CoralApplication.fromSmartHomeToH5WebPageFlag = true;
        // Every onStart shows the loading page and creates a fresh fragment, then resets the flags
        // so the first result installs it.
        setUpdatingFragment(AppUtil.getString(R.string.toast_please_wait));
        fragment = new DevListFragment();
        notFirstFlag = false;
        isCreateFragement = true;
        // Registers this activity for YaokanSDKListener callbacks; onDestroy removes it.
        Yaokan.instance().addSdkListener(this);
        getDeviceData();
    }

    /**
     * Starts a full reload: clears the source lists, zeroes both counters, then asks logic for
     * devices; results arrive in mDevListener.
     */
    public void getDeviceData() {

        mAllDeviceList.clear();
        mJZYDeviceList.clear();
        mYKDeviceList.clear();
        newDevicesEntityList = new ArrayList();
        mFailureCount = 0;
        getCount = 0;
        if(notFirstFlag) {
            //第一次不显示加载对话框
            AppUtil.openPragressDialog(DevList.this,null,"请稍后");
        }
        notFirstFlag = true;
        logic.getDevices();
    }


    /**
     * 刷新页面控制入口
     */
    private void showFragment() {
        // The first call swaps the loading page for the fragment; later calls only ask an existing
        // adapter to redraw.
        if (isCreateFragement) {
            setUpdateSuccessFragment(fragment);
            isCreateFragement = false;
        } else {
            if (fragment.adapter != null) {
                fragment.adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * When checkDevIsNull finds no devices, it first shows the no-data page, and this method then
     * replaces it with a failure page. The failure page's retry reloads without the progress
     * dialog. If devices remain, they are simply shown.
     */
    private synchronized void showFailureFragment(String content) {
        if (checkDevIsNull(mAllDeviceList)) {
            setUpdateNetFailFrament("" + content, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setUpdatingFragment(AppUtil.getString(R.string.toast_please_wait));
                    // Resetting both counters lets reflushPage count the retried load from zero.
                    getCount = 0;
                    mFailureCount = 0;
                    logic.getDevices();
                }
            });
        } else {
            showFragment();
        }
    }

    /**
     * Returns true when the outer list is empty, or when its single list or both of its two lists
     * are empty. For example, [[],[a]] gives false. With more than two lists, only the outer size
     * counts. As a side effect, a true result switches to the no-data page, whose button opens the
     * add popup.
     */
    public boolean checkDevIsNull(List<List<GizWifiEntity>> deviceList) {
        boolean isNull = deviceList == null || (deviceList != null && deviceList.size() <= 0) ? true : false;

        if (deviceList.size() == 1) {//没有分享的设备

            List<GizWifiEntity> privates = deviceList.get(0);
            isNull = privates == null || (privates != null && privates.size() <= 0) ? true : false;

        }
        if (deviceList.size() == 2) {

            List<GizWifiEntity> privates = deviceList.get(0);
            List<GizWifiEntity> shareList = deviceList.get(1);
            boolean isnull_p = privates == null || (privates != null && privates.size() <= 0) ? true : false;
            boolean isnull_s = shareList == null || (shareList != null && shareList.size() <= 0) ? true : false;

            isNull = isnull_p && isnull_s;

        }
        if (isNull) {
            setUpdateNoDataFragment(AppUtil.getString(R.string.security_system_null), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPop();
                }
            });
        }
        return isNull;
    }

    /**
     * Rebuilds mAllDeviceList from the three source lists. It also ends the pull-to-refresh and
     * closes any progress dialog, so every call marks the end of a load step.
     */
    public void filterDevice() {//过滤出不同种类的设备

        mAllDeviceList.clear();

        if (fragment.mPullToRefresh != null) {
            fragment.mPullToRefresh.onRefreshComplete();
        }
        AppUtil.closePragressDialog();

        ArrayList<GizWifiEntity> offlines = new ArrayList<GizWifiEntity>();
        ArrayList<GizWifiEntity> onlines = new ArrayList<GizWifiEntity>();

        //遍历聚众云设备
        if(mJZYDeviceList != null && mJZYDeviceList.size()> 0){
            for (int index = 0; index < mJZYDeviceList.size(); index++) {
                GizWifiEntity entity = mJZYDeviceList.get(index);
                GizWifiCentralControlDevice gizWifiDevice = entity.controlDevice;
                // Unbound devices are skipped entirely and appear in neither list.
                if (gizWifiDevice.isBind()) {

                    GizWifiDeviceNetStatus status = gizWifiDevice.getNetStatus();
                    // A device counts as online only when it is subscribed and its status is
                    // Controlled or Online; bound but unsubscribed devices go to offlines.
                    if (status == GizWifiDeviceNetStatus.GizDeviceControlled && gizWifiDevice.isSubscribed()) {
                        onlines.add(entity);
                    } else if (status == GizWifiDeviceNetStatus.GizDeviceOnline && gizWifiDevice.isSubscribed()) {
                        onlines.add(entity);
                    } else {
                        offlines.add(entity);
                    }
                }
            }
        }
        if(newDevicesEntityList != null && newDevicesEntityList.size() > 0){
            for (int i = 0; i < newDevicesEntityList.size(); i++) {
                NewDevicesEntity entity = newDevicesEntityList.get(i);
                // Each wrapper carries only one source field, so code such as
                // onGetReceiveDataSuccess tells sources apart by which field is set.
                GizWifiEntity gizWifiEntity = new GizWifiEntity();
                gizWifiEntity.newDevicesEntity = entity;
                String status = entity.getStatus();
                // Only the status "1" counts as online; any other value, including null, counts as
                // offline.
                if("1".equals(status)){
                    onlines.add(gizWifiEntity);
                }else{
                    offlines.add(gizWifiEntity);
                }
            }
        }
        //遍历遥看设备
        if(mYKDeviceList != null && mYKDeviceList.size() > 0){
            for (int index = 0; index < mYKDeviceList.size(); index++) {
                YkDevice entity = mYKDeviceList.get(index);
                GizWifiEntity gizWifiEntity = new GizWifiEntity();
                gizWifiEntity.ykDevice = entity;
                if(entity.isOnline()) {
                    onlines.add(gizWifiEntity);
                }else{
                    offlines.add(gizWifiEntity);
                }

            }
        }
        // Appends offlines after onlines. For example, 2 online and 3 offline give one list of 5,
        // with the online devices at positions 0 and 1.
        for (int i = 0; i < offlines.size(); i++) {
            onlines.add(offlines.get(i));
        }
        // Adds the list only when there is at least one device, so an mAllDeviceList size of 0 in
        // reflushPage means no device from any source.
        if(onlines.size() > 0 || offlines.size() > 0){
            mAllDeviceList.add(onlines);
        }
    }

    /**
     * Runs on a new thread. If a stored token exists and SecurityUtils.checkTimedOut() returns
     * false, it does nothing. Otherwise, when a phone is stored, it posts the phone to the
     * registration endpoint. On a 201 answer it stores the uid, token and time, binds the channel
     * and restarts the load. Any other code closes the activity. JSON or IO errors show the
     * failure page again, and an empty phone leaves the loading page as it is.
     */
    private void registeredUserGIZ() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    String token = SharedPrefData.getString("WifiSDK_token", "");
                    String user_phone = SharedPrefData.getString("h5_user_phone", "");

                    if (!TextUtils.isEmpty(token)) {
                        if (!SecurityUtils.checkTimedOut()) {
                            return;
                        }
                    }

                    if (!TextUtils.isEmpty(user_phone)) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("phone_id", user_phone);
                        map.put("phone", user_phone);
                        try {
                            Gson gson = new Gson();
                            Response response = OkGo.post("https://api.gizwits.com/app/users")//
                                    .upJson(gson.toJson(map))
                                    .headers("X-Gizwits-Application-Id", "YOUR_GIZWITS_APP_ID")
                                    .execute();

                            // Only HTTP 201 counts as success; any other status ends the activity.
                            if (201 == response.code()) {//成功
                                try {
                                    SysLog.e(TAG,"返回的数据为1111：上传的参数为："+response.body());
                                    JSONObject gizObejct = new JSONObject(response.body().string());
                                    if (gizObejct != null) {
                                        String uid = gizObejct.getString("uid");
                                        String v_token = gizObejct.getString("token");
                                        SharedPrefData.putString("WifiSDK_uid", uid);
                                        SharedPrefData.putString("WifiSDK_token", v_token);
                                        // giz_time holds the current time in milliseconds, stored
                                        // alongside the new token.
                                        SharedPrefData.putLong("giz_time", (new Date()).getTime());
                                        //绑定channelID
                                        GizWifiSDKApi.channelIDBind(v_token, "", new GizWifiSDKListener() {});
                                        // Pending work is removed and both counters reset
                                        // before reloading, so the fresh load counts its three
                                        // answers from zero.
                                        logic.removedRun();
                                        getCount = 0;
                                        mFailureCount = 0;
                                        logic.getDevices();
                                    }else{
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    showRegisterFailure();
                                }
                            }else{
                                response.close();
                                finish();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            showRegisterFailure();
                        }
                    }

                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Called from the registration worker thread, so it posts tokenIsNull to the UI thread through
     * AppUtil.
     */
    private void showRegisterFailure() {
        AppUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDevListener.tokenIsNull();
            }
        });
    }

    /**
     * 显示
     */
    private void showPop() {
        //        设置contentView
        View contentView = View.inflate(this, R.layout.pop_add_dev_new, null);
        // A new popup is built on every call, with three entries: gateway scan, infrared add and
        // help.
        pw = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        if (pw.isShowing()) {
            return;
        }
        pw.setFocusable(true);
        // Giving the popup a background drawable and focus lets touches outside it or the back key
        // close it.
        pw.setBackgroundDrawable(new ColorDrawable());


        pw.showAsDropDown(im_right);

        contentView.findViewById(R.id.pop_devs_add_wg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
                Intent toAddDevPage = new Intent(DevList.this, ScanQRCode.class);
                startActivity(toAddDevPage);
            }
        });
        contentView.findViewById(R.id.pop_devs_add_sxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
                Intent toInfraredAddDevPage = new Intent(DevList.this, InfraredAdd.class);
                startActivity(toInfraredAddDevPage);
            }
        });
        contentView.findViewById(R.id.pop_devs_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
                SysLog.e(TAG, "查看帮助文档！！！");
                Intent helpIntent = new Intent(DevList.this, smartHomeHelpActivity.class);
                startActivity(helpIntent);
            }
        });
    }

    /**
     * 设备视图回调
     */
    GetDevsLogic.DevListener mDevListener = new GetDevsLogic.DevListener() {

        // Acts only after all three sources have answered. The case where all three failed is
        // checked first, then the empty case, and otherwise the device page is shown.
        public void reflushPage() {
            if (getCount == 3) {
                // Filters again so the merged list reflects the final state of all three sources.
                // For example, one failure and two successes give counts of 3 and 1, so the device
                // page is shown.
                filterDevice();
                if (mFailureCount == 3) {
                    showFailureFragment("获取失败");
                } else if (mAllDeviceList.size() == 0) {
                    setUpdateNoDataFragment(AppUtil.getString(R.string.security_system_null), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showPop();
                        }
                    });
                } else {
                    showFragment();
                }
            }
        }


        // The retry here registers a user again instead of only reloading, and registeredUserGIZ
        // restarts the load on success.
        @Override
        public void tokenIsNull() {
            if (fragment.mPullToRefresh != null) {
                fragment.mPullToRefresh.onRefreshComplete();
            }
            setUpdateNetFailFrament("亲,数据获取失败!!", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setUpdatingFragment(AppUtil.getString(R.string.toast_please_wait));
                    registeredUserGIZ();
                }
            });
        }

        // Same flow as tokenIsNull, shown with a timeout message.
        @Override
        public void checkTokenTimeOut() {
            if (fragment.mPullToRefresh != null) {
                fragment.mPullToRefresh.onRefreshComplete();
            }
            setUpdateNetFailFrament("签名超时", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setUpdatingFragment(AppUtil.getString(R.string.toast_please_wait));
                    registeredUserGIZ();
                }
            });
        }

        @Override
        public void onGetDevListFailure(String msg) {//获取金智云设备失败
            if (fragment.mPullToRefresh != null) {
                fragment.mPullToRefresh.onRefreshComplete();
            }
            // A failure counts both as an answer and as a failure.
            getCount ++;
            mFailureCount ++;
            reflushPage();
            if (!TextUtils.isEmpty(msg)) {
                AppUtil.shortToast(msg);
            }
        }

        @Override
        public void onSubscribeSuccess(List<GizWifiEntity> gizWifiEntities) {
            // Filters at once, which also closes the progress dialog; reflushPage filters again
            // after all three sources have answered.
            mJZYDeviceList = gizWifiEntities;
            filterDevice();
            getCount ++;
            reflushPage();
        }

        // Finds the merged entry whose controlDevice did matches, stores the new data, pushes the
        // list to the fragment and stops at the first match. Entries from the other two sources
        // have no controlDevice and are skipped.
        @Override
        public void onGetReceiveDataSuccess(final GizDeviceData deviceData) {//更改了单个设备的数据，可以动态改变数据

            synchronized (deviceData){
                if (mAllDeviceList.size() > 0 && deviceData != null) {
                    List<GizWifiEntity> myDevice = mAllDeviceList.get(0);
                    for (int index = 0; index < myDevice.size(); index++) {
                        GizWifiEntity gizWifiEntity = myDevice.get(index);
                        if(gizWifiEntity.controlDevice != null) {
                            String did = gizWifiEntity.controlDevice.getDid();
                            if (deviceData.did.equals(did)) {
                                mAllDeviceList.get(0).get(index).deviceData = deviceData;
                                fragment.setDevData(mAllDeviceList);
                                return;
                            }
                        }
                    }
                }
            }
        }

        // Replaces the list with the one delivered and counts one answer.
        @Override
        public void onGetNewDevicesDataSuccess(List<NewDevicesEntity> newDevicesEntities) {
            newDevicesEntityList = newDevicesEntities;
            getCount ++;
            reflushPage();
        }

        @Override
        public void onGetNewDevicesDataFailure(String msg) {
            getCount ++;
            mFailureCount ++;
            reflushPage();
            if (!TextUtils.isEmpty(msg)) {
                AppUtil.shortToast(msg);
            }
        }

        @Override
        public void onGetYKDevicesSuc(List<YkDevice> ykDevices) {
            getCount ++;
            mYKDeviceList = ykDevices;
            SysLog.e(TAG, "遥看设备为：" + ykDevices.size());
            //将数据存入本地数据库
            if(mYKDeviceList != null && mYKDeviceList.size() > 0){
                Yaokan.instance().inputYkDevicesToDB(mYKDeviceList);
            }
            reflushPage();
        }

        @Override
        public void onGetYKDevicesFailure() {
            getCount ++;
            mFailureCount ++;
            reflushPage();
        }
    };

    /**
     * Stops pending work in logic and clears the shared CoralApplication.entity, which DevQRCode
     * and DevSet read, before unregistering the listener.
     */
    @Override
    protected  void onDestroy(){
        super.onDestroy();
        logic.removedRun();
        CoralApplication.entity = null;
        Yaokan.instance().removeSdkListener(this);
    }

    /**
     * Switches to the UI thread because it touches lists and views. Only online and offline
     * messages are handled: every list device with the same MAC gets the new online flag, then the
     * list is rebuilt and redrawn.
     */
    @Override
    public void onReceiveMsg(final MsgType msgType, final YkMessage ykMessage) {//遥看

        AppUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (msgType) {
                    case DeviceOffline:
                    case DeviceOnline:
                        if(ykMessage != null && ykMessage.getData() != null && ykMessage.getData() instanceof YkDevice){
                            YkDevice data = (YkDevice) ykMessage.getData();
                            for(int i = 0 ; i < mYKDeviceList.size(); i++ ){
                                YkDevice device = mYKDeviceList.get(i);
                                SysLog.e(TAG, "遥看设备状态：" + data.isOnline() + "：遥看设备MAC：" + data.getMac() + "遥看设备did：" + data.getDid());
                                if(device.getMac().equals(data.getMac())){//MAC地址相同
                                    if(data.isOnline()){
                                        device.setOnline(true);
                                    }else{
                                        device.setOnline(false);
                                    }
                                }
                            }
                            filterDevice();
                            showFragment();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

}
