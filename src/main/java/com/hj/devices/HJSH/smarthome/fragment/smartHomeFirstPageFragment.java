/*
 * Runs the smart-home home page: an always-expanded pull-to-refresh list over the host
 * smartHomeList activity's mAllDataList, whose taps become commands for the central control
 * device. Each time the fragment starts, refreshDev installs a listener on the control device
 * stored in CoralApplication.entity. Non-binary replies replace the stored device data. Binary
 * frames are checked for length and handed by command byte to the activity's handlers. Switch,
 * socket, curtain and scene taps build byte frames sent with GizWifiSDKApi.write, and the three
 * security buttons go through writeByDataMap. Replies end in setDevData or an activity handler, so
 * the adapter redraws from the shared lists.
 */
package com.hj.devices.HJSH.smarthome.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiCentralControlDeviceListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.base.fragment.BaseFragment;
import com.hj.devices.HJSH.interfaces.GizListener;
import com.hj.devices.HJSH.model.GizDeviceData;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.model.curtainModel;
import com.hj.devices.HJSH.model.scenesModel;
import com.hj.devices.HJSH.model.socketModel;
import com.hj.devices.HJSH.model.switchModel;
import com.hj.devices.HJSH.securitySystem.ui.DevDetails;
import com.hj.devices.HJSH.smarthome.adapter.smartHomeListAdapter;
import com.hj.devices.HJSH.smarthome.ui.smartHomeAllScenesList;
import com.hj.devices.HJSH.smarthome.ui.smartHomeDeviceSet;
import com.hj.devices.HJSH.smarthome.ui.smartHomeList;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SecurityUtils;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.ValueConverter;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class smartHomeFirstPageFragment extends BaseFragment implements smartHomeListAdapter.AdapterOnClickListener {

    /**
     * Host activity; it owns the data lists, the device handle mDevice and the listener used for
     * writes.
     */
    private smartHomeList activity;
    public smartHomeListAdapter adapter;
    private View view;

    public PullToRefreshExpandableListView mPullToRefresh ;
    private ExpandableListView smarthome_elv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = View.inflate(getActivity(), R.layout.fragment_smart_home_first_page, null);
        // The cast assumes the host is always smartHomeList.
        activity = (smartHomeList) getActivity();

        mPullToRefresh = (PullToRefreshExpandableListView) view.findViewById(R.id.smarthome_elv);
        adapter = new smartHomeListAdapter(getActivity(), activity.mAllDataList,this);


        // 设置模式
        smarthome_elv = mPullToRefresh.getRefreshableView();
        mPullToRefresh.getMode();

        // Only pull-down is enabled, so onPullUpToRefresh is never reached.
        mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // 设置回调（一般将下拉刷新和上拉加载写一起）
        mPullToRefresh.setOnRefreshListener(mOnRefreshListener2);
        smarthome_elv.setAdapter(adapter);

        expandAllContent();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the control device's listener is reinstalled and the list is
        // redrawn each time the page becomes visible again.
        refreshDev();
    }

    /**
     * Does nothing when no device entity has been stored yet. Otherwise it points the adapter at
     * the activity's current list, redraws it, and replaces the control device's listener with one
     * that parses its replies.
     */
    public void refreshDev(){
        GizWifiEntity entity=CoralApplication.entity;
        if(entity==null){
            return;
        }

        final GizWifiCentralControlDevice controlDevice=entity.controlDevice;
        // The activity may have swapped in a new list object, so the adapter is pointed at the
        // current one before redrawing.
        adapter.list=activity.mAllDataList;
        setDevData(null);

        controlDevice.setListener(new GizWifiCentralControlDeviceListener(){
            @Override
            public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device,
                                       ConcurrentHashMap<String, Object> dataMap, int sn) {
                super.didReceiveData(result, device, dataMap, sn);

                Set<String> keys = dataMap.keySet();
                boolean isBinary = false;
                // Any reply closes the progress dialog opened by the write methods below, whether
                // or not the reply is used.
                AppUtil.closePragressDialog();

                if(keys!=null){
                    // A reply carrying a "binary" key is a raw frame. Any other reply is a map of
                    // device attributes.
                    for(String key:keys){
                        if(key.toString().equals("binary")){
                            isBinary=true;
                            break;
                        }
                    }
                }

                //判断是布尔类型还是byte类型

                if(!isBinary){

                   GizDeviceData resultCodeDeviceData  = SecurityUtils.filterDeviceData(dataMap);

                    // Stores the filtered attributes only when the reply comes from the control
                    // device this listener was set up for and the activity already has list data.
                    if (device.getDid().equals(controlDevice.getDid()) && activity.mAllDataList.size()>0) {
                        if(CoralApplication.entity == null){
                            CoralApplication.entity=new GizWifiEntity();
                        }
                        CoralApplication.entity.controlDevice = (GizWifiCentralControlDevice)device;
                        CoralApplication.entity.deviceData = resultCodeDeviceData;
                        setDevData((List<Map>) null);
                    }

                   return;

                }


                byte[] processData  = null;
                int dataLength=0;
                int CmdType = -1;

                if(result==GizWifiErrorCode.GIZ_SDK_SUCCESS){

                    // Frame layout: byte 0 is the command, bytes 1 and 2 give the payload length
                    // high byte first, and the payload follows. For example the frame 6C 00 05
                    // plus five bytes gives dataLength 5 and allReceiveDataLength 8 - 3 = 5, so it
                    // is accepted.
                    processData  = SecurityUtils.verificationCode(dataMap);
                    dataLength = ((processData[2] &0xFF)) + (processData[1] << 8);
                    CmdType = (processData[0] &0xFF);

                    if(CmdType == 0x69){
                        System.out.println("是获取设备属性");
                    }
                    int allReceiveDataLength = processData.length - 3;

                    //从设备接收到的数据包含校验位 检验报文
                    if(allReceiveDataLength==dataLength){
                        int tempCmdType=(processData[0] &0xFF);
                        int receiveDataLength=processData.length;
                        // 0x6C passes the scene list to the activity and 0x69 passes device
                        // status, and these two end the pull-to-refresh animation. 0x68 passes the
                        // device list and leaves the animation running.
                        if(tempCmdType==0x6C){
                            activity.getScenesListHandle(processData,receiveDataLength);
                            if(mPullToRefresh!=null){
                                mPullToRefresh.onRefreshComplete();
                            }
                        } else if(tempCmdType==0x68){
                            activity.getDeviceListHandle(processData);
                        } else if(tempCmdType==0x69){
                            activity.getDeviceStatusListHandle(processData);
                            if(mPullToRefresh!=null){
                                mPullToRefresh.onRefreshComplete();
                            }
                        }else if(0x63 == tempCmdType){
                            // For a 0x63 control reply, a value of 1 in bytes 1 and 2 means the
                            // command failed; the toast is shown and the activity handler is
                            // skipped.
                            int result2 = processData[2] + (processData[1] << 8);
                            if(result2 == 0x01){
                                AppUtil.shortToast("操作失败");
                                return;
                            }
                            activity.controlDeviceHandle(processData);
                        }else if(tempCmdType == 0xA2 || tempCmdType == 0xA1){
                            activity.deviceUpStatus(processData);
                        }else if(tempCmdType == 0x71){

                            // A 0x71 reply is a scene result. controlScenes is set by
                            // onScenesClickListener before the write, so its name can be used in
                            // the toast; without it the reply is ignored.
                            if(activity.controlScenes == null){
                                return;
                            }
                            // Byte 3 is the result, with 0 meaning success.
                            int result2 =  processData[3];
                            if(result2==0){
                                AppUtil.shortToast(activity.controlScenes.scenesName + "执行成功！");
                            }else{
                                AppUtil.shortToast(activity.controlScenes.scenesName + "执行失败！");
                            }

                        }
                    }
                }
            }
        });
    }


    public void expandAllContent() {

        // Expands the groups the adapter has now. Groups added later are not expanded by this
        // call.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            smarthome_elv.expandGroup(i);
        }
        smarthome_elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2, long arg3) {
                return true;
            }

        });
    }


    /**
     * The list argument is not read. The method only redraws the adapter, posting the call to the
     * UI thread because SDK callbacks call it.
     */
    public  void setDevData(final List<Map> list){
        if (null!=adapter){
            AppUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }

    }

    /**
     * Indexed by the dataType passed to writeByDataMap: 0 from onRevokedClickListener, 1 from
     * onDefenseClickListener, 2 from onHomeClickListener.
     */
    private String[] mMsgs = {"撤防成功","布防成功","在家操作成功"};
    /**
     * Set just before each security write and read later by its reply callback, so a second write
     * sent before the first reply replaces the text the first reply shows.
     */
    private String lastMsg = "";

    @Override
    public void onDefenseClickListener(int groupPosition, int childPosition) {
        GizWifiCentralControlDevice device=activity.mDevice;
        writeByDataMap(device, 1);
    }

    @Override
    public void onRevokedClickListener(int groupPosition, int childPosition) {
        GizWifiCentralControlDevice device=activity.mDevice;
        writeByDataMap(device, 0);
    }

    @Override
    public void onHomeClickListener(int groupPosition, int childPosition) {
        GizWifiCentralControlDevice device=activity.mDevice;
        writeByDataMap(device, 2);
    }

    @Override
    public void onAnFangMoreClickListener(int groupPosition, int childPosition) {
        startActivity(new Intent(getActivity(), DevDetails.class));
    }

    @Override
    public void onSwitch01ClickListener(int groupPosition, int childPosition) {

        // Each entry of mAllDataList is a map holding a "title" string and a "data" list of device
        // models. The title decides which model class the list holds.
        Map data=activity.mAllDataList.get(groupPosition);
        List list=(List) data.get("data");
        String title=(String) data.get("title");
        if(list.size()<=childPosition){
            return;
        }
        // Key 0 toggles the first key of a switch or the socket. The second and third key handlers
        // below only act on switches.
        if (title.equals(AppUtil.getString(R.string.smarthome_switch_title))) {
            switchModel switchdevice = (switchModel)list.get(childPosition);
            controlSwitchDevice(switchdevice,0);
        }else if(title.equals(AppUtil.getString(R.string.smarthome_socket_title))){
            socketModel switchdevice = (socketModel)list.get(childPosition);
            controlSocketDevice(switchdevice,0);
        }
    }

    @Override
    public void onSwitch02ClickListener(int groupPosition, int childPosition) {
        Map data=activity.mAllDataList.get(groupPosition);
        List list=(List) data.get("data");
        String title=(String) data.get("title");
        if(list.size()<=childPosition){
            return;
        }
        if (title.equals(AppUtil.getString(R.string.smarthome_switch_title))) {
            switchModel switchdevice = (switchModel)list.get(childPosition);
            controlSwitchDevice(switchdevice,1);
        }
    }

    @Override
    public void onSwitch03ClickListener(int groupPosition, int childPosition) {
        Map data=activity.mAllDataList.get(groupPosition);
        List list=(List) data.get("data");
        String title=(String) data.get("title");
        if(list.size()<=childPosition){
            return;
        }
        if (title.equals(AppUtil.getString(R.string.smarthome_switch_title))) {
            switchModel switchdevice = (switchModel)list.get(childPosition);
            controlSwitchDevice(switchdevice,2);
        }
    }

    @Override
    public void onSwitchMoreClickListener(int groupPosition, int childPosition) {
        Map data=activity.mAllDataList.get(groupPosition);
        List list=(List) data.get("data");
        String title=(String) data.get("title");
        if(list.size()<=childPosition){
            return;
        }


        // Opens the device settings screen with the model and its two type codes. Entries from
        // other groups return before anything is started.
        Intent intent = new Intent(getActivity(), smartHomeDeviceSet.class);
        int deviceSmallType=0;
        int deviceBigType=0;
        if(title.equals(AppUtil.getString(R.string.smarthome_switch_title))){
            switchModel model=(switchModel)list.get(childPosition);
            deviceBigType=model.deviceBigType;
            deviceSmallType=model.deviceSmallType;
            intent.putExtra("data", model);
        }else if(title.equals(AppUtil.getString(R.string.smarthome_socket_title))){
            socketModel model=(socketModel)list.get(childPosition);
            deviceBigType=model.deviceBigType;
            deviceSmallType=model.deviceSmallType;
            intent.putExtra("data", model);
        }else{
            return;
        }

        intent.putExtra("deviceSmallType", deviceSmallType);
        intent.putExtra("deviceBigType", deviceBigType);

        startActivity(intent);
    }

    @Override
    public void onCurtainMoreClickListener(int groupPosition, int childPosition) {
        Map data=activity.mAllDataList.get(groupPosition);
        List list=(List) data.get("data");
        String title=(String) data.get("title");
        if(list.size()<=childPosition){
            return;
        }

        Intent intent = new Intent(getActivity(), smartHomeDeviceSet.class);
        int deviceSmallType=0;
        int deviceBigType=0;
        // Only entries in the curtain group open the settings screen.
        if(title.equals(AppUtil.getString(R.string.smarthome_curtain_title))){
            curtainModel model=(curtainModel)list.get(childPosition);
            deviceBigType=model.deviceBigType;
            deviceSmallType=model.deviceSmallType;
            intent.putExtra("data", model);
        }else{
            return;
        }

        intent.putExtra("deviceSmallType", deviceSmallType);
        intent.putExtra("deviceBigType", deviceBigType);

        startActivity(intent);
    }

    @Override
    public void onSeekBarChangeListener(int groupPosition, int childPosition,int progress) {
        Map data=activity.mAllDataList.get(groupPosition);
        List list=(List) data.get("data");
        String title=(String) data.get("title");
        if(list.size()<=childPosition){
            return;
        }
        // The slider position is sent directly as the curtain target, without any change to its
        // value.
        if (title.equals(AppUtil.getString(R.string.smarthome_curtain_title))) {
            System.out.println("窗帘控制，看看是什么问题，控制的位置：" + progress);
            curtainModel curtaindevice = (curtainModel)list.get(childPosition);
            controlCurtainDevice(curtaindevice,progress);
        }
    }

    @Override
    public void onScenesClickListener(int position) {

        if(activity.mAllScenesShowList.size()<=position){
            return;
        }

        scenesModel data=activity.mAllScenesShowList.get(position);

        // An entry with id -1 and image id 100 opens the full scene list and receives all the
        // activity's device and scene lists. Other entries with id -1 do nothing.
        if(data.scenesId==-1&&data.scenesImgId==100){
            Bundle bundle = new Bundle();
            // The casts require each activity list to be a Serializable implementation, or
            // putSerializable throws ClassCastException.
            bundle.putSerializable("scenes", (Serializable) activity.mAllScenesList);
            bundle.putSerializable("scenesDevice", (Serializable) activity.mAllScenesDeviceList);
            bundle.putSerializable("socket", (Serializable) activity.mAllSocketDeviceList);
            bundle.putSerializable("switch", (Serializable) activity.mAllSwitchDeviceList);
            bundle.putSerializable("curtain", (Serializable) activity.mAllCurtainDeviceList);
            Intent intent =new Intent(getActivity(),smartHomeAllScenesList.class);
            intent.putExtras(bundle);
            startActivity(intent);
            return;
        }else if(data.scenesId==-1){
            return;
        }
        // Kept on the activity so the 0x71 reply handled in refreshDev can name the scene in its
        // toast.
        activity.controlScenes = data;
        controlScenes(data.scenesId);
    }

    /**
     * Frame: device id high byte then low byte, two zero bytes, message type 0x43, command 0x01,
     * then the target position. The (byte) cast keeps only the low 8 bits of progress.
     */
    public void controlCurtainDevice(curtainModel device, int progress){
        int msgType=0x43;
        int msgCmd=0x01;
        int deviceId=device.deviceId;
        byte data[]= new byte[7];
        data[0] = (byte) ((deviceId>>8) & 0xff);
        data[1] = (byte) (deviceId & 0xff);
        data[2] = (byte) 0x00;
        data[3] = (byte) 0x00;

        data[4] = (byte) (msgType & 0xff);
        data[5] = (byte) msgCmd;
        data[6] = (byte) progress;
        AppUtil.openPragressDialog(getActivity(), null,"请稍后");
        GizWifiSDKApi.write(GizWifiSDKApi.smarthome_set_control_device, data, activity.mDevice, activity.mGizWifiCentralControlDeviceListener);
    }

    public void controlScenes(int scenesId){
        // The payload is a single byte, so only the low 8 bits of scenesId are sent.
        byte data[] = new byte[]{(byte) scenesId};
        AppUtil.openPragressDialog(getActivity(), null,"请稍后");
        GizWifiSDKApi.write(GizWifiSDKApi.smarthome_get_control_scenes, data, activity.mDevice, activity.mGizWifiCentralControlDeviceListener);
    }

    /**
     * Builds a 10-byte toggle frame: device id in bytes 0 and 1, zeros in bytes 2 and 3, type 0x40
     * and command 0x04, a key mask in bytes 6 and 7, and the new key value in bytes 8 and 9.
     */
    public void controlSwitchDevice(switchModel device,int type){
        int msgType=0x40;
        int msgCmd=0x04;
        int deviceId=device.deviceId;
        byte data[]= new byte[10];
        data[0] = (byte) ((deviceId>>8) & 0xff);
        data[1] = (byte) (deviceId & 0xff);
        data[2] = (byte) 0x00;
        data[3] = (byte) 0x00;

        data[4] = (byte) (msgType & 0xff);
        data[5] = (byte) msgCmd;

        int currentStatus=0;

        // Reads the stored state of the tapped key so the frame can send its opposite. A type
        // other than 0 to 2 leaves the state at 0.
        if(type==0){
            currentStatus=device.deviceOneKeyStatus;
        }else if(type==1){
            currentStatus=device.deviceTwoKeyStatus;
        }else if(type==2){
            currentStatus=device.deviceThreeKeyStatus;
        }

        data[6] = (byte) 0x00;
        // The mask selects the key. For example type 1 gives 0x02 in byte 7.
        data[7] = (byte) (1<<type);


        // A key that is off gets its mask bit set in byte 9 to turn it on; a key that is on gets
        // 0. For example device 0x0123, key 2, off sends 01 23 00 00 40 04 00 04 00 04.
        if(currentStatus==0){
            data[8] = (byte) 0x00;
            data[9] = (byte) (1<<type);
        }else{
            data[8] = (byte) 0x00;
            data[9] =0;
        }
        AppUtil.openPragressDialog(getActivity(), null,"请稍后");
        GizWifiSDKApi.write(GizWifiSDKApi.smarthome_set_control_device, data, activity.mDevice, activity.mGizWifiCentralControlDeviceListener);
    }


    public void controlSocketDevice(socketModel device,int type){
        int msgType=0x40;
        int msgCmd=0x04;
        int deviceId=device.deviceId;
        byte data[]= new byte[10];
        data[0] = (byte) ((deviceId>>8) & 0xff);
        data[1] = (byte) (deviceId & 0xff);
        data[2] = (byte) 0x00;
        data[3] = (byte) 0x00;

        data[4] = (byte) (msgType & 0xff);
        data[5] = (byte) msgCmd;

        int currentStatus=0;

        // Only key 0 reads the socket's stored state. Any other type is treated as off, so the
        // frame asks to turn it on.
        if(type==0){
            currentStatus=device.deviceOneKeyStatus;
        }

        // For types 0 to 7 the mask goes in the low byte, byte 7. For example type 0 gives 00 01
        // in bytes 6 and 7.
        if(type>7){
            data[6] = (byte) (1<<type);
            data[7] = (byte) 0x00;
        }else{
            data[6] = (byte) 0x00;
            data[7] = (byte) (1<<type);
        }

        if(currentStatus==0){
            if(type>7){
                data[8] = (byte) (1<<type);
                data[9] = (byte) 0x00;
            }else{
                data[8] = (byte) 0x00;
                data[9] = (byte) (1<<type);
            }

        }else{
            data[8] = (byte) 0x00;
            data[9] = (byte) 0x00;
        }
        AppUtil.openPragressDialog(getActivity(), null,"请稍后");
        GizWifiSDKApi.write(GizWifiSDKApi.smarthome_set_control_device, data, activity.mDevice, activity.mGizWifiCentralControlDeviceListener);
    }


    private void writeByDataMap(GizWifiCentralControlDevice mDevice, int dataType) {
        // Writes only to a subscribed device that SecurityUtils reports as available. A null or
        // unsubscribed device shows a toast instead; an unavailable one returns without a message.
        if(null!=mDevice&&mDevice.isSubscribed()){
            if(!SecurityUtils.isDeviceAvailable(mDevice)){
                return;
            }
            // Called before every security write, so each one is sent with LAN disabled.
            CoralApplication.getGizWifiSDK().disableLAN(true);
            lastMsg = mMsgs[dataType];

            AppUtil.openPragressDialog(getActivity(), null,"请稍后");
            ConcurrentHashMap<String, Object> hashMap = new ConcurrentHashMap<String, Object>();
            // The stored phone number, or an empty string if none is saved, is sent as bytes next
            // to the mode value.
            String phone=SharedPrefData.getString("h5_user_phone","");
            byte[] phoneData=ValueConverter.StrToBytes(phone);
            hashMap.put("enum2_4", dataType);
            hashMap.put("expand4_32",phoneData);

            GizWifiSDKApi.writeByDataMap(mDevice, hashMap, true, new GizListener.didReceiveData() {

                @Override
                public void onDidReceiveData(GizWifiErrorCode errorCode,
                                             GizWifiDevice device, GizDeviceData deviceData, int sn) {
                    AppUtil.closePragressDialog();
                    if(deviceData==null){
                        AppUtil.shortToast("操作失败");
                        return;
                    }

                    if(CoralApplication.entity==null){
                        return;
                    }
                    // Each reply with data replaces the shared device data, even when it belongs
                    // to another request.
                    CoralApplication.entity.deviceData=deviceData;

                    // Only replies with sn 6666 produce a toast. Others just redraw the list.
                    if (6666 != sn) {
                        setDevData(null);
                        return;
                    }
                    setDevData(null);

                    // A delay of 0 seconds is shown as immediate. For example a delay of 30 shows
                    // the stored message followed by a 30-second delay notice.
                    int delaytime=deviceData.ReadNum_1_100_1;

                    if(delaytime == 0){
                        AppUtil.shortToast(lastMsg + "!立即执行");
                    }else{
                        AppUtil.shortToast(lastMsg + "!延时"+ delaytime + "秒后执行");
                    }
                }
                @Override
                public void onFailure(String errorCode, int sn) {
                    AppUtil.closePragressDialog();
                    // As with successful replies, only failures with sn 6666 show a toast. The
                    // dialog is closed in every case.
                    if (6666 != sn) {
                        return;
                    }
                    AppUtil.shortToast("操作失败");

                }
            });
        }else{
            AppUtil.shortToast("设备暂时无法操作");
        }
    }


    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            processMessage(msg);
        }
    };


    private void processMessage(Message message) {

    }



    PullToRefreshBase.OnRefreshListener2<ExpandableListView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
            // 下拉刷新操作
            activity.getPageAllData();

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        }
    };

}
