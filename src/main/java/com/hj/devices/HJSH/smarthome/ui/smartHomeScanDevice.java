/*
 * Runs a timed device-scan session on a GizWifi central control gateway and lists the devices it
 * reports that are not already known. initView takes the gateway from CoralApplication.entity and
 * the known devices from Intent extras, sends the enter-scan command, and installs a receive
 * listener; that listener and the write callback both check each binary frame and route it by its
 * first byte. The per-type handlers add unknown ids to the "New" lists and call reflushPage, which
 * groups them into mAllDataList and shows a fresh fragment; entries already listed only have their
 * status changed, followed by an adapter refresh. A Timer counts timeInt down each second through
 * mHandler, which updates the title button; leaving by back key or left button first sends the
 * exit-scan command.
 */
package com.hj.devices.HJSH.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiCentralControlDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.hj.devices.HJSH.base.BaseFragmentActivity;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.model.curtainModel;
import com.hj.devices.HJSH.model.scenesDeviceModel;
import com.hj.devices.HJSH.model.scenesModel;
import com.hj.devices.HJSH.model.socketModel;
import com.hj.devices.HJSH.model.switchModel;
import com.hj.devices.HJSH.smarthome.fragment.smartHomeScanDeviceFragment;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SecurityUtils;
import com.hj.devices.utils.SysLog;
import com.hj.devices.utils.ValueConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class smartHomeScanDevice extends BaseFragmentActivity {

	/**
	 * Only mResultCode is compared in onActivityResult; this class never checks the request code.
	 */
	public static int mRequestCode = 10086;// 标识
	public static int mResultCode = 10086;// 标识

    /**
     * Replaced by showFragment on every reflushPage. Handlers reach fragment.adapter only after
     * they find an existing entry, and an entry exists only after reflushPage has shown a
     * fragment, so it is set by then.
     */
    public smartHomeScanDeviceFragment fragment;

    /**
     * Taken from CoralApplication.entity in initView; every command is written to it and it
     * carries the receive listener.
     */
    public GizWifiCentralControlDevice mDevice;

    /**
     * The five lists below are replaced by Intent extras in initView. The handlers only use them
     * to drop reports whose id is already added.
     */
    public List<curtainModel> mAllCurtainDeviceList = new ArrayList<curtainModel>();// 已添加的传递过来的所有  窗帘设备列表
    public List<scenesDeviceModel> mAllScenesDeviceList = new ArrayList<scenesDeviceModel>();// 已添加的传递过来的所有  情景设备设备列表
    public List<socketModel> mAllSocketDeviceList = new ArrayList<socketModel>();// 已添加的传递过来的所有  插座设备列表
    public List<switchModel> mAllSwitchDeviceList = new ArrayList<switchModel>();//  已添加的传递过来的所有  智能开关设备列表
    public List<scenesModel> mAllScenesList = new ArrayList<scenesModel>();//已传递过来的情景列表

    /**
     * Filled by the UpStatus handlers from gateway reports, with at most one model per device id
     * in each list; cleared in initView.
     */
    public List<curtainModel> mAllCurtainNewDeviceList = new ArrayList<curtainModel>();// 网关给返回的所有  窗帘设备列表
    public List<scenesDeviceModel> mAllScenesNewDeviceList = new ArrayList<scenesDeviceModel>();// 网关给返回的所有  情景设备设备列表
    public List<socketModel> mAllSocketNewDeviceList = new ArrayList<socketModel>();// 网关给返回的所有  插座设备列表
    public List<switchModel> mAllSwitchNewDeviceList = new ArrayList<switchModel>();//  网关给返回的所有  智能开关设备列表

    /**
     * Each map holds a "title" string and a "data" list. Types with no devices are left out, and
     * gatewayToNetworkOrExit acts only while this list is empty.
     */
    public List<Map> mAllDataList = new ArrayList<Map>();// 用于存放上面返回的几大类型的list,用于adapter
    private ImageView apptitlebar_btn_left;
    public TextView apptitlebar_btn_right;
    /**
     * Written under the activity's lock by gatewayToNetworkOrExit and the timer task, and read on
     * the handler thread to update the title button.
     */
    private volatile int timeInt;// 倒计时剩余秒数
    /**
     * Both are created lazily in isStartTimer, then cancelled and nulled when the count reaches
     * zero or the activity is destroyed.
     */
    private Timer time;
    private TimerTask timeTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragmentActivityTitle("新设备");
		apptitlebar_btn_right = (TextView) mAtbTitle.findViewById(R.id.apptitlebar_btn_Right);
		apptitlebar_btn_left = (ImageView)mAtbTitle.findViewById(R.id.apptitlebar_btn_Left);
        apptitlebar_btn_right.setVisibility(View.VISIBLE);
        // Shows a zero countdown until the gateway's scan reply gives the real number of seconds.
        apptitlebar_btn_right.setText("倒计时："+0+"秒");
        apptitlebar_btn_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        apptitlebar_btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler sets the text to "扫描" only when the countdown reaches zero, so taps
                // during a countdown do nothing and a tap afterwards starts a new scan.
                if(apptitlebar_btn_right.getText().toString().equals("扫描")){
                    setGateWayStatus();
                }
            }
        });
        setFragmentActivityLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit-scan command is sent before finish so the gateway leaves add-device
                // mode when the user goes back.
                cancelGateWayStatus();
                finish();
            }
        });
		initView();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the title bar's left button: it sends the exit-scan command, closes
        // the activity and consumes the key.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            cancelGateWayStatus();
            finish();
            return true;
        }
        // Other keys go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends the same two-byte payload shape as setGateWayStatus, but with a first byte of 0
     * instead of 1. The reply goes to mGizWifiCentralControlDeviceListener.
     */
    public void cancelGateWayStatus(){
        // 退出扫描模式
        byte[] senddataByte =new byte[] { 0, (byte) 180 };
        sendDataToGateWay(GizWifiSDKApi.smarthome_set_gate_status,senddataByte);
    }

	public void  initView() {
        // Without a gateway entity the activity closes before any field is read or any command is
        // sent.
        if(CoralApplication.entity == null){
            finish();
            return;
        }
        mDevice = CoralApplication.entity.controlDevice;
        // Each extra replaces the empty list built at field initialisation. The handlers compare
        // report ids against these lists to skip devices that are already added.
        mAllScenesDeviceList = (List<scenesDeviceModel>) getIntent().getSerializableExtra("scenesDevice");
        mAllSocketDeviceList = (List<socketModel>) getIntent().getSerializableExtra("socket");
        mAllSwitchDeviceList = (List<switchModel>) getIntent().getSerializableExtra("switch");
        mAllCurtainDeviceList = (List<curtainModel>) getIntent().getSerializableExtra("curtain");
        mAllScenesList = (List<scenesModel>) getIntent().getSerializableExtra("scenes");

        mAllCurtainNewDeviceList.clear();
        mAllScenesNewDeviceList.clear();
        mAllSocketNewDeviceList.clear();
        mAllSwitchNewDeviceList.clear();

        // The scan request goes out before the device listener is set. Its reply is routed to the
        // callback passed in sendDataToGateWay.
        setGateWayStatus();
        mDevice.setListener(new GizWifiCentralControlDeviceListener() {
            @Override
            public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
                super.didReceiveData(result, device, dataMap, sn);
                try {//异常捕捉
                    // Only maps that carry a "binary" key hold a gateway frame; other updates are
                    // ignored.
                    Set<String> keySet = dataMap.keySet();
                    boolean i = false;
                    if(keySet != null){
                        Iterator<String> it =  keySet.iterator();
                        while(it.hasNext()){
                            if(it.next().toString().equals("binary")){
                                i = true;
                                break;
                            }
                        }
                    }
                    if (!i) {
                        return;
                    }
                    if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                        byte[] code = SecurityUtils.verificationCode(dataMap);
                        // A frame needs at least the kind byte and the two length bytes.
                        if(code.length <3)return;
                        int differ = code[0]& 0xff;
                        // Bytes 1 and 2 give the payload length, high byte first, and the frame
                        // must be exactly 3 bytes longer. For example, an 8-byte frame needs
                        // code[1]=0 and code[2]=5.
                        if(code.length -3 != (code[2] & 0xff)+(code[1] << 8))return;
                        // The first byte selects the handler: 0x61 for a scan-state change, 0xA2
                        // for a device status report, 0x63 for a control result.
                        if (0x61 == differ) {
                            gatewayToNetworkOrExit(code);// 网关扫描状态
                        } else if (0xA2 == differ) {
                            deviceUpStatus(code);// 设备状态上报
                        }else if(0x63 == differ){
                            // A control result whose payload length is 1 is treated as a failure
                            // and only shows a toast.
                            if((code[2] +(code[1] << 8)) == 1){
                                AppUtil.shortToast("操作失败");
                                return;
                            }
                            controlDeviceHandle(code);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the Timer also drops its scheduled task. Clearing the handler removes any
		// queued countdown messages, so the title is not updated after destroy.
		if(time != null){
			time.cancel();
			time = null;
		}
		timeTask = null;
		mHandler.removeCallbacksAndMessages(null);
	}

    /**
     * Rebuilds the grouped list in a fixed order: switches, sockets, curtains, scene devices. Each
     * map holds a reference to the live list, so later in-place status changes show after
     * notifyDataSetChanged. For example, one switch and two curtains give two maps, with the
     * switch first.
     */
    public void reflushPage(){
        mAllDataList.clear();
        if(mAllSwitchNewDeviceList.size() > 0){
            Map map = new HashMap();
            map.put("title", AppUtil.getString(R.string.smarthome_switch_title));
            map.put("data", mAllSwitchNewDeviceList);
            mAllDataList.add(map);
        }
        if(mAllSocketNewDeviceList.size() > 0){
            Map map1 = new HashMap();
            map1.put("title", AppUtil.getString(R.string.smarthome_socket_title));
            map1.put("data", mAllSocketNewDeviceList);
            mAllDataList.add(map1);
        }
        if(mAllCurtainNewDeviceList.size() > 0){
            Map map2 = new HashMap();
            map2.put("title", AppUtil.getString(R.string.smarthome_curtain_title));
            map2.put("data", mAllCurtainNewDeviceList);
            mAllDataList.add(map2);
        }
        if(mAllScenesNewDeviceList.size() > 0){
            Map map3 = new HashMap();
            map3.put("title", AppUtil.getString(R.string.smarthome_scenesDevice_title));
            map3.put("data", mAllScenesNewDeviceList);
            mAllDataList.add(map3);
        }
        showFragment();
    }

    /**
     * Shows the waiting view first; the gateway's 0x61 reply then replaces it through
     * gatewayToNetworkOrExit.
     */
    public void setGateWayStatus(){
		setUpdatingFragment(AppUtil.getString(R.string.toast_please_wait));
		// 进入扫描模式
    		byte[] scanByte =new byte[] { 1, (byte) 180 };
        SysLog.e("","扫描设备时发送的数据："+ ValueConverter.byte2HexStrHH(scanByte));
		this.sendDataToGateWay(GizWifiSDKApi.smarthome_set_gate_status,scanByte);
	}

	// 通过网关接口发送数据给网关
	public void sendDataToGateWay(byte controlCode, byte[] code) {
		GizWifiSDKApi.write(controlCode, code, mDevice, mGizWifiCentralControlDeviceListener);
	}


    /**
     * Parses frames the same way as the device listener in initView, but it also drops frames of
     * exactly 3 bytes, and any non-success result shows a network-error view with a retry action.
     */
    GizWifiDeviceListener mGizWifiCentralControlDeviceListener = new GizWifiCentralControlDeviceListener(){
        @Override
        public void didReceiveData(GizWifiErrorCode result,GizWifiDevice device,ConcurrentHashMap<String, Object> dataMap,int sn){
            super.didReceiveData(result, device, dataMap, sn);
            try{
                Set<String> keySet = dataMap.keySet();
                boolean i = false;
                if(keySet != null){
                    Iterator<String> it =  keySet.iterator();
                    while(it.hasNext()){
                        if(it.next().toString().equals("binary")){
                            i = true;
                            break;
                        }
                    }
                }
                if (!i) {
                    return;
                }
                if(result == GizWifiErrorCode.GIZ_SDK_SUCCESS){
                    byte[] code = SecurityUtils.verificationCode(dataMap);
                    if(code.length <= 3)return;
                    int differ = code[0] & 0xff;
                    if(code.length -3 != (code[2] & 0xff)+(code[1] << 8))return;
                    if(0x61 == differ){
                        gatewayToNetworkOrExit(code);// 网关扫描状态
                    }else if(0xA2 == differ){
                        deviceUpStatus(code);
                    }else if(0x63 == differ){
                        if((code[2] +(code[1] << 8)) == 1){
                            AppUtil.shortToast("控制失败");
                            return;
                        }
                        controlDeviceHandle(code);
                    }
                }else{
                    setUpdateNetFailFrament(AppUtil.getString(R.string.net_error), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Scan-status replies are ignored once devices are listed, so the list comes back.
                            if (mAllDataList.size() > 0) {
                                showFragment();
                            } else {
                                setGateWayStatus();
                            }
                        }
                    });
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };


    /*
      * 网关进入或退出添加设备状态
    */
    public void gatewayToNetworkOrExit(byte[] code){

        // Scan-state replies are handled only while nothing is listed. Byte 3 gives the state:
        // 0x01 entered, 0x00 closed, and any other value asks the user to scan again.
        if((mAllDataList.size() <= 0)){// 新增设备
            if(code[3] == 0x01){// 进入扫描设备状态
                AppUtil.shortToast("您现在可以添加设备了");
                setUpdateNoDataFragment("亲，您还未添加任何新设备！");
                synchronized (this) {
                    // Byte 4 is read unsigned, so a byte of (byte)180 gives 180 seconds rather
                    // than -76. The write uses the same lock as the timer task.
                    timeInt = code[4]&0xff;
                }
                // The countdown starts through the handler, so isStartTimer runs on the handler's
                // thread.
                mHandler.sendEmptyMessage(HandlerKey.START_TIMER.ordinal());
            }else if(code[3] == 0x00) {
                AppUtil.shortToast("添加设备通道已经关闭");
            }else{
                setUpdateNoDataFragment("亲，请重新扫描", "扫描", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setGateWayStatus();
                    }
                });
            }
        }
    }

    /*
     * 设备状态上报
   */
    public void deviceUpStatus(byte[] code){
        // Byte 5 shifted left by 8 plus byte 6, then shifted right by 4. For example, code[5]=0
        // and code[6]=0x31 give type 3, a socket. The low four bits of byte 6 are the channel.
        // Types other than 1, 3, 5 and 7 are ignored.
        int type = ((code[5] << 8) + code[6])>>4;// 类型
        if(type == 0x01){// 开关
            switchUpStatus(code,type);
        }else if(type == 0x03){// 插座
            socketUpStatus(code,type);
        }else if(type == 0x05){// 窗帘
            curtainUpStatus(code,type);
        }else if (type == 0x07){// 情景
            scenesDeviceUpStatus(code,type);
        }
    }

    /*
         * 窗帘
         */
    public void curtainUpStatus(byte[] code,int type){
        // Gives the payload length in the same way as the frame check in the listeners.
        int lThreeLength =  (code[2] & 0xff)+(code[1] << 8);// 第二，第三字节 数据长度
        int deviceFristId = code[3];//第四个字节 设备id
        int deviceLastId = code[4];//第五个字节 设备id
        // The id is the high byte shifted by 8 plus the low byte, both unsigned. For example,
        // code[3]=1 and code[4]=2 give 258. Every handler and onActivityResult compare ids built
        // the same way.
        int id = ((deviceFristId & 0xff) << 8) + (deviceLastId & 0xff);// 设备id
        int channel = code[6] &0x0f;

        // Reports for curtains already in the Intent list are dropped.
        for(int i = 0;i < mAllCurtainDeviceList.size();i++){
            if(mAllCurtainDeviceList.get(i).deviceId == id){
                return;
            }
        }

        // Index of the frame's last byte, which holds the curtain status. For example, length 9
        // gives k=11 in a 12-byte frame.
        int k = lThreeLength +3 -1;
        int status = code[k];
        // Values above 100 are capped; for example, 120 becomes 100.
        if(status > 100)status = 100;

        for(int j = 0;j < mAllCurtainNewDeviceList.size();j++){
            curtainModel model = mAllCurtainNewDeviceList.get(j);
            // An existing entry only has its status updated, and the adapter is notified.
            if(model.deviceId == id){// 已有该设备，更新状态
                model.deviceStatus = status;
                fragment.adapter.notifyDataSetChanged();
                return;
            }
        }

        // An unknown id gets a new model, and reflushPage regroups the lists and shows a new
        // fragment.
        curtainModel model = new curtainModel(id,type,channel);
        model.deviceStatus = status;
        mAllCurtainNewDeviceList.add(model);
        reflushPage();
    }

    /*
     * 智能开关
     */
    public void switchUpStatus(byte[] code,int type){
        int deviceFristId = code[3];//第四个字节 设备id
        int deviceLastId = code[4];//第五个字节 设备id
        int id = ((deviceFristId & 0xff) << 8) + (deviceLastId & 0xff);// 设备id
        int channel = code[6] &0x0f;

        byte[] keyStatus = new byte[2];
        // Key states are read from bytes 10 and 11, so a frame shorter than 12 bytes throws here
        // and the listener's catch swallows the exception.
        System.arraycopy(code, 10, keyStatus, 0, 2);

        for(int i = 0;i < mAllSwitchDeviceList.size();i++){
            if(mAllSwitchDeviceList.get(i).deviceId == id){
                return;
            }
        }
        // Bits 0, 1 and 2 of the sum of the two key bytes give keys one to three. For example,
        // bytes 0 and 5 sum to binary 101, which gives one=1, two=0, three=1.
        int oneKey = (keyStatus[0]+keyStatus[1]) & 0x1;
        int twoKey = ((keyStatus[0]+keyStatus[1]) >> 1) & 0x1;
        int threeKey = (((keyStatus[0]+keyStatus[1]) >>2) & 0x1);// 取得一二三路按键状态
        for(int j = 0;j < mAllSwitchNewDeviceList.size();j++){
            if(mAllSwitchNewDeviceList.get(j).deviceId == id){// 已有该设备，更新状态
                mAllSwitchNewDeviceList.get(j).deviceOneKeyStatus = oneKey;
                mAllSwitchNewDeviceList.get(j).deviceTwoKeyStatus = twoKey;
                mAllSwitchNewDeviceList.get(j).deviceThreeKeyStatus = threeKey;
                fragment.adapter.notifyDataSetChanged();
                return;
            }
        }

        switchModel model = new switchModel(id,type,channel);
        model.deviceOneKeyStatus = oneKey;
        model.deviceTwoKeyStatus = twoKey;
        model.deviceThreeKeyStatus = threeKey;
        mAllSwitchNewDeviceList.add(model);
        reflushPage();
    }

    /*
     * 智能插座
     */
    public void socketUpStatus(byte[] code,int type){
        int lTwoLength =  code[2];
        int lTwoLength1 = code[1];
        int deviceFristId = code[3];//第四个字节 设备id
        int deviceLastId = code[4];//第五个字节 设备id
        int id = ((deviceFristId & 0xff) << 8) + (deviceLastId & 0xff);// 设备id
        int channel = code[6] &0x0f;

        byte[] keyStatus = new byte[2];
        System.arraycopy(code, 10, keyStatus, 0, 2);

        for(int i = 0;i < mAllSocketDeviceList.size();i++){
            if(mAllSocketDeviceList.get(i).deviceId == id){
                return;
            }
        }
        // A socket uses only bit 0 of the sum of the two key bytes.
        int oneKey = (keyStatus[0]+keyStatus[1]) & 0x1;

        for(int j = 0;j < mAllSocketNewDeviceList.size();j++){
            socketModel model = mAllSocketNewDeviceList.get(j);
            if(model.deviceId == id){// 已有该设备，更新状态
                model.deviceOneKeyStatus = oneKey;
                mAllSocketNewDeviceList.get(j).deviceOneKeyStatus = oneKey;
                fragment.adapter.notifyDataSetChanged();
                return;
            }
        }
        socketModel model = new socketModel(id,type,channel);
        model.deviceOneKeyStatus = oneKey;
        mAllSocketNewDeviceList.add(model);
        reflushPage();
    }

    /*
     * 情景设备
     */
    public void scenesDeviceUpStatus(byte[] code,int type){
        int deviceFristId = code[3];//第四个字节 设备id
        int deviceLastId = code[4];//第五个字节 设备id
        int id = ((deviceFristId & 0xff) << 8) + (deviceLastId & 0xff);// 设备id
        int channel = code[6] &0x0f;

        byte[] keyStatus = new byte[2];
        System.arraycopy(code, 10, keyStatus, 0, 2);

        for(int i = 0;i < mAllScenesDeviceList.size();i++){
            if(mAllScenesDeviceList.get(i).deviceId == id){
                return;
            }
        }
        int oneKey = keyStatus[0];//开关两路
        int twoKey = keyStatus[1];

        // Scene devices are only added once; repeated reports for them change nothing.
        for(int j = 0;j < mAllScenesNewDeviceList.size();j++){
            scenesDeviceModel model = mAllScenesNewDeviceList.get(j);
            if(model.deviceId == id){// 有相同数据，不做任何操作
                return;
            }
        }

        // The model is built only from id, type and channel; no key state is stored.
        scenesDeviceModel model = new scenesDeviceModel(id,type,channel);
        mAllScenesNewDeviceList.add(model);
        reflushPage();
    }

    /*
  * 设备控制结果（网关返回的数据）
   */
    public void controlDeviceHandle(byte[] code){
        int deviceFristId = code[3];//第四个字节 设备id
        int deviceLastId = code[4];//第五个字节 设备id
        int id = ((deviceFristId & 0xff) << 8) + (deviceLastId & 0xff);// 设备id
        int type = ((code[5] << 8) + code[6])>>4;// 类型

        if(type == 0x01){
            byte[] keyStatus = new byte[2];
            System.arraycopy(code, 10, keyStatus, 0, 2);
            for(int j = 0;j < mAllSwitchNewDeviceList.size();j++){
                if(mAllSwitchNewDeviceList.get(j).deviceId == id){// 找到该设备，更新按键状态
                    int oneKey = (keyStatus[0]+keyStatus[1]) & 0x1;
                    int twoKey = ((keyStatus[0]+keyStatus[1]) >> 1) & 0x1;
                    int threeKey = (((keyStatus[0]+keyStatus[1]) >>2) & 0x1);// 取得一二三路按键状态

                    mAllSwitchNewDeviceList.get(j).deviceOneKeyStatus = oneKey;
                    mAllSwitchNewDeviceList.get(j).deviceTwoKeyStatus = twoKey;
                    mAllSwitchNewDeviceList.get(j).deviceThreeKeyStatus = threeKey;

                    fragment.adapter.notifyDataSetChanged();
                    return;
                }
            }
        }else if(type == 0x03){
            byte[] keyStatus = new byte[2];
            System.arraycopy(code, 10, keyStatus, 0, 2);
            for(int j = 0;j < mAllSocketNewDeviceList.size();j++){
                socketModel model = mAllSocketNewDeviceList.get(j);
                if(model.deviceId == id){// 找到该设备，更新按键状态
                    int oneKey = (keyStatus[0]+keyStatus[1]) & 0x1;
                    model.deviceOneKeyStatus = oneKey;
                    fragment.adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }


    /**
     * The ordinal is sent as msg.what, and the handler maps it back with values()[msg.what], so
     * each message must use one of these ordinals.
     */
    public enum HandlerKey {
        TIMER_TEXT,// 更新时间显示
        START_TIMER// 开始倒计时
    }

    /**
     * Created on the activity's thread, so the Timer's background thread reaches the title button
     * only through messages posted here.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            HandlerKey key = HandlerKey.values()[msg.what];
            switch (key) {
                case TIMER_TEXT:
                    // At zero the timer is stopped and the button reads "扫描", which makes the
                    // title-bar click start a new scan.
                    if (timeInt == 0) {
                        if(time != null){
                            time.cancel();
                            time = null;
                        }
                        if(timeTask != null){
                            timeTask.cancel();
                            timeTask = null;
                        }
                        apptitlebar_btn_right.setText("扫描");
                    } else {
                        apptitlebar_btn_right.setText("倒计时：" + timeInt + "秒");
                    }
                    break;
                case START_TIMER:
                    isStartTimer();
                    break;
            }
        }
    };
    /**
     * Creates one Timer and one task that, starting after one second, decrements timeInt every
     * second and posts TIMER_TEXT. If a task is already running, a repeated START_TIMER only
     * decrements once at once and does not add a second task. From 180, the button reaches "扫描"
     * about 180 seconds later.
     */
    public void isStartTimer(){
        SysLog.e("","开始倒计时。。。。。。。");
        if(time == null){
            time = new Timer();
        }
        if (timeTask == null) {
            timeTask = new TimerTask() {
                @Override
                public void run() {
                    // Locks the same object as gatewayToNetworkOrExit, so a new count from the
                    // gateway and a decrement do not interleave.
                    synchronized (smartHomeScanDevice.this) {
                        if (timeInt >= 1) {
                            timeInt--;
                            mHandler.sendEmptyMessage(HandlerKey.TIMER_TEXT.ordinal());
                        }
                    }
                }
            };
            time.schedule(timeTask, 1000, 1000);
        } else {
            synchronized (this) {
                if (timeInt >= 1) {
                    --timeInt;
                    mHandler.sendEmptyMessage(HandlerKey.TIMER_TEXT.ordinal());
                }
            }
        }
    }


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 根据上面发送过去的请求吗来区别
		if (resultCode == mResultCode) {
            Map map = (Map) data.getSerializableExtra("data");
            String title = (String) map.get("title");
            if(title.equals(AppUtil.getString(R.string.smarthome_switch_title))){// 开关
                switchModel model1 = (switchModel) map.get("data");
                for(int i = 0;i < mAllSwitchNewDeviceList.size();i++){
                    switchModel model = mAllSwitchNewDeviceList.get(i);
                    // Copies key states and names onto the entry with the same id, so the list
                    // keeps its own model objects.
                    if(model1.deviceId == model.deviceId){
                        mAllSwitchNewDeviceList.get(i).deviceOneKeyStatus = model1.deviceOneKeyStatus;
                        mAllSwitchNewDeviceList.get(i).deviceTwoKeyStatus = model1.deviceTwoKeyStatus;
                        mAllSwitchNewDeviceList.get(i).deviceThreeKeyStatus = model1.deviceThreeKeyStatus;

                        mAllSwitchNewDeviceList.get(i).deviceOneKeyName = model1.deviceOneKeyName;
                        mAllSwitchNewDeviceList.get(i).deviceTwoKeyName = model1.deviceTwoKeyName;
                        mAllSwitchNewDeviceList.get(i).deviceThreeKeyName = model1.deviceThreeKeyName;

                        mAllSwitchNewDeviceList.get(i).deviceName = model1.deviceName;
                    }
                }
            }
            else if(title.equals(AppUtil.getString(R.string.smarthome_socket_title))){// 插座
                socketModel model1 = (socketModel) map.get("data");
                for(int i = 0;i < mAllSocketNewDeviceList.size();i++){
                    socketModel model = mAllSocketNewDeviceList.get(i);
                    if(model1.deviceId == model.deviceId){
                        socketModel ww = mAllSocketNewDeviceList.get(i);
                        ww.deviceOneKeyStatus = model1.deviceOneKeyStatus;
                        ww.deviceOneKeyName = model1.deviceOneKeyName;
                        ww.deviceName = model1.deviceName;
                    }
                }
            }
            else if(title.equals(AppUtil.getString(R.string.smarthome_curtain_title))){// 窗帘
                curtainModel model1 = (curtainModel) map.get("data");
                for(int i = 0;i < mAllCurtainNewDeviceList.size();i++){
                    curtainModel model = mAllCurtainNewDeviceList.get(i);
                    if(model1.deviceId == model.deviceId){
                        // Only the curtain's name is copied back, not its status.
                        mAllCurtainNewDeviceList.get(i).deviceName = model1.deviceName;
                    }
                }
            }
            else if(title.equals(AppUtil.getString(R.string.smarthome_scenesDevice_title))){// 情景设备设备
                scenesDeviceModel model1 = (scenesDeviceModel) map.get("data");
                for(int i = 0;i < mAllScenesNewDeviceList.size();i++){
                    scenesDeviceModel model = mAllScenesNewDeviceList.get(i);
                    if(model1.deviceId == model.deviceId){
                        mAllScenesNewDeviceList.get(i).deviceOneKeyStatus = model1.deviceOneKeyStatus;
                        mAllScenesNewDeviceList.get(i).deviceTwoKeyStatus = model1.deviceTwoKeyStatus;
                        mAllScenesNewDeviceList.get(i).deviceThreeKeyStatus = model1.deviceThreeKeyStatus;

                        mAllScenesNewDeviceList.get(i).deviceOneKeyName = model1.deviceOneKeyName;
                        mAllScenesNewDeviceList.get(i).deviceTwoKeyName = model1.deviceTwoKeyName;
                        mAllScenesNewDeviceList.get(i).deviceThreeKeyName = model1.deviceThreeKeyName;

                        mAllScenesNewDeviceList.get(i).deviceName = model1.deviceName;
                    }
                }
            }
            // Lists are updated in place, so refreshing the adapter is enough here and no new
            // fragment is needed.
            fragment.adapter.notifyDataSetChanged();
		}
	}

    /**
     * Each call creates a new fragment instance and hands it to setUpdateSuccessFragment,
     * replacing whatever view was shown before.
     */
    private void showFragment() {
        fragment = new smartHomeScanDeviceFragment();
        setUpdateSuccessFragment(fragment);
    }


}
