/*
 * Shows a smart-home gateway's scenes, switches, sockets and curtains, and fills its lists from
 * the binary replies the gateway sends back. onStart takes the device from CoralApplication.entity
 * and calls getPageAllData, which empties the lists, sends device-list, scene-list and status
 * requests from a worker thread, and installs a listener on the device. Each listener checks the
 * frame length and then dispatches on the first byte. Device-list replies build the typed model
 * lists and trigger attribute requests. Status replies fill names and key states into devices
 * already listed, scene replies build the scene list, and control or pushed-state replies patch
 * single devices. Redraws are posted through the handler to the main thread, and the title icon
 * opens a popup that starts the device-scan or gateway-settings screen.
 */
package com.hj.devices.HJSH.smarthome.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiCentralControlDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.hj.devices.HJSH.base.BaseFragmentActivity;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.model.GizDeviceData;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.model.curtainModel;
import com.hj.devices.HJSH.model.scenesDeviceModel;
import com.hj.devices.HJSH.model.scenesModel;
import com.hj.devices.HJSH.model.socketModel;
import com.hj.devices.HJSH.model.switchModel;
import com.hj.devices.HJSH.smarthome.fragment.smartHomeFirstPageFragment;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SecurityUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/*smartHome主页面
 *设置界面
 *
 */
public class smartHomeList extends BaseFragmentActivity{
	
	/**
     * log tag
     */
    private static final String TAG = smartHomeList.class.getSimpleName();
    /**
     * Created in onCreate on the main thread, so runnables that showFragment posts through it run
     * on the UI thread.
     */
    private Handler handler = null;
    private ImageView im_right;
    /**
     * Recreated on each onStart before any request is sent; replies use its mPullToRefresh and
     * adapter to end a pull-to-refresh and redraw rows.
     */
    public smartHomeFirstPageFragment fragment;
    /**
     * Scene whose run result is awaited; the 0x71 reply puts its scenesName in the toast, and when
     * this is null the reply is dropped without a toast.
     */
    public scenesModel controlScenes;
    /**
     * True until runnableUi installs the fragment; the retry path sets it again so the next redraw
     * installs the fragment instead of only notifying the adapter.
     */
    private boolean isCreateFragement;
    /**
     * False only for the first getPageAllData after onStart, which shows the updating page instead
     * of a progress dialog; later calls open the dialog.
     */
    private boolean notFirstFlag;
    /**
     * Gateway taken from CoralApplication.entity in onStart; every request is written to it, and
     * getPageAllData installs its listener on it.
     */
    public GizWifiCentralControlDevice mDevice;
    /**
     * These typed lists are emptied only in getPageAllData. Device-list replies append to them,
     * status and pushed replies edit entries in place, and reflushPage hands the same list objects
     * to the adapter, so in-place edits show after notifyDataSetChanged.
     */
    public List<curtainModel> mAllCurtainDeviceList = new ArrayList<curtainModel>();;//窗帘列表;
    public List<scenesDeviceModel> mAllScenesDeviceList = new ArrayList<scenesDeviceModel>();;//情景设备列表;
    public List<scenesModel> mAllScenesList = new ArrayList<scenesModel>();;//情景列表, 从网关返回的数据;
    /**
     * Holds the same entries as mAllScenesList plus the padding tiles that getScenesListHandle
     * appends; the page shows this list, while mAllScenesList is the one passed to the scan
     * screen.
     */
    public List<scenesModel> mAllScenesShowList = new ArrayList<scenesModel>();;//情景列表,用于显示;
    public List<socketModel> mAllSocketDeviceList = new ArrayList<socketModel>();;//插座列表;
    public List<switchModel> mAllSwitchDeviceList = new ArrayList<switchModel>();;//开关列表;  分成3种功能;
    /**
     * Rebuilt by reflushPage: each map has a "title" string and a "data" list.
     */
    public List<Map> mAllDataList = new ArrayList<Map>();
    /**
     * Built anew by each showPop; both item listeners dismiss it before starting another activity.
     */
    private PopupWindow pw;
    //发送数据到网关时使用的回调
    public GizWifiDeviceListener mGizWifiCentralControlDeviceListener = new GizWifiCentralControlDeviceListener() {
        @Override
        public void didReceiveData(GizWifiErrorCode result,
        		GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap,
        		int sn) {
            super.didReceiveData(result, device, dataMap, sn);
            Set keySet = dataMap.keySet();
            try{
                // A reply counts as a binary frame only when dataMap has a "binary" key; any other
                // reply is data-point data and goes to the else branch.
                boolean isBinary = false;
                if (keySet != null) {
                    for (Object key : keySet) {
                        if (key.toString().equals("binary")) {
                            isBinary = true;
                            break;
                        }
                    }
                }
                if (isBinary) {
                    if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                        // Byte 0 of the frame is the reply code, and bytes 1-2 are a big-endian
                        // count of the bytes that follow them.
                        byte[] gizCmd = SecurityUtils.verificationCode(dataMap);
                        // Frames whose declared length disagrees with the array size are ignored.
                        // Example: a 10-byte frame must carry 0x00 0x07 in bytes 1 and 2, since 10
                        // - 3 = 7.
                        if ((gizCmd.length - 3) == (gizCmd[1] << 8) + (gizCmd[2] & 0xff)) {
                        	int cmdCode = (gizCmd[0]&0xff);
                        	int realLength = gizCmd.length;
                            // The scene and status replies close the progress dialog and end a
                            // pull-to-refresh; the device-list reply leaves both open.
                            if(cmdCode == 0x6c){//获取情景列表的返回值;
                            	AppUtil.closePragressDialog();
                            	getScenesListHandle(gizCmd,realLength);
                            	if (fragment.mPullToRefresh != null) {
                        			fragment.mPullToRefresh.onRefreshComplete();
                    			}
                            }else if(cmdCode == 0x68){//获取所有设备列表的返回值;
                            	getDeviceListHandle(gizCmd);
                            }else if (cmdCode == 0x69){//获取设备的状态值;
                            	AppUtil.closePragressDialog();
                            	getDeviceStatusListHandle(gizCmd);
                            	if (fragment.mPullToRefresh != null) {
                        			fragment.mPullToRefresh.onRefreshComplete();
                    			}
                            }else if (cmdCode == 0x63) {//控制设备后返回的值
                            	AppUtil.closePragressDialog();
                            	// Rebuilds the declared payload length: a length of 1 is taken as
                            	// a failed operation, and any other length goes to
                            	// controlDeviceHandle for the device's new state.
                            	int realValue = gizCmd[1] << 8;
                            	realValue = gizCmd[2] + realValue;
                            	if(realValue == 1){
                            		AppUtil.shortToast("操作失败");
                            	}else{
                            		controlDeviceHandle(gizCmd);
                            	}
                            }else if(cmdCode == 0xa2 || cmdCode == 0xa1){//设备的上下状态，分为0xa1上状态，0xa2 下状态;
                            	deviceUpStatus(gizCmd);
                            }else if (cmdCode == 0x71) {//情景执行成功失败返回;
                            	AppUtil.closePragressDialog();
                				if(controlScenes == null){
                					return;
                				}
                            	// Byte 3, the first payload byte, is 0 for success; any other
                            	// value reports failure.
                            	if(gizCmd[3] == 0){
                					AppUtil.shortToast(controlScenes.scenesName+"执行成功！");
                				}else{
                					AppUtil.shortToast(controlScenes.scenesName+"执行失败！");
                				}
                            }
                        }
                    } else {
                    	// A binary reply with a non-success code swaps the page for the error
                    	// page; its button shows the updating page and reloads all data.
                    	setUpdateNetFailFrament(
                    			AppUtil.getString(R.string.net_error), 
                    			new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										setUpdatingFragment(AppUtil.getString(R.string.toast_please_wait));
										// Setting the flag makes the next redraw install the
										// fragment again over the updating page.
										isCreateFragement = true;
										getPageAllData();
									}
								});
                    }
                } else {
                	AppUtil.closePragressDialog();
                	// Data-point replies are filtered into a GizDeviceData and stored with the
                	// device on the shared CoralApplication.entity, which is created if it is
                	// missing, before the page is rebuilt.
                	GizDeviceData gizDeviceData = SecurityUtils.filterDeviceData(dataMap);
                    if (CoralApplication.entity == null) {
                        CoralApplication.entity = new GizWifiEntity();
                    }

                    if (fragment.mPullToRefresh != null) {
	        			fragment.mPullToRefresh.onRefreshComplete();
        			}
                    CoralApplication.entity.controlDevice = (GizWifiCentralControlDevice) device;
                    CoralApplication.entity.deviceData = gizDeviceData;
                    reflushPage();
                }

            }catch (Exception e){
            }

        }
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		handler = new Handler();
		// The title bar's right icon is made visible and opens the gateway popup menu.
		im_right = (ImageView) mAtbTitle.findViewById(R.id.apptitlebar_im_Right);
		im_right.setVisibility(View.VISIBLE);
		im_right.setImageResource(R.drawable.security_set_up_new);
		im_right.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showPop();
				
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs each time the activity becomes visible, so the page reloads from scratch
		// each time; with no shared entity the activity closes at once.
		GizWifiEntity entity = CoralApplication.entity;
        if (entity == null) {
            finish();
            return;
        }
        mDevice = entity.controlDevice;
		String alias = mDevice.getAlias();
		// An empty alias falls back to a fixed title.
		setFragmentActivityTitle(TextUtils.isEmpty(alias) ? "智能网关" : alias); 
		
		// Shows the updating page, creates a fresh fragment and resets both flags, so this first
		// load installs the fragment and opens no progress dialog.
		setUpdatingFragment(AppUtil.getString(R.string.toast_please_wait));
		fragment = new smartHomeFirstPageFragment();
		notFirstFlag = false;
		isCreateFragement = true;
		getPageAllData();
	}
	
	
	public void getPageAllData(){
		// The lists are cleared before the requests go out, because the reply handlers only append
		// to them.
		mAllCurtainDeviceList.clear();
		mAllScenesDeviceList.clear();
		mAllScenesList.clear();
		mAllScenesShowList.clear();
		mAllSocketDeviceList.clear();
		mAllSwitchDeviceList.clear();
		if(notFirstFlag){
			AppUtil.openPragressDialog(this, null, "请稍后");
		}
		notFirstFlag = true;
		// The three requests are sent in this order from a worker thread. Status records are
		// applied only to devices already in the lists, so names and key states appear only for
		// devices that a device-list reply has added.
		new Thread(){  
			public void run() { 
				//进来先获取他的设备列表数据
				getSmartHomeDeviceData();
				//获取情景列表数据
				getSmartHomeScenesData();
				//获取设备状态
				getSecurityData();
            	}
        }.start();
        // Replaces any listener on the device. Its dispatch matches
        // mGizWifiCentralControlDeviceListener, but it ignores binary replies with a non-success
        // code and prints exceptions instead of swallowing them.
        mDevice.setListener(new GizWifiCentralControlDeviceListener() {
        	//网关的各种回调数据
            @Override
            public void didReceiveData(GizWifiErrorCode result,
            		GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap,
            		int sn) {
                super.didReceiveData(result, device, dataMap, sn);
                Set keySet = dataMap.keySet();
                try{
                    boolean isBinary = false;
                    if (keySet != null) {
                        for (Object key : keySet) {
                            if (key.toString().equals("binary")) {
                                isBinary = true;
                                break;
                            }

                        }
                    }
                    if (isBinary) {
                        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                            byte[] gizCmd = SecurityUtils.verificationCode(dataMap);
                            // Same length check as above: declared length must equal array size
                            // minus the three header bytes.
                            if ((gizCmd.length - 3) == (gizCmd[1] << 8) + (gizCmd[2] & 0xff)) {
                            	int cmdCode = (gizCmd[0]&0xff);
                            	int realLength = gizCmd.length;
                                if(cmdCode == 0x6c){//获取情景列表的返回值;
                                	AppUtil.closePragressDialog();
                                	getScenesListHandle(gizCmd,realLength);
                                	if (fragment.mPullToRefresh != null) {
                            			fragment.mPullToRefresh.onRefreshComplete();
                        			}
                                }else if(cmdCode == 0x68){//获取所有设备列表的返回值;
                                	getDeviceListHandle(gizCmd);
                                }else if (cmdCode == 0x69){//获取设备的状态值;
                                	AppUtil.closePragressDialog();
                                	getDeviceStatusListHandle(gizCmd);
                                	if (fragment.mPullToRefresh != null) {
                            			fragment.mPullToRefresh.onRefreshComplete();
                        			}
                                }else if (cmdCode == 0x63) {//控制设备后返回的值
                                	AppUtil.closePragressDialog();
                                	// Payload length of 1 means the control command failed.
                                	int realValue = gizCmd[1] << 8;
                                	realValue = gizCmd[2] + realValue;
                                	if(realValue == 1){
                                		AppUtil.shortToast("操作失败");
                                	}else{
                                		controlDeviceHandle(gizCmd);
                                	}
                                }else if(cmdCode == 0xa2 || cmdCode == 0xa1){//设备的上下状态，分为0xa1上状态，0xa2 下状态;
                                	deviceUpStatus(gizCmd);
                                }else if (cmdCode == 0x71) {//情景执行成功失败返回;
                                	AppUtil.closePragressDialog();
                    				if(controlScenes == null){
                    					return;
                    				}
                                	// Zero in byte 3 is success.
                                	if(gizCmd[3] == 0){
                    					AppUtil.shortToast(controlScenes.scenesName+"执行成功！");
                    				}else{
                    					AppUtil.shortToast(controlScenes.scenesName+"执行失败！");
                    				}
                                }
                            }
                        }
                    } else {
                    	// Data-point reply: stored on CoralApplication.entity, then the page is
                    	// rebuilt.
                    	AppUtil.closePragressDialog();
                    	GizDeviceData gizDeviceData = SecurityUtils.filterDeviceData(dataMap);
                        if (CoralApplication.entity == null) {
                            CoralApplication.entity = new GizWifiEntity();
                        }

                        if (fragment.mPullToRefresh != null) {
		        			fragment.mPullToRefresh.onRefreshComplete();
	        			}
                        CoralApplication.entity.controlDevice = (GizWifiCentralControlDevice) device;
                        CoralApplication.entity.deviceData = gizDeviceData;
                        reflushPage();
                    }

                }catch (Exception e){
                	e.printStackTrace();
                }

            }
        });
	}
	
	/**
	 * Requests the gateway's device status with its own listener. It has the same dispatch as the
	 * others, and it also closes the progress dialog on a request timeout so the dialog does not
	 * stay open.
	 */
	private void getSecurityData(){
		 GizWifiSDKApi.getDeviceStatus(mDevice, new GizWifiCentralControlDeviceListener() {
	            @Override
	            public void didReceiveData(GizWifiErrorCode result,
	                                       GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap,
	                                       int sn) {
	                super.didReceiveData(result, device, dataMap, sn);
	                try{
	                	Set keySet = dataMap.keySet();
	                	boolean isBinary = false;
	                	if (keySet != null) {
	                		for (Object key : keySet) {
	                			if (key.toString().equals("binary")) {
	                				isBinary = true;
	                				break;
	                			}
	                			
	                		}
	                	}
	                	if (isBinary) {
	                		if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
	                			byte[] gizCmd = SecurityUtils.verificationCode(dataMap);
	                			if ((gizCmd.length - 3) == (gizCmd[1] << 8) + (gizCmd[2] & 0xff)) {
	                				int cmdCode = (gizCmd[0]&0xff);
	                				int realLength = gizCmd.length;
	                				if(cmdCode == 0x6c){//获取情景列表的返回值;
	                					AppUtil.closePragressDialog();
	                    				getScenesListHandle(gizCmd,realLength);
	                    				if (fragment.mPullToRefresh != null) {
	                            			fragment.mPullToRefresh.onRefreshComplete();
	                        			}
	                    			}else if (cmdCode == 0x69){//获取设备的状态值;
			                        	AppUtil.closePragressDialog();
			                        	getDeviceStatusListHandle(gizCmd);
			                        	if (fragment.mPullToRefresh != null) {
			                    			fragment.mPullToRefresh.onRefreshComplete();
			                			}
			                        }else if(cmdCode == 0x68){//获取所有设备列表的返回值;
			                        	getDeviceListHandle(gizCmd);
			                        }else if(cmdCode == 0xa2 || cmdCode == 0xa1){//设备的上下状态，分为0xa1上状态，0xa2 下状态;
	                                	deviceUpStatus(gizCmd);
			                        }else if (cmdCode == 0x63) {//控制设备后返回的值
			                        	AppUtil.closePragressDialog();
			                        	int realValue = gizCmd[1] << 8;
	                                	realValue = gizCmd[2] + realValue;
	                                	if(realValue == 1){
	                                		AppUtil.shortToast("操作失败");
	                                	}else{
	                                		controlDeviceHandle(gizCmd);
	                                	}
	                                }else if (cmdCode == 0x71) {
	                                	AppUtil.closePragressDialog();
	                    				if(controlScenes == null){
	                    					return;
	                    				}
	                                	if(gizCmd[3] == 0){
	                    					AppUtil.shortToast(controlScenes.scenesName+"执行成功！");
	                    				}else{
	                    					AppUtil.shortToast(controlScenes.scenesName+"执行失败！");
	                    				}
	                                }
	                			}
	                		} else if(result==GizWifiErrorCode.GIZ_SDK_REQUEST_TIMEOUT){
	                			AppUtil.closePragressDialog();
	                		}
	                	} else {
	                		AppUtil.closePragressDialog();
	                		GizDeviceData gizDeviceData = SecurityUtils.filterDeviceData(dataMap);
	                		if (CoralApplication.entity == null) {
	                			CoralApplication.entity = new GizWifiEntity();
	                		}
	                		CoralApplication.entity.controlDevice = (GizWifiCentralControlDevice) device;
	                		if (fragment.mPullToRefresh != null) {
	                			fragment.mPullToRefresh.onRefreshComplete();
	                		}
	                		CoralApplication.entity.deviceData = gizDeviceData;
	                		reflushPage();
	                	}
	                	
	                }catch (Exception e){
	                	e.printStackTrace();
	                }
	            	
	            }
	        });
		
	}
	
	/**
	 * Both list requests carry a single zero byte as payload; only the command byte differs.
	 */
	public void getSmartHomeScenesData(){
		byte[] getDeviceCode = {(byte)0x00};
		sendDataToGateWay(GizWifiSDKApi.smarthome_get_scenes_data, getDeviceCode);
	}
	
	public void getSmartHomeDeviceData(){
		byte[] getDeviceCode = {(byte)0x00};
		sendDataToGateWay(GizWifiSDKApi.smarthome_get_device_list_data, getDeviceCode);
	}
	
	/**
	 * Every frame write uses the gateway set in onStart and mGizWifiCentralControlDeviceListener
	 * as its callback.
	 */
	public void sendDataToGateWay(byte Send_CMD,byte[] code){
		GizWifiSDKApi.write(Send_CMD, code, mDevice, mGizWifiCentralControlDeviceListener);
	}
	//解析设备属性列表：设备ID、类型、群组、名称、开关状态
	public void getDeviceStatusListHandle(byte[] realStatusCmd){
		// The payload length comes from bytes 1-2, with byte 2 read unsigned. Byte 3 selects the
		// layout: for 0x02 and 0x03 the records start at index 6 and span length minus 3, for 0x00
		// they start at index 4 and span length minus 1, and any other value returns with no
		// redraw.
		int getStatusLength = realStatusCmd[2] & 0xff;
		getStatusLength = getStatusLength + (realStatusCmd[1] << 8);
		int dataLength;
		byte[] deviceLists;
		if(realStatusCmd[3] == 0x02){
			dataLength = getStatusLength - 3;
			deviceLists = new byte[dataLength];
			System.arraycopy(realStatusCmd,6,deviceLists,0,dataLength);
		}else if(realStatusCmd[3] == 0x00){
			dataLength = getStatusLength - 1;
			deviceLists = new byte[dataLength];
			System.arraycopy(realStatusCmd,4,deviceLists,0,dataLength);
		}else if(realStatusCmd[3] == 0x03){
			dataLength = getStatusLength - 3;
			deviceLists = new byte[dataLength];
			System.arraycopy(realStatusCmd,6,deviceLists,0,dataLength);
		}else{
			return ;
		}
		// Each record holds a 2-byte id, a 2-byte type word whose bits above the low nibble give
		// the device type, a group byte, a name length and the name, then a status length and the
		// status bytes. Example: 00 05 00 12 01 00 00 gives id 5, type 1, group 1, no name and no
		// status, and the next record starts at 7.
		int sum = 0;
		while(sum < dataLength){
			int deviceId = (deviceLists[sum] & 0xff)<<8;
			deviceId = (deviceLists[sum + 1] & 0xff) + deviceId;
			int controlerIdAndType = (deviceLists[sum + 2]<<8) + deviceLists[sum + 3];
			int device_Type_Id = (controlerIdAndType >> 4);
			byte controlerGroupId = deviceLists[sum + 4];
			int controlerNameLength = deviceLists[sum + 5] & 0xff;
			byte[] controlerName = new byte[(int)controlerNameLength];
			System.arraycopy(deviceLists, sum + 6, controlerName, 0, (int)controlerNameLength);
			int statusIndex = sum + (int)controlerNameLength + 6;
			byte switchStatusLength = deviceLists[statusIndex];
			byte[] switchStatus = new byte[(int)switchStatusLength];
			System.arraycopy(deviceLists, statusIndex + 1, switchStatus, 0, (int)switchStatusLength);
			sum = statusIndex + (int)switchStatusLength + 1;
    		//设置设备的状态属性;
    		if(device_Type_Id == 0x01){	
        		for(int j = 0; j < mAllSwitchDeviceList.size(); j++){
        			switchModel curtain = mAllSwitchDeviceList.get(j);
        			if(curtain.deviceId == deviceId){
        				//控制器群组名称
    					if(controlerName.length > 0){
        					// Names are joined with "&": the first part is the device name and the
        					// later parts are key names; any other part count leaves the names
        					// unchanged.
        					String[] names = new String(controlerName).split("&");
        					if(names.length == 2){
        						curtain.deviceName = names[0];
        						curtain.deviceOneKeyName = names[1];
        					}else if(names.length == 3){
        						curtain.deviceName = names[0];
        						curtain.deviceOneKeyName = names[1];
        						curtain.deviceTwoKeyName = names[2];
        					}else if(names.length == 4){
        						curtain.deviceName = names[0];
        						curtain.deviceOneKeyName = names[1];
        						curtain.deviceTwoKeyName = names[2];
        						curtain.deviceThreeKeyName = names[3];
        					}
    					}
        				// Without status bytes every key is reset to off.
        				if(switchStatusLength == 0){
        					curtain.groupId = (int)controlerGroupId;
        					curtain.deviceOneKeyStatus = 0;
                			curtain.deviceTwoKeyStatus = 0;
                			curtain.deviceThreeKeyStatus = 0;
        				}else{
        					// Since + binds tighter than &, each key reads one bit of the sum of
        					// the two status bytes: bits 0, 1 and 2 for keys one, two and three.
        					// Example: bytes 0x00 and 0x05 sum to 5 (binary 101), so keys one and
        					// three are on and key two is off.
        					int deviceOneStatus = switchStatus[0] + switchStatus[1]&0x01;
                			int deviceTwoStatus = (switchStatus[0] + switchStatus[1])>>1&0x01;
                			int deviceThreeStatus = (switchStatus[0] + switchStatus[1])>>2&0x01;
                			curtain.groupId = (int)controlerGroupId;
                			curtain.deviceOneKeyStatus = deviceOneStatus;
                			curtain.deviceTwoKeyStatus = deviceTwoStatus;
                			curtain.deviceThreeKeyStatus = deviceThreeStatus;
        				}
        			}
        		}
    		}else if(device_Type_Id == 0x03){
        		for(int j = 0; j < mAllSocketDeviceList.size(); j++){
        			socketModel curtain = mAllSocketDeviceList.get(j);
        			if(curtain.deviceId == deviceId){
        				//控制器群组名称
    					if(controlerName.length > 0){
        					String[] names = new String(controlerName).split("&");
        					if(names.length == 2){
        						curtain.deviceName = names[0];
        						curtain.deviceOneKeyName = names[1];
        					}
    					}
        				// Sockets use only bit 0 of the summed status bytes and keep their old
        				// state when no status is sent.
        				if(switchStatusLength != 0){
        					curtain.deviceOneKeyStatus = switchStatus[0] + switchStatus[1]&0x01;
        				}
        			}
        		}
    		}else if(device_Type_Id == 0x05){
        		for(int j = 0; j < mAllCurtainDeviceList.size(); j++){
        			curtainModel curtain = mAllCurtainDeviceList.get(j);
        			if(curtain.deviceId == deviceId){
        				if(controlerName.length > 0){
	        				curtain.deviceName = new String(controlerName);
        				}
        				// A curtain takes its single status byte as is; any other status length
        				// stores 200.
        				if(switchStatus.length == 1){
                			curtain.deviceStatus = switchStatus[0];
        				}else{
        					curtain.deviceStatus = 200;
        				}
        			}
        		}
        	}else if(device_Type_Id == 0x07){
        		for(int j = 0; j < mAllScenesDeviceList.size(); j++){
        			scenesDeviceModel curtain = mAllScenesDeviceList.get(j);
        			// Scene panels take only names; their status bytes are skipped.
        			if(curtain.deviceId == deviceId && controlerName.length > 0){
    					String[] names = new String(controlerName).split("&");
    					if(names.length == 2){
    						curtain.deviceName = names[0];
    						curtain.deviceOneKeyName = names[1];
    					}else if(names.length == 3){
    						curtain.deviceName = names[0];
    						curtain.deviceOneKeyName = names[1];
    						curtain.deviceTwoKeyName = names[2];
    					}else if(names.length == 4){
    						curtain.deviceName = names[0];
    						curtain.deviceOneKeyName = names[1];
    						curtain.deviceTwoKeyName = names[2];
    						curtain.deviceThreeKeyName = names[3];
    					}
        			}
        		}
        	}
		}
		// One redraw after all records are applied.
		reflushPage();
	}
	//获取设备列表
	public void getDeviceListHandle(byte[] realDeviceCmd){
		// Payload length minus the subtype byte at index 3; the records start at index 4.
		int deviceListLength = (realDeviceCmd[2] & 0xff) + (realDeviceCmd[1] << 8) - 1;
		byte[] deviceLists = new byte[deviceListLength];
		System.arraycopy(realDeviceCmd,4,deviceLists,0,deviceListLength);
		int sum = 0;
		// Records are a fixed 5 bytes: id, two-byte type word, and a fifth byte this loop does not
		// read. Example: 00 2A 00 12 xx gives id 42, type word 0x12, device type 1 (switch) and
		// control type 2; unknown device types are skipped.
		while(sum < deviceLists.length){
			int deviceId = 0;
			int ID1 = deviceLists[sum] & 0xff;
			int ID2 = deviceLists[sum + 1] & 0xff;
			ID1 = ID1 << 8;
			deviceId = ID1 + ID2;
			System.out.println("设备的ID为："+deviceId);
			int deviceType = (int)(deviceLists[sum + 2]) << 8;
			int type = deviceType + deviceLists[sum + 3];
			int device_Type = (type >> 4);
			int control_Type = deviceLists[sum + 3]&0x0f;
			if(device_Type == 0x01){
				switchModel switchDevice = new switchModel(deviceId,device_Type,control_Type);
				mAllSwitchDeviceList.add(switchDevice);
			}else if(device_Type == 0x03){//socket
				socketModel socketDevice = new socketModel(deviceId,device_Type,control_Type);
				mAllSocketDeviceList.add(socketDevice);
			}else if(device_Type == 0x05){//curtain
				curtainModel curtainDevices = new curtainModel(deviceId,device_Type,control_Type);
				mAllCurtainDeviceList.add(curtainDevices);
			}else if(device_Type == 0x07){//scenes
				scenesDeviceModel sceneDevice = new scenesDeviceModel(deviceId,device_Type,control_Type);
				mAllScenesDeviceList.add(sceneDevice);
			}
			sum = sum + 5;
		}
		// Once the lists are built, attribute requests for names and states are sent.
		deviceListGetDeviceMsg();
	}
	//获取完全部设备的基本信息之后，判断长度
	public void deviceListGetDeviceMsg(){
		// Counts devices by deviceSmallType; any value other than 0 or 1 is counted in the third
		// group.
		int switch0 = 0;
		int switch1 = 0;
		int switch2 = 0;
		for(int i=0;i<mAllSwitchDeviceList.size();i++){
			switchModel model = mAllSwitchDeviceList.get(i);
			if(model.deviceSmallType == 0){
				switch0 ++;
			}else if(model.deviceSmallType == 1){
				switch1 ++;
			}else{
				switch2 ++;
			}
		}
		
		int sence0 = 0;
		int sence1 = 0;
		int sence2 = 0;
		for(int i=0;i<mAllScenesDeviceList.size();i++){
			scenesDeviceModel model = mAllScenesDeviceList.get(i);
			if(model.deviceSmallType == 0){
				sence0 ++;
			}else if(model.deviceSmallType == 1){
				sence1 ++;
			}else{
				sence2 ++;
			}
		}
		
		// Weighted size estimate. Example: ten switches of small type 0 and two curtains give
		// 10*45 + 2*30 + 10 = 520, which is under 1024, so one request with type 0 fetches every
		// device.
		int length =(switch0+sence0+mAllSocketDeviceList.size())*45 + (sence1+switch1)*55 +
				(sence2+switch2)*70+ mAllCurtainDeviceList.size()*30 + 10;
		if(length<1024){
			getSmartHomeDeviceAttributeData(0,0,0,0);
		}else{
			if(mAllSwitchDeviceList.size()>0){
				if(switch0>0){
					if(switch0>1000){
						for(int i=0;i<mAllSwitchDeviceList.size();i++){
							switchModel model = mAllSwitchDeviceList.get(i);
							if(model.deviceSmallType == 0){
								downDeviceAttribute(3,1,0,model.deviceId);
							}
						}
					}else{
						downDeviceAttribute(2,1,0,0);
					}
				}
				
				if(switch1>0){
					if(switch1>1000){
						for(int i=0;i<mAllSwitchDeviceList.size();i++){
							switchModel model = mAllSwitchDeviceList.get(i);
							if(model.deviceSmallType == 1){
								downDeviceAttribute(3,1,1,model.deviceId);
							}
						}
					}else{
						downDeviceAttribute(2,1,1,0);
					}
				}
				
				if(switch2>0){
					if(switch2>1000){
						for(int i=0;i<mAllSwitchDeviceList.size();i++){
							switchModel model = mAllSwitchDeviceList.get(i);
							if(model.deviceSmallType == 2){
								downDeviceAttribute(3,1,2,model.deviceId);
							}
						}
					}else{
						downDeviceAttribute(2,1,2,0);
					}
				}
			}
			
			if(mAllScenesDeviceList.size()>0){
				if(sence0>0){
					if(sence0>1000){
						for(int i=0;i<mAllScenesDeviceList.size();i++){
							scenesDeviceModel model = mAllScenesDeviceList.get(i);
							if(model.deviceSmallType == 0){
								downDeviceAttribute(3,7,0,model.deviceId);
							}
						}
					}else{
						downDeviceAttribute(2,7,0,0);
					}
				}
				if(sence1>0){
					if(sence1>1000){
						for(int i=0;i<mAllScenesDeviceList.size();i++){
							scenesDeviceModel model = mAllScenesDeviceList.get(i);
							if(model.deviceSmallType == 1){
								downDeviceAttribute(3,7,1,model.deviceId);
							}
						}
					}else{
						downDeviceAttribute(2,7,1,0);
					}
				}
				if(sence2>0){
					if(sence2>1000){
						for(int i=0;i<mAllScenesDeviceList.size();i++){
							scenesDeviceModel model = mAllScenesDeviceList.get(i);
							if(model.deviceSmallType == 2){
								downDeviceAttribute(3,7,2,model.deviceId);
							}
						}
					}else{
						downDeviceAttribute(2,7,2,0);
					}
				}
			}
			if(mAllCurtainDeviceList.size()>0){
				int length_curtern = mAllCurtainDeviceList.size()*30;
				if(length_curtern>1000){
					for(int i=0;i<mAllCurtainDeviceList.size();i++){
						curtainModel model = mAllCurtainDeviceList.get(i);
						downDeviceAttribute(3,5,0,model.deviceId);
					}
				}else{
					downDeviceAttribute(2,5,0,0);
				}
			}
						
			if(mAllSocketDeviceList.size()>0){
				
				int scoket_length = mAllSocketDeviceList.size()*45;
				// Per-device requests here cover only sockets with small type 0.
				if(scoket_length>1000){
					for(int i=0;i<mAllSocketDeviceList.size();i++){
						socketModel model = mAllSocketDeviceList.get(i);
						if(model.deviceSmallType == 0){
							downDeviceAttribute(3,3,0,model.deviceId);
						}
					}
				}else{
					downDeviceAttribute(2,3,0,0);
				}
			}
		}
	}
	
	/**
	 * 请求设备属性：0代表取全部的设备属性，2代表取某一种类型设备属性，3按设备ID取某个设备属性
	 * @param type
	 * @param deviceType
	 * @param smallType
	 * @param deviceId
	 */
	public void getSmartHomeDeviceAttributeData(int type,int deviceType,int smallType,int deviceId){
		// Type 0 sends [0]. Type 2 sends [2, deviceType>>4, the low nibble of deviceType in the
		// high half plus smallType], matching the type word read from device-list records. Type 3
		// sends [3, id high byte, id low byte], and other type values send nothing. Example: type
		// 2, deviceType 7, smallType 1 gives [2, 0x00, 0x71]; type 3, id 300 gives [3, 0x01,
		// 0x2C].
		byte[] scenesCmdCode;
		if(type == 0){
			scenesCmdCode = new byte[1];
			scenesCmdCode[0] = (byte)type;
			sendDataToGateWay(GizWifiSDKApi.smarthome_get_device_msg_data, scenesCmdCode);
		}else if(type == 2){
			scenesCmdCode = new byte[3];
			scenesCmdCode[0] = (byte)type;
			scenesCmdCode[1] = (byte)(deviceType>>4);
			scenesCmdCode[2] = (byte)((deviceType<<4&0xf0)+smallType);
			sendDataToGateWay(GizWifiSDKApi.smarthome_get_device_msg_data, scenesCmdCode);
		}else if(type == 3){
			scenesCmdCode = new byte[3];
			scenesCmdCode[0] = (byte)type;
			scenesCmdCode[1] = (byte)(deviceId>>8&0x00ff);
			scenesCmdCode[2] = (byte)(deviceId&0x00ff);
			sendDataToGateWay(GizWifiSDKApi.smarthome_get_device_msg_data, scenesCmdCode);
		}
	}
	
	/**
	 * Forwards its arguments unchanged.
	 */
	public void downDeviceAttribute(int type,int deviceType,int smallType,int deviceId){
		getSmartHomeDeviceAttributeData(type,deviceType,smallType,deviceId);
	}
	
	//获取情景列表;
	public void getScenesListHandle(byte[] realScenesCmd,int realLength){
		// The data follows the 3-byte header. A fixed first entry with id 255 and status 8 goes
		// into both lists before the gateway's scenes.
		int dataLength = realLength - 3;
		scenesModel zeroShow = new scenesModel(255,"全关",8);
		mAllScenesList.add(zeroShow);
		mAllScenesShowList.add(zeroShow);
		if(dataLength > 0){
			byte[] scenesLists = new byte[dataLength];
			System.arraycopy(realScenesCmd,3,scenesLists,0,dataLength);
			int sum = 0;
			// Each record has an id byte, a byte not read, a byte equal to the name length plus
			// one, the name, then a status character turned into a number by subtracting 48 ('0'
			// gives 0). Example: 05 xx 04 'A' 'B' 'C' '1' gives id 5, name "ABC" and status 1, and
			// the next record starts 7 bytes on.
			while(sum < scenesLists.length){
				byte arguid = scenesLists[sum];
				int arguidNameLength = scenesLists[sum + 2] - 1;
				// A length byte of 0 stops parsing and returns before the padding and the redraw.
				if(arguidNameLength < 0){
					return;
				}
				byte[] arguidName = new byte[arguidNameLength];
				System.arraycopy(scenesLists,sum + 3,arguidName,0,arguidNameLength);
				int  arguidStatus;
				arguidStatus = scenesLists[sum+arguidNameLength + 3] - 48;
				String scnesName = new String(arguidName);
				scenesModel arguidModel = new scenesModel(arguid,scnesName,arguidStatus);
				mAllScenesList.add(arguidModel);
				mAllScenesShowList.add(arguidModel);
				sum = sum + 4 +  arguidNameLength;
			}
		}
		// Pads the show list to a multiple of four: 3 - n%4 entries with status 101, then one
		// entry with status 100. Example: 5 scenes get 2 + 1 added for 8 in all; with 4 scenes,
		// four are added.
		for(int i=0;i<(3 - mAllScenesList.size()%4);i++){
			scenesModel showstr = new scenesModel((byte)0xff,"更多",101);
			mAllScenesShowList.add(showstr);
		}
		scenesModel showstr = new scenesModel((byte)0xff,"更多",100);
		mAllScenesShowList.add(showstr);
		reflushPage();
	}

	/**
	 * Handles 0x63 replies: device id in bytes 3-4, type word in bytes 5-6 and states in bytes
	 * 10-11. Frames shorter than 5 bytes toast a failure.
	 */
	public void controlDeviceHandle(byte[] gizCmds){
		if(gizCmds.length<5){
			AppUtil.shortToast("操作失败");
			return ;
		}
		int deviceId =((gizCmds[3] & 0xff) << 8) + (gizCmds[4] & 0xff);
		int gateWay_Type = (gizCmds[5] << 8) + gizCmds[6];
		int device_Type = gateWay_Type >> 4;
		
		boolean isFind = false;
		if(device_Type == 0x01){
    		byte[] deviceStates = new byte[2];
			System.arraycopy(gizCmds, 10, deviceStates, 0, 2);
			// Same bit layout as the status list: bits 0-2 of the summed state bytes give keys one
			// to three.
			int deviceOneStatus = deviceStates[0] + deviceStates[1] & 0x01;
			int deviceTwoStatus = deviceStates[0] + deviceStates[1] >> 1 & 0x01;
			int deviceThreeStatus = deviceStates[0] + deviceStates[1] >> 2 & 0x01;
    		for(int j = 0; j < mAllSwitchDeviceList.size(); j++){
    			switchModel curtain = mAllSwitchDeviceList.get(j);
    			if(curtain.deviceId == deviceId){
    				curtain.deviceOneKeyStatus = deviceOneStatus;
        			curtain.deviceTwoKeyStatus = deviceTwoStatus;
        			curtain.deviceThreeKeyStatus = deviceThreeStatus;
        			isFind = true;
    				break;
    			}
    		}
    		// Redraw only when a listed switch matched the id.
    		if(isFind){
    			fragment.adapter.notifyDataSetChanged();
    		}
    	}else if(device_Type == 0x03){
    		byte[] deviceStates = new byte[2];
			System.arraycopy(gizCmds, 10, deviceStates, 0, 2);
    		for(int j = 0; j < mAllSocketDeviceList.size(); j++){
    			socketModel curtain = mAllSocketDeviceList.get(j);
    			if(curtain.deviceId == deviceId){
    				int deviceOneStatus = deviceStates[0] + deviceStates[1] & 0x01;
        			curtain.deviceOneKeyStatus = deviceOneStatus;
        			isFind = true;
    				break;
    			}
    		}
			if(isFind){
    			fragment.adapter.notifyDataSetChanged();
    		}
    	}else if(device_Type == 0x05){
    		for(int j = 0; j < mAllCurtainDeviceList.size(); j++){
    			curtainModel curtain = mAllCurtainDeviceList.get(j);
    			if(curtain.deviceId == deviceId){
    				// The curtain value is taken from byte 10 as is.
    				curtain.deviceStatus = gizCmds[10];
    			}
    		}
    	}
	}
	//设备主动上报的状态
	public void deviceUpStatus(byte[] realUpCmds){
		// Needs bytes 3-6 for the id and type word.
		if(realUpCmds.length<7){
			return;
		}
		int getCmdLength = (realUpCmds[2] & 0xff) + (realUpCmds[1] << 8);
		int deviceId = ((realUpCmds[3] & 0xff) << 8) + (realUpCmds[4] & 0xff);
		int gateWay_Type = (realUpCmds[5] << 8) + realUpCmds[6];
		int device_Type = gateWay_Type >> 4;
		// Switches and sockets carry their states at 10 and 11; a curtain's position is its last byte.
		if(device_Type != 0x05 && realUpCmds.length<12){
			return;
		}
		boolean isFind = false;
		if(device_Type == 0x05){
    		for(int j = 0; j < mAllCurtainDeviceList.size(); j++){
    			curtainModel curtain = mAllCurtainDeviceList.get(j);
    			if(curtain.deviceId == deviceId){
    				// Because the frame passed the length check, getCmdLength + 2 is its last
    				// index. Example: a 13-byte frame has length 10, so the curtain value is read
    				// from index 12; values over 100 are clamped.
    				int realValue = realUpCmds[getCmdLength+3-1];
    				if(realValue>100){
    					realValue = 100;
    				}
    				curtain.deviceStatus = realValue;
    				isFind = true;
    				break;
    			}
    		}
    	}else if (device_Type == 0x01) {
    		byte[] deviceStates = new byte[2];
			System.arraycopy(realUpCmds, 10, deviceStates, 0, 2);
    		for(int j = 0; j < mAllSwitchDeviceList.size(); j++){
    			switchModel curtain = mAllSwitchDeviceList.get(j);
    			if(curtain.deviceId == deviceId){
    				int deviceOneStatus = deviceStates[0] + deviceStates[1] & 0x01;
	    			int deviceTwoStatus = deviceStates[0] + deviceStates[1] >> 1 & 0x01;
	    			int deviceThreeStatus = deviceStates[0] + deviceStates[1] >> 2 & 0x01;
	    			curtain.deviceOneKeyStatus = deviceOneStatus;
	    			curtain.deviceTwoKeyStatus = deviceTwoStatus;
	    			curtain.deviceThreeKeyStatus = deviceThreeStatus;
	    			isFind = true;
	    			break;
    			}
    		}
    	}else if(device_Type == 0x03){
    		byte[] deviceStates = new byte[2];
			System.arraycopy(realUpCmds, 10, deviceStates, 0, 2);
    		for(int j = 0; j < mAllSocketDeviceList.size(); j++){
    			socketModel curtain = mAllSocketDeviceList.get(j);
    			if(curtain.deviceId == deviceId){
    				int deviceOneStatus = deviceStates[0] + deviceStates[1] & 0x01;
        			curtain.deviceOneKeyStatus = deviceOneStatus;
        			isFind = true;
    				break;
    			}
    		}
    	}
		// Ids that are not in the lists cause no redraw.
		if(isFind){
			fragment.adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Rebuilds the sections in a fixed order. The first section is always present with one
	 * placeholder switchModel(1,1,1); scenes, switches, sockets and curtains follow only when
	 * non-empty. Sections hold the live lists, so later in-place edits show through
	 * notifyDataSetChanged alone.
	 */
	public void reflushPage(){
		mAllDataList.clear();
		Map switchDeviceMap = new HashMap();
		switchDeviceMap.put("title",AppUtil.getString(R.string.smarthome_AnFang_title));
		switchModel qj = new switchModel(1,1,1);
		List<switchModel> switchList = new ArrayList<switchModel>();
		switchList.add(qj);
		switchDeviceMap.put("data",switchList);
		mAllDataList.add(switchDeviceMap);
		if(mAllScenesShowList.size() > 0){
			Map scenesDeviceMap = new HashMap();
			scenesDeviceMap.put("title",AppUtil.getString(R.string.smarthome_scenes_title));
			scenesDeviceMap.put("data",mAllScenesShowList);
			mAllDataList.add(scenesDeviceMap);
		}
		
		if(mAllSwitchDeviceList.size() > 0){
			Map switchDeviceMap1 = new HashMap();
			switchDeviceMap1.put("title",AppUtil.getString(R.string.smarthome_switch_title));
			switchDeviceMap1.put("data",mAllSwitchDeviceList);
			mAllDataList.add(switchDeviceMap1);
		}
		if(mAllSocketDeviceList.size() > 0){
			Map socketDeviceMap = new HashMap();
			socketDeviceMap.put("title",AppUtil.getString(R.string.smarthome_socket_title));
			socketDeviceMap.put("data",mAllSocketDeviceList);
			mAllDataList.add(socketDeviceMap);
		}
		if(mAllCurtainDeviceList.size() > 0){
			Map curtainDeviceMap = new HashMap();
			curtainDeviceMap.put("title",AppUtil.getString(R.string.smarthome_curtain_title));
			curtainDeviceMap.put("data",mAllCurtainDeviceList);
			mAllDataList.add(curtainDeviceMap);
		}
		showFragment();
	}
	 private void showFragment(){
    	//在UI线程中刷新界面
        handler.post(runnableUi);
    } 
    /**
     * The first redraw after onStart or a retry installs the fragment. Later redraws notify the
     * adapter and expand all groups, and they install the fragment instead while its adapter is
     * still null.
     */
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            if (isCreateFragement) {
                    setUpdateSuccessFragment(fragment);
                    isCreateFragement = false;
            }else{
            	if(fragment.adapter!=null){
            		fragment.adapter.notifyDataSetChanged();
            		fragment.expandAllContent();
            	}else{
            		 setUpdateSuccessFragment(fragment);
                     isCreateFragement = false;
            	}
            }
        }
    };
    @Override
    protected void onDestroy() {
    	// Detaches the listener that getPageAllData installed, so gateway replies stop reaching
    	// this destroyed activity.
    	if (mDevice != null) {
    		mDevice.setListener(null);
    	}
    	super.onDestroy();
    }
    
    //设置网关;
    private void showPop(){
		
		// Each call builds a new popup and shows it below the title icon.
		View view = View.inflate(this,R.layout.pop_gate_way_set,null);
		pw = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if(pw.isShowing()){
			return;
		}
		// true表示可以接收外部点击事件
		pw.setFocusable(true);
		//点外面会消失
		pw.setBackgroundDrawable(new ColorDrawable());
		pw.showAsDropDown(im_right);
		view.findViewById(R.id.pop_devs_add_wg).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pw.dismiss();
				Bundle bundle=new Bundle();    
		        // The five lists go to the scan screen as Serializable extras; they are
		        // ArrayLists, so the casts hold. The unpadded mAllScenesList is sent, not the show
		        // list.
		        bundle.putSerializable("scenesDevice", (Serializable)mAllScenesDeviceList);
		        bundle.putSerializable("socket", (Serializable)mAllSocketDeviceList);
		        bundle.putSerializable("switch", (Serializable)mAllSwitchDeviceList);
		        bundle.putSerializable("curtain", (Serializable)mAllCurtainDeviceList);
		        bundle.putSerializable("scenes", (Serializable)mAllScenesList);
				Intent intent = new Intent(smartHomeList.this,smartHomeScanDevice.class); 
				intent.putExtras(bundle); 
				startActivity(intent);
			}
		});
		
		//网关设置
		view.findViewById(R.id.pop_devs_add_sxt).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pw.dismiss();
				// Opens the gateway settings screen with no extras.
				Intent intent = new Intent(smartHomeList.this,smartHomeGateWaySet.class); 
				startActivity(intent);
			}
		});
		
	}
    
}
