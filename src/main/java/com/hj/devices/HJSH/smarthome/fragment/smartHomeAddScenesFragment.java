/*
 * Lets the user build a new scene or edit one, then encodes it as a byte payload and writes it to
 * activity.mDevice. The list shows groups from the host activity's mAllDataList. In the device
 * group, each entry is a map with a "type" string and a "data" model. Adapter callbacks change
 * per-key on/off statuses, curtain positions and the chosen image on those shared models. The
 * choose-device callback starts addScenesChooseDevice with the activity's three device lists. The
 * save button checks the name and the device list, and then addOrEditScenes builds the bytes and
 * sends an add or update command through GizWifiSDKApi, chosen by activity.isAddScenes.
 */
package com.hj.devices.HJSH.smarthome.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.base.fragment.BaseFragment;
import com.hj.devices.HJSH.model.curtainModel;
import com.hj.devices.HJSH.model.scenesImgModel;
import com.hj.devices.HJSH.model.socketModel;
import com.hj.devices.HJSH.model.switchModel;
import com.hj.devices.HJSH.smarthome.adapter.smartHomeAddScenesAdapter;
import com.hj.devices.HJSH.smarthome.ui.addScenesChooseDevice;
import com.hj.devices.HJSH.smarthome.ui.smartHomeAddScenes;
import com.hj.devices.R;
import com.hj.devices.utils.AppUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

public class smartHomeAddScenesFragment extends BaseFragment implements smartHomeAddScenesAdapter.AdapterOnClickListener,View.OnClickListener{
	
	private View view;
	private ExpandableListView smarthome_elv;
	public smartHomeAddScenesAdapter adapter;
	// 上下文对象
	private smartHomeAddScenes activity;
	private Button device_save;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = View.inflate(getActivity(), R.layout.fragment_smart_home_addscenes_page, null);
		
		device_save = (Button) view.findViewById(R.id.device_save);
		
		activity = (smartHomeAddScenes) getActivity();
		
		smarthome_elv = (ExpandableListView) view.findViewById(R.id.smarthome_elv);
		
		// When isAddScenes is 1, the adapter starts with editModel's scene name; otherwise the
		// name starts empty.
		if (activity.isAddScenes == 1) {
			adapter = new smartHomeAddScenesAdapter(getActivity(), activity.mAllDataList, this, activity.editModel.scenesName);
		}else {
			adapter = new smartHomeAddScenesAdapter(getActivity(), activity.mAllDataList, this, "");
		}
		
		smarthome_elv.setAdapter(adapter);
		
		// All groups start expanded and group clicks are consumed, so the groups stay open.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			smarthome_elv.expandGroup(i);
		}
		
		smarthome_elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
		
		// This fragment is set as a click listener only on device_save, so onClick treats every
		// click as a save.
		device_save.setOnClickListener(this);
		
		return view;
	}

	@Override
	public void onSwitch01ClickListener(int groupPosition, int childPosition) {
		
		Map<String, Object> map = activity.mAllDataList.get(groupPosition);
		@SuppressWarnings("unchecked")
		List<Object> list = (List<Object>) map.get("data");
		String title = (String) map.get("title");
		
		if (list.size() <= childPosition) {
			return;
		}
		
		// Only the device group reacts; a click in any other group just refreshes the list.
		if (title.equals(AppUtil.getString(R.string.smarthome_addscenes_device_title))) {
			
			// The entry's "type" picks the model class stored under "data".
			Map<String,Object> deviceMap = (Map<String, Object>) list.get(childPosition);
			String type = (String) deviceMap.get("type");
			if (type.equals(AppUtil.getString(R.string.smarthome_switch_title))) {
				
				switchModel model = (switchModel) deviceMap.get("data");
				
				// The first control toggles the status of the first chosen key, checked in order
				// one, two, three. A switch with only keys two and three chosen toggles key two
				// here.
				if (model.deviceOneKeyChoosed == 1) {
					
					if (model.deviceOneKeyStatus == 1) {
						model.deviceOneKeyStatus = 0;
					}else {
						model.deviceOneKeyStatus = 1;
					}
					
				}else if (model.deviceTwoKeyChoosed == 1) {
					
					if (model.deviceTwoKeyStatus == 1) {
						model.deviceTwoKeyStatus = 0;
					}else {
						model.deviceTwoKeyStatus = 1;
					}
					
				}else if (model.deviceThreeKeyChoosed == 1) {
					
					if (model.deviceThreeKeyStatus == 1) {
						model.deviceThreeKeyStatus = 0;
					}else {
						model.deviceThreeKeyStatus = 1;
					}
					
				}
				
			}else if (type.equals(AppUtil.getString(R.string.smarthome_socket_title))) {
				
				socketModel model = (socketModel) deviceMap.get("data");
				
				// A socket has one status, flipped between 0 and 1.
				if (model.deviceOneKeyStatus == 1) {
					model.deviceOneKeyStatus = 0;
				}else {
					model.deviceOneKeyStatus = 1;
				}
				
			}
			
		}
		
		adapter.notifyDataSetChanged();
		
	}

	@Override
	public void onSwitch02ClickListener(int groupPosition, int childPosition) {
		
		Map<String, Object> map = activity.mAllDataList.get(groupPosition);
		@SuppressWarnings("unchecked")
		List<Object> list = (List<Object>) map.get("data");
		String title = (String) map.get("title");
		
		if (list.size() <= childPosition) {
			return;
		}
		
		if (title.equals(AppUtil.getString(R.string.smarthome_addscenes_device_title))) {
			
			Map<String,Object> deviceMap = (Map<String, Object>) list.get(childPosition);
			String type = (String) deviceMap.get("type");
			if (type.equals(AppUtil.getString(R.string.smarthome_switch_title))) {
				
				switchModel model = (switchModel) deviceMap.get("data");
				
				// The second control toggles key two only when keys one and two are both chosen.
				// Otherwise it toggles key three if that key is chosen, so a switch with only keys
				// two and three chosen toggles key three here.
				if (model.deviceTwoKeyChoosed == 1 && model.deviceOneKeyChoosed == 1) {
					
					if (model.deviceTwoKeyStatus == 1) {
						model.deviceTwoKeyStatus = 0;
					}else {
						model.deviceTwoKeyStatus = 1;
					}
					
				}else if (model.deviceThreeKeyChoosed == 1) {
					
					if (model.deviceThreeKeyStatus == 1) {
						model.deviceThreeKeyStatus = 0;
					}else {
						model.deviceThreeKeyStatus = 1;
					}
					
				}
				
			}
			
		}
		
		adapter.notifyDataSetChanged();
		
	}

	@Override
	public void onSwitch03ClickListener(int groupPosition, int childPosition) {
		
		Map<String, Object> map = activity.mAllDataList.get(groupPosition);
		@SuppressWarnings("unchecked")
		List<Object> list = (List<Object>) map.get("data");
		String title = (String) map.get("title");
		
		if (list.size() <= childPosition) {
			return;
		}
		
		if (title.equals(AppUtil.getString(R.string.smarthome_addscenes_device_title))) {
			
			Map<String,Object> deviceMap = (Map<String, Object>) list.get(childPosition);
			String type = (String) deviceMap.get("type");
			if (type.equals(AppUtil.getString(R.string.smarthome_switch_title))) {
				
				switchModel model = (switchModel) deviceMap.get("data");
				
				// The third control toggles key three's status whatever keys are chosen.
				if (model.deviceThreeKeyStatus == 1) {
					model.deviceThreeKeyStatus = 0;
				}else {
					model.deviceThreeKeyStatus = 1;
				}
				
			}
			
		}
		
		adapter.notifyDataSetChanged();
		
	}

	@Override
	public void onSwitchMoreClickListener(int groupPosition, int childPosition) {
		
	}

	@Override
	public void onSeekBarChangeListener(int groupPosition, int childPosition, int progress) {
		
		Map<String, Object> map = activity.mAllDataList.get(groupPosition);
		@SuppressWarnings("unchecked")
		List<Object> list = (List<Object>) map.get("data");
		String title = (String) map.get("title");
		
		if (list.size() <= childPosition) {
			return;
		}
		
		if (title.equals(AppUtil.getString(R.string.smarthome_addscenes_device_title))) {
			
			Map<String,Object> deviceMap = (Map<String, Object>) list.get(childPosition);
			String type = (String) deviceMap.get("type");
			if (type.equals(AppUtil.getString(R.string.smarthome_curtain_title))) {
				
				curtainModel model = (curtainModel) deviceMap.get("data");
				
				// Moving a curtain slider marks the curtain chosen and stores the progress as its
				// status, the value later sent for it.
				model.deviceAllKeyChoosed = true;
				
				model.deviceStatus = progress;
				
			}
			
			adapter.notifyDataSetChanged();
			
		}
		
	}

	@Override
	public void onChooseDeviceClickListener() {
		
		// When no switch, curtain or socket is known, a toast says no device has been added and
		// nothing is started.
		if (activity.mAllSwitchDeviceList.size() + activity.mAllCurtainDeviceList.size() + activity.mAllSocketDeviceList.size() == 0) {
			AppUtil.shortToast("亲，您还未添加任何设备哦");
			return;
		}
		
		Intent intent = new Intent(activity, addScenesChooseDevice.class);
		 
        Bundle bundle=new Bundle();  
        
        // The lists go under the keys "socket", "switch" and "curtain"; a cast throws
        // ClassCastException if a list's class isn't Serializable.
        bundle.putSerializable("socket", (Serializable)activity.mAllSocketDeviceList);
        bundle.putSerializable("switch", (Serializable)activity.mAllSwitchDeviceList);
        bundle.putSerializable("curtain", (Serializable)activity.mAllCurtainDeviceList);
        intent.putExtras(bundle);
        
        // smartHomeAddScenes.mResultCode is used as the request code.
        startActivityForResult(intent, smartHomeAddScenes.mResultCode);
		
	}

	@Override
	public void onScenesClickListener(int position) {
		
		// An out-of-range position is ignored, and the earlier selection is kept.
		if (activity.mAllImgList.size() <= position) {
			return;
		}
		
		// Exactly one image ends up chosen: the one at position.
		for (int i = 0; i < activity.mAllImgList.size(); i++) {
			
			scenesImgModel imgModel = activity.mAllImgList.get(i);
			
			if (i == position) {
				imgModel.isImgChoosed = true;
			}else {
				imgModel.isImgChoosed = false;
			}
			
		}
		
		adapter.notifyDataSetChanged();
		
	}

	@Override
	public void onClick(View v) {
		
		// The name is read from the adapter's scenes_name field, which holds what the list shows
		// for the scene name.
		String name = adapter.scenes_name;
		
		// Only names of 1 to 4 characters pass, counted in UTF-16 units as String.length counts
		// them; an empty name is refused too.
		if (name.length() > 4 || name.length() < 1) {
			AppUtil.shortToast("亲，请输入0~4个字符");
			return;
		}
		
		// A scene with no devices is refused before any bytes are built.
		if (activity.mAllDeviceList.size() == 0) {
			AppUtil.shortToast("场景中必须包含设备");
			return;
		}
		
		addOrEditScenes(name);
		
	}
	
	// 新增或编辑场景
	public void addOrEditScenes(String name) {
		
		// If no image is chosen, index stays 0, so image 0 is sent.
		int index = 0;
		
		for (int i = 0; i < activity.mAllImgList.size(); i++) {
			
			if (activity.mAllImgList.get(i).isImgChoosed) {
				index = i;
				break;
			}
			
		}
		
		// The image index is appended as decimal text, so the name "home" with image 2 becomes
		// "home2".
		String scenesName = name + index;
		
		byte[] scenesNameBytes = null;
		try {
			scenesNameBytes = scenesName.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}
		
		// The UTF-8 byte length of the name, not its character count, is stored in one byte ahead
		// of the name.
		byte scenesNameCount[] = {(byte)scenesNameBytes.length};
		
		// 统计设备数据长度
		int bytes = 0;
		// Curtains take 5 bytes, and switches and sockets take 8. An entry of any other type adds
		// nothing. The next loop uses the same type checks, so it fills the array exactly.
		for (int i = 0; i < activity.mAllDeviceList.size(); i++) {

			Map<String, Object> map = (Map<String, Object>) activity.mAllDeviceList.get(i);
			String type = (String) map.get("type");

			if (type.equals(AppUtil.getString(R.string.smarthome_curtain_title))) {
				
				bytes = bytes + 5;
				
			}else if (type.equals(AppUtil.getString(R.string.smarthome_switch_title))) {

				bytes = bytes + 8;

			}else if (type.equals(AppUtil.getString(R.string.smarthome_socket_title))) {

				bytes = bytes + 8;

			}
			
		}
		
		byte deviceBytes[] = new byte[bytes];
		
		int index2 = 0;
		for (int i = 0; i < activity.mAllDeviceList.size(); i++) {
			
			Map<String, Object> map = (Map<String, Object>) activity.mAllDeviceList.get(i);
			String type = (String) map.get("type");

			if (type.equals(AppUtil.getString(R.string.smarthome_curtain_title))) {

				curtainModel model = (curtainModel) map.get("data");
				byte bytes2[] = new byte[5];
				// Each entry starts with the low 16 bits of the device id, high byte first: id
				// 0x1234 gives 0x12 then 0x34.
				bytes2[0] = (byte) (((model.deviceId) >> 8) & 0x00ff);
				bytes2[1] = (byte) ((model.deviceId) & 0x00ff);
				bytes2[2] = (byte) 0x43;
				bytes2[3] = (byte) 0x01;
				// The last curtain byte is deviceStatus cut to one byte, such as the slider
				// position set above.
				bytes2[4] = (byte) (model.deviceStatus);

				System.arraycopy(bytes2, 0, deviceBytes, index2, bytes2.length);
				
				index2 = index2 + 5;
				
			}else if (type.equals(AppUtil.getString(R.string.smarthome_socket_title))) {

				socketModel model = (socketModel) map.get("data");

				byte bytes2[] = new byte[8];
				bytes2[0] = (byte) (((model.deviceId) >> 8) & 0x00ff);
				bytes2[1] = (byte) ((model.deviceId) & 0x00ff);
				bytes2[2] = (byte) 0x40;
				bytes2[3] = (byte) 0x04;
				bytes2[4] = (byte) 0x00;
				bytes2[5] = (byte) 0x01;
				bytes2[6] = (byte) 0x00;
				// The last socket byte is its on/off status.
				bytes2[7] = (byte) (model.deviceOneKeyStatus);

				System.arraycopy(bytes2, 0, deviceBytes, index2, bytes2.length);
				
				index2 = index2 + 8;
				
			}else if (type.equals(AppUtil.getString(R.string.smarthome_switch_title))) {

				switchModel model = (switchModel) map.get("data");

				byte bytes2[] = new byte[8];
				bytes2[0] = (byte) (((model.deviceId) >> 8) & 0x00ff);
				bytes2[1] = (byte) ((model.deviceId) & 0x00ff);
				bytes2[2] = (byte) 0x40;
				bytes2[3] = (byte) 0x04;
				bytes2[4] = (byte) 0x00;
				bytes2[5] = (byte) 0x00;
				bytes2[6] = (byte) 0x00;
				bytes2[7] = (byte) 0x00;

				// Byte 5 is a mask of the chosen keys, and byte 7 marks which of those are on:
				// 0x01 for key one, 0x02 for key two, 0x04 for key three. Keys one and three
				// chosen, with only key one on, give 0x05 and 0x01.
				if (model.deviceOneKeyChoosed == 1) {
					bytes2[5] = (byte) (bytes2[5] | 0x01);
					if (model.deviceOneKeyStatus == 1) {
						bytes2[7] = (byte) (bytes2[7] | 0x01);
					}
				}
				if (model.deviceTwoKeyChoosed == 1) {
					bytes2[5] = (byte) (bytes2[5] | 0x02);
					if (model.deviceTwoKeyStatus == 1) {
						bytes2[7] = (byte) (bytes2[7] | 0x02);
					}
				}
				if (model.deviceThreeKeyChoosed == 1) {
					bytes2[5] = (byte) (bytes2[5] | 0x04);
					if (model.deviceThreeKeyStatus == 1) {
						bytes2[7] = (byte) (bytes2[7] | 0x04);
					}
				}

				System.arraycopy(bytes2, 0, deviceBytes, index2, bytes2.length);
				
				index2 = index2 + 8;
				
			}
			
		}
		
		int length = deviceBytes.length;
		
		// The device data length must fit in its one length byte, so more than 255 bytes is
		// refused; 32 switches need 256 bytes and are rejected.
		if (length > 255) {
			
			AppUtil.shortToast("场景中添加的设备过多，请重新选择");
			return;
			
		}else {
			
			byte deviceByteCount[] = {(byte)length};
			
			if (activity.isAddScenes == 0) {
				
				// New scene layout: device data length, name length, name bytes, then device data.
				byte allBytes[] = new byte[deviceByteCount.length + scenesNameCount.length + scenesNameBytes.length + deviceBytes.length];
				
				System.arraycopy(deviceByteCount, 0, allBytes, 0, deviceByteCount.length);
				System.arraycopy(scenesNameCount, 0, allBytes, deviceByteCount.length, scenesNameCount.length);
				System.arraycopy(scenesNameBytes, 0, allBytes, deviceByteCount.length + scenesNameCount.length, scenesNameBytes.length);
				System.arraycopy(deviceBytes, 0, allBytes, deviceByteCount.length + scenesNameCount.length + scenesNameBytes.length, deviceBytes.length);
				
				GizWifiSDKApi.write(GizWifiSDKApi.smarthome_get_add_scenes, allBytes, activity.mDevice, activity.mGizWifiCentralControlDeviceListener);
				
			}else {
				
				// An edit puts editModel's scene id, cut to one byte, ahead of the same layout and
				// sends the update command instead.
				byte SceneIdCount[] = {1};
				
				byte allBytes[] = new byte[SceneIdCount.length + deviceByteCount.length + scenesNameCount.length + scenesNameBytes.length + deviceBytes.length];
				
				SceneIdCount[0] = (byte) activity.editModel.scenesId;
				
				System.arraycopy(SceneIdCount, 0, allBytes, 0, SceneIdCount.length);
				System.arraycopy(deviceByteCount, 0, allBytes, SceneIdCount.length, deviceByteCount.length);
				System.arraycopy(scenesNameCount, 0, allBytes, deviceByteCount.length + SceneIdCount.length, scenesNameCount.length);
				System.arraycopy(scenesNameBytes, 0, allBytes, deviceByteCount.length + SceneIdCount.length + scenesNameCount.length, scenesNameBytes.length);
				System.arraycopy(deviceBytes, 0, allBytes, deviceByteCount.length + scenesNameCount.length + SceneIdCount.length + scenesNameBytes.length, deviceBytes.length);
				
				GizWifiSDKApi.write(GizWifiSDKApi.smarthome_get_update_scenes, allBytes, activity.mDevice, activity.mGizWifiCentralControlDeviceListener);
				
			}
			
		}
		
	}

}
