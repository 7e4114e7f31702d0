/*
 * Shows newly scanned devices grouped by type in an expandable pull-to-refresh list, and turns row
 * actions into gateway commands or into the device-settings screen. The host activity
 * smartHomeScanDevice owns all the data. Its mAllDataList supplies the groups, each a map holding
 * a "title" and a "data" list, and its per-type new-device lists back the on/off buttons. Each
 * adapter callback finds the device type by comparing the group title with localized strings. It
 * then either builds a byte frame for the activity's sendDataToGateWay or starts
 * smartHomeDeviceSet for a result with isNewDevice set to 1.
 */
package com.hj.devices.HJSH.smarthome.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.base.fragment.BaseFragment;
import com.hj.devices.HJSH.model.curtainModel;
import com.hj.devices.HJSH.model.scenesDeviceModel;
import com.hj.devices.HJSH.model.socketModel;
import com.hj.devices.HJSH.model.switchModel;
import com.hj.devices.HJSH.smarthome.adapter.smartHomeScanDeviceAdapter;
import com.hj.devices.HJSH.smarthome.ui.smartHomeDeviceSet;
import com.hj.devices.HJSH.smarthome.ui.smartHomeScanDevice;
import com.hj.devices.R;
import com.hj.devices.utils.AppUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class smartHomeScanDeviceFragment extends BaseFragment implements smartHomeScanDeviceAdapter.AdapterOnClickListener{

	

	private View view;
	/**
	 * Set in onCreateView by casting the host, so this fragment can only be attached to
	 * smartHomeScanDevice; any other host throws ClassCastException there.
	 */
	private smartHomeScanDevice activity;
	public smartHomeScanDeviceAdapter adapter;
	private ExpandableListView smarthome_elv;

	public PullToRefreshExpandableListView mPullToRefresh;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = View.inflate(getActivity(), R.layout.fragment_smart_home_common_page, null);
		// The cast must come before the adapter is built, because the adapter reads
		// activity.mAllDataList directly as its group source.
		activity = (smartHomeScanDevice) getActivity();

		mPullToRefresh = (PullToRefreshExpandableListView) view.findViewById(R.id.smarthome_elv);
		// The pull-to-refresh wrapper owns the real ExpandableListView; adapters and listeners go
		// on the inner view, not on the wrapper.
		smarthome_elv = mPullToRefresh.getRefreshableView();
		adapter = new smartHomeScanDeviceAdapter(getActivity(), activity.mAllDataList, this);
		smarthome_elv.setAdapter(adapter);

		// Every group is expanded once here, so all devices are visible at start; groups added to
		// the list later are not expanded by this loop.
		for(int i = 0; i < adapter.getGroupCount(); i++){
			smarthome_elv.expandGroup(i);
		}

		/**
		 * 拦截父控件的点击
		 */
		smarthome_elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
										int groupPosition, long id) {
				// Returning true consumes the group-header click, so the user cannot collapse the
				// groups expanded above.
				return true;
			}
		});

		return view;
	}

	@Override
	public void onSwitch01ClickListener(int groupPosition, int currentPosition) {
		// The title check only chooses the device type; the device itself is taken by
		// currentPosition from the activity's per-type new-device list, not from the group's own
		// "data" list.
		Map groupMap = activity.mAllDataList.get(groupPosition);
		String title = (String) groupMap.get("title");
		if (title.equals(AppUtil.getString(R.string.smarthome_socket_title))) {
			// Socket rows have one button, so only this first-button callback sends a socket
			// command, with button index 0.
			controlSocketDevice(activity.mAllSocketNewDeviceList.get(currentPosition), 0);
		} else if (title.equals(AppUtil.getString(R.string.smarthome_switch_title))) {
			controlSwitchDevice(activity.mAllSwitchNewDeviceList.get(currentPosition),0);
		} else if (title.equals(AppUtil.getString(R.string.smarthome_scenesDevice_title))) {

		}
	}

	@Override
	public void onSwitch02ClickListener(int groupPosition, int currentPosition) {
		Map groupMap = activity.mAllDataList.get(groupPosition);
		String title = (String) groupMap.get("title");
		if (title.equals(AppUtil.getString(R.string.smarthome_socket_title))) {

		} else if (title.equals(AppUtil.getString(R.string.smarthome_switch_title))) {
			// Index 1 selects the second key of a multi-key switch; the third-button callback
			// below passes 2.
			controlSwitchDevice(activity.mAllSwitchNewDeviceList.get(currentPosition),1);
		} else if (title.equals(AppUtil.getString(R.string.smarthome_scenesDevice_title))) {

		}
	}

	@Override
	public void onSwitch03ClickListener(int groupPosition, int currentPosition) {
		Map groupMap = activity.mAllDataList.get(groupPosition);
		String title = (String) groupMap.get("title");
		if (title.equals(AppUtil.getString(R.string.smarthome_socket_title))) {

		} else if (title.equals(AppUtil.getString(R.string.smarthome_switch_title))) {
			controlSwitchDevice(activity.mAllSwitchNewDeviceList.get(currentPosition),2);
		} else if (title.equals(AppUtil.getString(R.string.smarthome_scenesDevice_title))) {

		}
	}

	@Override
	public void onSwitchMoreClickListener(int groupPosition,int currentPosition) {
		Map groupMap = this.activity.mAllDataList.get(groupPosition);
		List data = (List) groupMap.get("data");
		String title = (String) groupMap.get("title");
		// Guards against a stale position: if the row index is past the group's list, nothing
		// opens.
		if (data.size() <= currentPosition) {
			return;
		}

		Intent intent = new Intent(this.getActivity(), smartHomeDeviceSet.class);

		if (title.equals(AppUtil.getString(R.string.smarthome_switch_title))) {

			switchModel deviceModel = (switchModel) data.get(currentPosition);
			int deviceBigType = deviceModel.deviceBigType;
			int deviceSmallType = deviceModel.deviceSmallType;

			// Every branch sends the same four extras: the model, its two type codes, and
			// isNewDevice = 1. The result returns to this fragment under
			// smartHomeScanDevice.mRequestCode.
			intent.putExtra("data", deviceModel);
			intent.putExtra("deviceSmallType", deviceSmallType);
			intent.putExtra("deviceBigType", deviceBigType);
			intent.putExtra("isNewDevice",1);

			this.startActivityForResult(intent, smartHomeScanDevice.mRequestCode);

		} else if (title.equals(AppUtil.getString(R.string.smarthome_socket_title))) {

			socketModel deviceModel = (socketModel) data.get(currentPosition);
			int deviceBigType = deviceModel.deviceBigType;
			int deviceSmallType = deviceModel.deviceSmallType;

			intent.putExtra("data", deviceModel);
			intent.putExtra("deviceSmallType", deviceSmallType);
			intent.putExtra("deviceBigType", deviceBigType);
			intent.putExtra("isNewDevice",1);

			this.startActivityForResult(intent, smartHomeScanDevice.mRequestCode);

		} else if (title.equals(AppUtil.getString(R.string.smarthome_scenesDevice_title))) {
			Bundle bundle = new Bundle();
			scenesDeviceModel deviceModel = (scenesDeviceModel) data.get(currentPosition);
			int deviceBigType = deviceModel.deviceBigType;
			int deviceSmallType = deviceModel.deviceSmallType;

			//序列化传递场景列表
			bundle.putSerializable("scenes",(Serializable)this.activity.mAllScenesList);

			intent.putExtra("data", deviceModel);
			intent.putExtra("deviceSmallType", deviceSmallType);
			intent.putExtra("deviceBigType", deviceBigType);
			intent.putExtra("isNewDevice",1);
			intent.putExtras(bundle);

			this.startActivityForResult(intent, smartHomeScanDevice.mRequestCode);
		}
	}

	@Override
	public void onCurtainMoreClickListener(int groupPosition,int currentPosition) {
		Map groupMap = this.activity.mAllDataList.get(groupPosition);
		List data = (List) groupMap.get("data");
		String title = (String) groupMap.get("title");
		// Curtains use their own "more" callback; only a group titled as curtains opens the
		// settings screen, and other titles do nothing.
		if (data.size() <= currentPosition) {
			return;
		}
		Intent intent = new Intent(this.getActivity(), smartHomeDeviceSet.class);
		if (title.equals(AppUtil.getString(R.string.smarthome_curtain_title))) {
			curtainModel deviceModel = (curtainModel) data.get(currentPosition);
			int deviceBigType = deviceModel.deviceBigType;
			int deviceSmallType = deviceModel.deviceSmallType;

			intent.putExtra("data", deviceModel);
			intent.putExtra("deviceSmallType", deviceSmallType);
			intent.putExtra("deviceBigType", deviceBigType);
			intent.putExtra("isNewDevice",1);

			this.startActivityForResult(intent, smartHomeScanDevice.mRequestCode);
		}
		
	}

	@Override
	public void onSeekBarChangeListener(int groupPosition, int currentPosition, int progress) {
		Map groupMap = this.activity.mAllDataList.get(groupPosition);
		List data = (List) groupMap.get("data");

		String title = (String) groupMap.get("title");
		if (data.size() <= currentPosition) {
			return;
		}
		// Seek-bar moves only drive curtains, and the raw progress is passed on as the target
		// position.
		if (title.equals(AppUtil.getString(R.string.smarthome_curtain_title))) {
			controlCurtainDevice((curtainModel) data.get(currentPosition),progress);
		}
	}

	/**
	 * 控制窗帘
	 */
	public void controlCurtainDevice(curtainModel curtainModel, int progress) {
		// Device ids fill two bytes, high byte first; for example, id 0x1234 gives 0x12 then 0x34.
		// Higher bits beyond 16 are dropped.
		int deviceId = curtainModel.deviceId;
		byte[] bytes_DeviceId = new byte[2];
		bytes_DeviceId[0] = (byte)((deviceId >> 8) & 0XFF);
		bytes_DeviceId[1] = (byte)(deviceId & 0XFF);

		int status = progress;

		byte[] sendData = new byte[7];
		sendData[0] = bytes_DeviceId[0];
		sendData[1] = bytes_DeviceId[1];
		sendData[2] = 0x00;
		sendData[3] = 0x00;//用户ID
		sendData[4] = 0x43;//生活类
		sendData[5] = 0x01;//窗帘
		// The byte cast keeps only the low 8 bits of progress, so the value must fit in one byte
		// to arrive unchanged.
		sendData[6] = (byte)status;//根据进度进行控制


		this.activity.sendDataToGateWay(GizWifiSDKApi.smarthome_set_control_device, sendData);

	}

	/**
	 * 控制插座
	 * data[6]高8位
	 * data[7]低8位
	 */
	public void controlSocketDevice(socketModel socketModel, int type) {
		int deviceId = socketModel.deviceId;

		byte[] sendData = new byte[10];

		// Frame layout: bytes 0-1 are the device id, 2-3 the user id, 4-5 the class and type
		// codes, 6-7 the on/off bit mask, and 8-9 the timing mask.
		sendData[0] = (byte)((deviceId >> 8) & 0XFF);
		sendData[1] = (byte)(deviceId & 0XFF);
		sendData[2] = 0x00;//用户ID
		sendData[3] = 0x00;//用户ID
		sendData[4] = 0x40;//生活类
		sendData[5] = 0x04;//插座
		//普通模式和延时模式
		int currentStatus = 0;
		if (type == 0) {
			// Only button 0 reads a stored status; for any other type, currentStatus stays 0.
			currentStatus = socketModel.deviceOneKeyStatus;
		}

		//奇数位控制开关
		if (type > 7) {
			sendData[6] = (byte)(1 << type);
			sendData[7] = 0x00;
		}else {
			sendData[6] = 0x00;
			// For type 0 through 7 the mask goes into byte 7; for example, type 0 gives 0x01.
			sendData[7] = (byte)(1 << type);
		}

		//偶数位定时
		if (currentStatus == 0) {
			if (type > 7) {
				sendData[8] = (byte)(1 << type);
				sendData[9] = 0x00;
			}else {
				sendData[8] = 0x00;
				sendData[9] = (byte)(1 << type);
			}
		}else {
			sendData[8] = 0x00;
			sendData[9] = 0x00;
		}

		this.activity.sendDataToGateWay(GizWifiSDKApi.smarthome_set_control_device, sendData);
	}


	/**
	 * 控制开关
	 */
	public void controlSwitchDevice(switchModel switchModel,int type) {
		int deviceId = switchModel.deviceId;

		byte[] sendData = new byte[10];

		sendData[0] = (byte)((deviceId >> 8) & 0XFF);
		sendData[1] = (byte)(deviceId & 0XFF);
		sendData[2] = 0x00;//用户ID
		sendData[3] = 0x00;//用户ID
		sendData[4] = 0x40;//生活类
		sendData[5] = 0x04;
		//普通模式和延时模式
		int currentStatus = 0;
		if (type == 0) {
			currentStatus = switchModel.deviceOneKeyStatus;
		}else if(type == 1){
			currentStatus = switchModel.deviceTwoKeyStatus;
		}else if(type == 2){
			currentStatus = switchModel.deviceThreeKeyStatus;
		}

		//奇数位控制开关
		sendData[6] = 0x00;
		// Shifting by type picks the key: type 0 gives 0x01, 1 gives 0x02, 2 gives 0x04.
		sendData[7] = (byte)(1 << type);

		//偶数位定时
		if (currentStatus == 0) {
			sendData[8] = 0x00;
			sendData[9] = (byte)(1 << type);
		}else {
			sendData[8] = 0x00;
			sendData[9] = 0x00;
		}

		this.activity.sendDataToGateWay(GizWifiSDKApi.smarthome_set_control_device, sendData);

	}
}
