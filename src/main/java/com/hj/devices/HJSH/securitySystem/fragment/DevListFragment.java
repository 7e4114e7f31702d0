/*
 * Shows the host DevList activity's grouped device list (activity.mAllDeviceList, a list of groups
 * of GizWifiEntity) in a pull-to-refresh expandable list, and turns the adapter's arm, disarm,
 * home, tap and long-press callbacks into actions. Each entry is handled by where it came from:
 * entries with newDevicesEntity go to an HTTP command endpoint, entries with ykDevice are opened
 * or deleted over HTTP, and the rest are written to or unbound through the Gizwits SDK wrapper
 * GizWifiSDKApi. Every successful change edits mAllDeviceList in place and then calls
 * adapter.notifyDataSetChanged. The tapped entry is handed to the next screen through the static
 * CoralApplication.entity, and refreshDev copies it back into the list in onStart and after result
 * 10010. A broadcast receiver sets an entry to disarmed when an alarm dialog elsewhere is
 * dismissed.
 */
package com.hj.devices.HJSH.securitySystem.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.hj.devices.HJSH.Infrared.activity.UserDevList;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.base.fragment.BaseFragment;
import com.hj.devices.HJSH.interfaces.GizListener;
import com.hj.devices.HJSH.model.GizDeviceData;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.model.NewDevicesEntity;
import com.hj.devices.HJSH.securitySystem.adapter.SecuritySystemAdapter;
import com.hj.devices.HJSH.securitySystem.ui.DevList;
import com.hj.devices.HJSH.securitySystem.ui.IndoorUnitAlert;
import com.hj.devices.HJSH.smarthome.ui.smartHomeList;
import com.hj.devices.HJSH.view.SecurityDialog;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SecurityUtils;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;
import com.hj.devices.utils.ValueConverter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.dorlavex.yaokansdk.model.YkDevice;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives its callbacks from SecuritySystemAdapter, which passes group and child indexes into
 * activity.mAllDeviceList.
 */
public class DevListFragment extends BaseFragment implements SecuritySystemAdapter.AdapterOnClickListener{
    private View view;
    private DevList activity;

    /**
     * Public so the host can reach it; it stays null until onCreateView runs, and setDevData
     * checks for that.
     */
    public SecuritySystemAdapter adapter;
    private ExpandableListView security_elv;
    public PullToRefreshExpandableListView mPullToRefresh;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_security_system, null);
        // The cast means this fragment only works inside a DevList activity; any other host throws
        // ClassCastException here.
        activity = ((DevList) getActivity());
        mPullToRefresh = (PullToRefreshExpandableListView) view.findViewById(R.id.security_elv);

        // The adapter is built over the activity's mAllDeviceList with this fragment as its click
        // listener, so the handlers below index that same list.
        adapter = new SecuritySystemAdapter(getActivity(), this.activity.mAllDeviceList, this);
        security_elv = mPullToRefresh.getRefreshableView();

        mPullToRefresh.setOnRefreshListener(mOnRefreshListener2);
        mPullToRefresh.getMode();
        // Only pull-down is enabled, which is why onPullUpToRefresh is left empty.
        mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        security_elv.setAdapter(adapter);

        /** 展开所有group */
        for (int i = 0, count = adapter.getGroupCount(); i < count; i++) {
            security_elv.expandGroup(i);
        }

        /* 把 group 的折叠事件屏蔽 */
        security_elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Returning true consumes the group click, so a group can never be collapsed by
            // tapping its header.
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        // Registered on the host activity and undone in onDestroy, so register and unregister must
        // stay paired on the same activity.
        IntentFilter filter = new IntentFilter("com.cqgova.app.pms.android.getwaycontrol");
        getActivity().registerReceiver(mBroadcastReceiver, filter);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible, so changes made to CoralApplication.entity
        // on a detail screen appear when the user comes back.
        refreshDev();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mBroadcastReceiver != null){
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * 设备加载数据
     */
    public void setDevData(List<List<GizWifiEntity>> alldevlist) {
        // Calls made before onCreateView are dropped, because the adapter does not exist yet.
        if(adapter != null){
            adapter.list = alldevlist;
            adapter.notifyDataSetChanged();
        }
    }

    PullToRefreshBase.OnRefreshListener2<ExpandableListView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
            // Pull-down only asks the activity to reload; the activity is expected to feed the
            // result back, for example through setDevData.
            activity.getDeviceData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {

        }
    };

    @Override
    public void onDefenseClickListener(int position, int groupPosition) {
        // The first index selects the group and the second selects the child. Arming sends command
        // 8043 for API entries and control 1 for SDK entries.
        GizWifiEntity gizWifiEntity = this.activity.mAllDeviceList.get(position).get(groupPosition);
        //判断从哪里来的设备，模块哪里来的
        GizWifiCentralControlDevice controlDevice = gizWifiEntity.controlDevice;
        if(gizWifiEntity.newDevicesEntity != null){
            //来自接口
            handleIndoorUnitDevice(gizWifiEntity.newDevicesEntity, 8043, position, groupPosition);
        } else {
            writeByDataMap(position, groupPosition, controlDevice, 1);
        }
    }

    @Override
    public void onRevokedClickListener(int position, int groupPosition) {
        // Disarming maps to command 8044 for API entries and control 0 for SDK entries.
        GizWifiEntity gizWifiEntity = this.activity.mAllDeviceList.get(position).get(groupPosition);
        //判断从哪里来的设备，模块哪里来的
        GizWifiCentralControlDevice controlDevice = gizWifiEntity.controlDevice;
        if(gizWifiEntity.newDevicesEntity != null){
            //来自接口
            handleIndoorUnitDevice(gizWifiEntity.newDevicesEntity, 8044, position, groupPosition);
        } else {
            writeByDataMap(position, groupPosition, controlDevice, 0);
        }
    }

    @Override
    public void onHomeClickListener(int position, int groupPosition) {
        // The home mode maps to command 8045 for API entries and control 2 for SDK entries.
        GizWifiEntity gizWifiEntity = this.activity.mAllDeviceList.get(position).get(groupPosition);
        //判断从哪里来的设备，模块哪里来的
        GizWifiCentralControlDevice controlDevice = gizWifiEntity.controlDevice;
        if(gizWifiEntity.newDevicesEntity != null){
            //来自接口
            handleIndoorUnitDevice(gizWifiEntity.newDevicesEntity, 8045, position, groupPosition);
        } else {
            writeByDataMap(position, groupPosition, controlDevice, 2);
        }
    }

    @Override
    public void onItemClickListener(int groupPosition, int childPosition) {
        // Guards against stale positions, for example a tap that arrives after an entry was
        // removed by a delete.
        if(activity.mAllDeviceList.size() <= groupPosition) {
            return;
        }
        if(activity.mAllDeviceList.get(groupPosition).size() <= childPosition) {
            return;
        }

        final GizWifiEntity gizWifiEntity = this.activity.mAllDeviceList.get(groupPosition).get(childPosition);
        //判断从哪里来的设备，模块哪里来的
        if(gizWifiEntity.newDevicesEntity != null){
            //来自接口
            CoralApplication.entity = gizWifiEntity;
            Intent intent = new Intent(getActivity(), IndoorUnitAlert.class);
            startActivity(intent);
        } else {
            if(gizWifiEntity.ykDevice != null){
                //来自遥看
                SysLog.e(TAG, "点击遥看设备");
                Intent dintent = new Intent(getActivity(), UserDevList.class);
                CoralApplication.entity = gizWifiEntity;
                startActivity(dintent);
            } else {
                //来自模块
                CoralApplication.entity = gizWifiEntity;
                Intent intent = new Intent(getActivity(), smartHomeList.class);
                startActivity(intent);
            }
        }
    }

    /**
     * @param groupPosition
     * @param childPosition
     * @param message 删除的设备别名
     */
    @Override
    public void onItemLongClickListener(final int groupPosition, final int childPosition, String message) {
        // Same stale-position guards as onItemClickListener, needed because the dialog below
        // captures these indexes.
        if(activity.mAllDeviceList.size() <= groupPosition) {
            return;
        }
        if(activity.mAllDeviceList.get(groupPosition).size() <= childPosition) {
            return;
        }

        final GizWifiEntity gizWifiEntity = this.activity.mAllDeviceList.get(groupPosition).get(childPosition);
        //判断从哪里来的设备，模块哪里来的
        if(gizWifiEntity.newDevicesEntity != null){
            //来自接口
            AppUtil.shortToast("不允许删除！");
            return;
        } else {
            if(gizWifiEntity.ykDevice != null){
                //来自遥看
                SecurityDialog.show_Dialog(activity, "" + message, new SecurityDialog.DialogListener() {
                    @Override
                    public void mListener(boolean isinput, boolean isok, String pwd) {
                        if(isok){
                            SysLog.e(TAG, "确定删除遥看设备");
                            deleteYKDevices(groupPosition, childPosition, gizWifiEntity.ykDevice);
                        }
                    }
                });
            } else {
                //来自模块
                SecurityDialog.show_Dialog(activity, "" + message, new SecurityDialog.DialogListener() {
                    @Override
                    public void mListener(boolean isinput, boolean isok, String pwd) {
                        if(isok){
                            // Module entries are unbound by the did of their controlDevice; this
                            // branch assumes controlDevice is non-null.
                            unbindDevice(groupPosition, childPosition, gizWifiEntity.controlDevice.getDid());
                        }
                    }
                });
            }
        }
    }

    //删除遥看设备
    private void deleteYKDevices(final int groupPosition, final int childPosition, final YkDevice ykDevice){
        // Closing first keeps a single progress dialog on screen if one is still open.
        AppUtil.closePragressDialog();
        AppUtil.openPragressDialog(activity, null, "请稍后");
        // The MAC is read on the calling thread and used both as the request parameter and to find
        // the entry to remove on success.
        final String mac = ykDevice.getMac();

        // OkGo's execute() is synchronous, so the request must run off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String phone = SharedPrefData.getString("h5_user_phone", "");
                final String accessToken = "YOUR_ACCESS_TOKEN";
                try {
                    final String token = SharedPrefData.getString("h5_cookie_string", "");
                    Response response = OkGo.post("https://ihome.example/community/terminal/device/delete")
                            .params("phone", phone, new boolean[0])
                            .params("mac", mac, new boolean[0])
                            .params("accessToken", accessToken, new boolean[0])
                            .headers("X-Auth-Token", token)
                            .execute();
                    // The dialog is closed before the response is checked, so it closes on every
                    // path that returns normally.
                    AppUtil.closePragressDialog();
                    if(200 == response.code()){
                        // Reading the body or calling getString("code") can throw; the outer catch
                        // turns that into the same failure toast.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (jsonObject != null) {
                            String string = jsonObject.getString("code");
                            // Only the string "0" in the code field counts as success; any other
                            // value shows the failure toast.
                            if(string.equals("0")){
                                // The entry with this mac is removed on the UI thread, together
                                // with the notify. The hub also leaves mYKDeviceList, from which
                                // filterDevice rebuilds the list.
                                AppUtil.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Removes the first entry in each group whose ykDevice has
                                        // this MAC, then stops scanning that group.
                                        for (List<GizWifiEntity> group : activity.mAllDeviceList) {
                                            for (int i = 0; i < group.size(); i++) {
                                                if (group.get(i).ykDevice != null && TextUtils.equals(mac, group.get(i).ykDevice.getMac())) {
                                                    group.remove(i);
                                                    break;
                                                }
                                            }
                                        }
                                        activity.mYKDeviceList.remove(ykDevice);
                                        // When checkDevIsNull returns true, the notify below is
                                        // skipped.
                                        if(activity.checkDevIsNull(activity.mAllDeviceList)){
                                            return;
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            } else{
                                AppUtil.shortToastOnUI("删除失败！");
                            }
                        } else {
                            AppUtil.shortToastOnUI("删除失败！");
                        }
                    } else{
                        // Non-200 responses are closed here because their body is never read.
                        response.close();
                        AppUtil.shortToastOnUI("删除失败！");
                    }
                } catch (Exception e) {
                    // Network and JSON errors end the same way: the dialog closes and a failure
                    // toast shows.
                    AppUtil.closePragressDialog();
                    AppUtil.shortToastOnUI("删除失败！");
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //删除设备
    private void unbindDevice(final int groupPosition, final int childPosition, String did) {
        AppUtil.closePragressDialog();
        // The SDK uid and token come from preferences and default to empty strings.
        String uid = SharedPrefData.getString("WifiSDK_uid", "");
        String token = SharedPrefData.getString("WifiSDK_token", "");

        AppUtil.openPragressDialog(activity, null, "请稍后");
        GizWifiSDKApi.unbindDevice(uid, token, did, true, new GizListener.didUnbindDevice() {

            @Override
            public void onDidUnbindDevice(GizWifiErrorCode result) {
                AppUtil.closePragressDialog();
                // Removes by the indexes captured at long-press time, so the list must not have
                // shifted while the unbind was in flight.
                activity.mAllDeviceList.get(groupPosition).remove(childPosition);
                if(activity.checkDevIsNull(activity.mAllDeviceList)){
                    return;
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String error_message, int errorCode) {
                AppUtil.closePragressDialog();
                // Falls back to a generic message when the SDK gives no error text.
                if(TextUtils.isEmpty(error_message)){
                    AppUtil.shortToast("删除失败");
                } else{
                    AppUtil.shortToast("" + error_message);
                }
            }
        });
    }

    //执行指令
    private void handleIndoorUnitDevice(final NewDevicesEntity newDevicesEntity, final int handleCode, final int position, final int groupPosition) {
        try {
            // Runs the blocking OkGo request on a new thread, as in deleteYKDevices.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final String token = SharedPrefData.getString("h5_cookie_string", "");
                        // The command code goes in commandId and the target is identified by the
                        // entity's devicesId.
                        Response response = OkGo.post("https://ihome.example/community/locdevice/command")
                                .headers("X-Auth-Token", token)
                                .params("commandId", handleCode, new boolean[0])
                                .params("devicesId", newDevicesEntity.getDevicesId(), new boolean[0])
                                .execute();
                        if(200 == response.code()){
                            try {
                                JSONObject jsonObject = new JSONObject(response.body().string());
                                if (jsonObject != null) {
                                    String code = jsonObject.getString("code");
                                    // Failures are silent: a non-"0" code, a non-200 status or an
                                    // exception only logs or closes the response, and no toast is
                                    // shown.
                                    if(code.equals("0")){
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Stores the sent code as text, for example 8043
                                                // becomes "8043", so the adapter shows the new mode
                                                // after the notify.
                                                newDevicesEntity.setCommandId("" + handleCode);
                                                AppUtil.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            response.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Indexed by the control value: 0 gives "撤防成功", 1 gives "布防成功" and 2 gives "在家操作成功". str holds
     * the message for the most recent write and is read later in the SDK callback.
     */
    private String[] mMsgs = {"撤防成功", "布防成功", "在家操作成功"};
    private String str = "";
    /**
     * @param position
     * @param groupPosition
     * @param control 0撤防 1布防 2在家
     */
    private void writeByDataMap(final int position, final int groupPosition, GizWifiCentralControlDevice gizWifiDevice, final int control) {
        // The device must exist and be subscribed, otherwise the "unavailable" toast shows. If it
        // is subscribed but SecurityUtils reports it unavailable, nothing is shown.
        if (gizWifiDevice != null && gizWifiDevice.isSubscribed()) {
            if(SecurityUtils.isDeviceAvailable(gizWifiDevice)){
                // disableLAN(true) is called on the SDK before every write.
                CoralApplication.getGizWifiSDK().disableLAN(true);
                str = mMsgs[control];
                AppUtil.openPragressDialog(getActivity(), null, "请稍后");
                ConcurrentHashMap<String, Object> hashMap = new ConcurrentHashMap<String, Object>();
                // The stored phone number is converted to bytes and sent alongside the mode; an
                // empty preference gives the bytes of an empty string.
                byte[] bytes = ValueConverter.StrToBytes(SharedPrefData.getString("h5_user_phone", ""));
                // Two datapoints are written: enum2_4 carries the control value and expand4_32
                // carries the phone bytes.
                hashMap.put("enum2_4", control);
                hashMap.put("expand4_32", bytes);
                GizWifiSDKApi.writeByDataMap(gizWifiDevice, hashMap, true, new GizListener.didReceiveData() {
                    @Override
                    public void onFailure(String error_message, int errorCode) {
                        AppUtil.closePragressDialog();
                        // A toast is shown only for error code 6666; any other failure just closes
                        // the dialog.
                        if (6666 == errorCode) {
                            AppUtil.shortToast("操作失败");
                        }
                    }

                    @Override
                    public void onDidReceiveData(GizWifiErrorCode result, GizWifiDevice device, GizDeviceData gizDeviceData, int errorCode) {
                        AppUtil.closePragressDialog();
                        // With code 6666 and data present, the received data replaces the entry's
                        // deviceData. A disarm (control 0) also passes the device did to
                        // CoralApplication.handleGatewayAlert.
                        if (6666 == errorCode) {
                            if (gizDeviceData == null) {
                                AppUtil.shortToast("操作失败");
                            } else {
                                if (control == 0) {
                                    CoralApplication.handleGatewayAlert(device.getDid());
                                }
                                activity.mAllDeviceList.get(position).get(groupPosition).deviceData = gizDeviceData;
                                adapter.notifyDataSetChanged();
                                // ReadNum_1_100_1 is shown as a delay in seconds: 0 gives
                                // "布防成功!立即执行" after an arm, and 30 gives "布防成功!延时30秒后执行".
                                int delay = gizDeviceData.ReadNum_1_100_1;
                                if( delay == 0){
                                    AppUtil.shortToast(str + "!立即执行");
                                } else {
                                    AppUtil.shortToast(str + "!延时" + delay + "秒后执行");
                                }
                            }
                        } else {
                            // For any other code, only the mode field enum2_4 is copied into the
                            // existing deviceData, which must already be non-null.
                            activity.mAllDeviceList.get(position).get(groupPosition).deviceData.enum2_4 = gizDeviceData.enum2_4;
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        } else {
            AppUtil.shortToast("设备暂时无法操作");
        }
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String did = intent.getStringExtra("did");
                SysLog.e(TAG, "报警框消警，成功！" + did);
                // Only the first group is searched, and only SDK entries (no newDevicesEntity)
                // whose controlDevice did equals the broadcast did can match.
                List<GizWifiEntity> gizWifiEntities = activity.mAllDeviceList.get(0);
                for (int i = 0; i < gizWifiEntities.size(); i++) {
                    GizWifiEntity gizWifiEntity = gizWifiEntities.get(i);
                    if(gizWifiEntity.newDevicesEntity == null){
                        if(did != null ){
                            if(gizWifiEntity.controlDevice != null){
                                SysLog.e(TAG, "gizWifiEntity.deviceData:::" + gizWifiEntity.controlDevice.getDid());
                                if(gizWifiEntity.controlDevice.getDid() != null){
                                    if(gizWifiEntity.controlDevice.getDid().equals(did)){
                                        // 0 = 撤防
                                        gizWifiEntity.deviceData.enum2_4 = 0;
                                        SysLog.e(TAG,"报警框消警，更新界面成功！" + did);
                                        if(adapter != null){
                                            adapter.notifyDataSetChanged();
                                        }
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception is only logged, for example an empty mAllDeviceList making get(0)
                // throw.
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes only when both the request code and the result code are 10010.
        if(requestCode == 10010 && resultCode == 10010){
            refreshDev();
        }
    }

    /**
     * 刷新单个设备
     */
    public void refreshDev(){
        // Reads the entity last handed to a detail screen through the static field.
        final GizWifiEntity entity = CoralApplication.entity;
        // Does nothing when no entity has been selected or the list is empty.
        if(entity == null || activity.mAllDeviceList.size() <= 0){
            return;
        }
        GizWifiCentralControlDevice controlDevice = entity.controlDevice;
        GizWifiDevice wifiDevice = entity.wifiDevice;
        for(int a = 0; a < activity.mAllDeviceList.size(); a++){
            List<GizWifiEntity> gizWifiEntities = activity.mAllDeviceList.get(a);
            for(int b = 0; b < gizWifiEntities.size(); b ++){
                GizWifiEntity gizWifiEntity = gizWifiEntities.get(b);
                //模块
                if(gizWifiEntity.controlDevice != null && controlDevice != null && controlDevice.getDid().equals(gizWifiEntity.controlDevice.getDid())){
                    activity.mAllDeviceList.get(a).set(b, entity);
                    adapter.notifyDataSetChanged();
                    return;
                }
                //直连
                if(gizWifiEntity.wifiDevice != null && wifiDevice != null && gizWifiEntity.wifiDevice.getDid().equals(wifiDevice.getDid())){
                    activity.mAllDeviceList.get(a).set(b, entity);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Log tag used by the SysLog calls above.
     */
    private static final String TAG = "DevListFragment";
}
