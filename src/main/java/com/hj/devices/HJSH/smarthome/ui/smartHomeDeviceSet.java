/*
 * Edits or deletes one smart-home sub-device behind a central-control gateway, then reports the
 * outcome back to the calling scan screen. onCreate reads the device kind and its model from the
 * intent, mounts the settings fragment and, for existing devices, adds a delete button that sends
 * a binary delete command. Gateway replies arrive in didReceiveData, which validates the frame and
 * dispatches on its first byte: 107 is an edit reply, 98 a delete reply and 99 a status report.
 * Status reports go to controlDeviceHandle, which updates the model and the fragment's switch or
 * socket images.
 */
package com.hj.devices.HJSH.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.hj.devices.HJSH.smarthome.fragment.smartHomeDeviceSetFragment;
import com.hj.devices.HJSH.view.SecurityDialog;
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

/**
 * Expects the intent extras "scenes", "deviceBigType", "deviceSmallType", "data" and optionally
 * "isNewDevice"; the "data" object's class must match deviceBigType or the cast in onCreate fails.
 */
public class smartHomeDeviceSet extends BaseFragmentActivity {

	/**
	 * Assigned in onStart from the application's entity, so it is set before the user can tap
	 * delete; both the delete write and the reply listener use this gateway.
	 */
	public GizWifiCentralControlDevice mDevice;
	public int deviceBigType;// 1.开关 3插座 5窗帘 7场景设备
	/**
	 * Sent as the low nibble of the last delete-payload byte, under the big type in the high
	 * nibble.
	 */
	public int deviceSmallType;
	public TextView apptitlebar_btn_right;
	/**
	 * Created only when deviceBigType is 1, 3, 5 or 7; controlDeviceHandle writes into its image
	 * views.
	 */
	public smartHomeDeviceSetFragment fragment;
	public Object model;
	public List<scenesModel> mAllScenesList = new ArrayList<scenesModel>();
	public switchModel switchModel;
	public socketModel socketModel;
	public curtainModel curtainModel;
	public scenesDeviceModel scenesDeviceModel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置标题
		setFragmentActivityTitle("设备设置");
		mAllScenesList.clear();
		Intent intent = getIntent();
		// Replaces the list created at field initialisation with the scenes list passed by the
		// caller.
		mAllScenesList = (List<scenesModel>) intent.getSerializableExtra("scenes");
		deviceBigType = intent.getIntExtra("deviceBigType", -1);
		deviceSmallType = intent.getIntExtra("deviceSmallType", -1);
		// Only one of the four model fields is filled, chosen by deviceBigType; any other value
		// returns before the fragment is attached, leaving the screen empty.
		if (deviceBigType == 1) {
			switchModel = (com.hj.devices.HJSH.model.switchModel) getIntent().getSerializableExtra("data");
		}
		else if (deviceBigType == 3) {
			socketModel = (com.hj.devices.HJSH.model.socketModel) getIntent().getSerializableExtra("data");
		}
		else if (deviceBigType == 5) {
			curtainModel = (com.hj.devices.HJSH.model.curtainModel) getIntent().getSerializableExtra("data");
		}
		else if (deviceBigType == 7) {
			scenesDeviceModel = (com.hj.devices.HJSH.model.scenesDeviceModel) getIntent().getSerializableExtra("data");
		}
		else {
			return;
		}
		// Any value other than 1, including the default -1 when the extra is absent, is treated as
		// an existing device and shows the delete button.
		int isNewDevice = intent.getIntExtra("isNewDevice", -1);
		if (isNewDevice != 1) {
			apptitlebar_btn_right = (TextView) mAtbTitle.findViewById(R.id.apptitlebar_btn_Right);
			apptitlebar_btn_right.setVisibility(View.VISIBLE);
			apptitlebar_btn_right.setText("删除");
			apptitlebar_btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String deviceName;
					if (deviceBigType == 1) {
						deviceName = switchModel.deviceName;
					}
					else if (deviceBigType == 3) {
						deviceName = socketModel.deviceName;
					}
					else if (deviceBigType == 5) {
						deviceName = curtainModel.deviceName;
					}
					else if (deviceBigType == 7) {
						deviceName = scenesDeviceModel.deviceName;
					}
					else {
						return;
					}
					// The device name is read from whichever model onCreate filled, so the type
					// checks here mirror those in onCreate.
					SecurityDialog.show_Dialog(smartHomeDeviceSet.this, "您是否确认要删除名称为" + deviceName
							+ "的设备吗？", new SecurityDialog.DialogListener() {
						@Override
						public void mListener(boolean arg0, boolean arg1, String arg2) {
							// arg1 carries the user's confirmation; nothing is sent when it is
							// false.
							if (arg1) {
								byte[] deviceOrder = new byte[4];
								int deviceId;
								if (deviceBigType == 1) {
									deviceId = switchModel.deviceId;
								}
								else if (deviceBigType == 3) {
									deviceId = socketModel.deviceId;
								}
								else if (deviceBigType == 5) {
									deviceId = curtainModel.deviceId;
								}
								else if (deviceBigType == 7) {
									deviceId = scenesDeviceModel.deviceId;
								}
								else {
									return;
								}
								// Example: deviceId 0x0102, big type 3, small type 2 gives bytes
								// 0x01, 0x02, 0x00, 0x32; the id is truncated to 16 bits and small
								// type should fit in four bits or it spills into the type nibble.
								deviceOrder[0] = (byte) ((deviceId >> 8) & 0xFF);
								deviceOrder[1] = (byte) (deviceId & 0xFF);
								deviceOrder[2] = (byte) (deviceBigType >> 4);
								deviceOrder[3] = (byte) (((deviceBigType << 4) & 0xF0) + deviceSmallType);
								// The reply to this command comes back as command 98 and is
								// handled in didReceiveData.
								GizWifiSDKApi.write(GizWifiSDKApi.smarthome_set_delete_device, deviceOrder, mDevice,
										mGizWifiCentralControlDeviceListener);
							}
						}
					});
				}
			});
		}
		fragment = new smartHomeDeviceSetFragment();
		setUpdateSuccessFragment(fragment);
	}

	/**
	 * Parses gateway frames; onStart registers an anonymous listener on mDevice whose body is a
	 * line-for-line copy of this one, so a change to the reply handling must be made in both.
	 */
	public GizWifiDeviceListener mGizWifiCentralControlDeviceListener = new GizWifiCentralControlDeviceListener() {
		// 处理设备返回的数据
		public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device,
				ConcurrentHashMap<String, Object> dataMap, int sn) {
			super.didReceiveData(result, device, dataMap, sn);
			// Only frames carrying a "binary" entry are handled; other data maps are ignored.
			boolean isHave = false;
			Set keySet = dataMap.keySet();
			if (keySet != null) {
				for (Object object : keySet) {
					if (object.toString().equals("binary")) {
						isHave = true;
						break;
					}
				}
			}
			if (!isHave) {
				return;
			}
			if (result != GizWifiErrorCode.GIZ_SDK_SUCCESS) {
				return;
			}
			// A frame is a command byte, a two-byte big-endian payload length, then the payload;
			// e.g. 8 bytes with bytes 1 and 2 equal to 0x00 and 0x05 pass, because 8 - 3 = 5.
			byte[] data = SecurityUtils.verificationCode(dataMap);
			if (data.length <= 3) {
				return;
			} else {
				if (data.length - 3 != (data[1] << 8) + (data[2] & 0xff)) {
					return;
				}
			}
			// The command byte is masked so values above 127 compare as unsigned.
			int cmdCode_next = (data[0] & 0xFF);
			if (107 == cmdCode_next) {
				// data[3] is the gateway's status for an edit; 0 means success and triggers
				// returning the updated model to the scan screen.
				byte errorcode = (byte) (data[3] & 0xFF);
				if (0 == errorcode) {
					Intent intent = new Intent(smartHomeDeviceSet.this, smartHomeScanDevice.class);
					Bundle bundle = new Bundle();
					if (deviceBigType == 1) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("title", AppUtil.getString(R.string.smarthome_switch_title));
						map.put("data", switchModel);
						bundle.putSerializable("data", (Serializable) map);
					}
					else if (deviceBigType == 3) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("title", AppUtil.getString(R.string.smarthome_socket_title));
						map.put("data", socketModel);
						bundle.putSerializable("data", (Serializable) map );
					}
					else if (deviceBigType == 5) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("title", AppUtil.getString(R.string.smarthome_curtain_title));
						map.put("data", curtainModel);
						bundle.putSerializable("data", (Serializable) map );
					}
					else if (deviceBigType == 7) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("title", AppUtil.getString(R.string.smarthome_scenesDevice_title));
						map.put("data", scenesDeviceModel);
						map.put("type", "update");
						bundle.putSerializable("data", (Serializable) map );
					}
					else {
						return;
					}
					intent.putExtras(bundle);
					// The scan screen receives a map with "title" and "data"; scene devices also
					// get "type" set to "update" so they can be told apart from a delete.
					setResult(smartHomeScanDevice.mResultCode, intent);
					AppUtil.shortToast("修改成功");
					finish();
				}
				else {
					AppUtil.shortToast("修改失败");
				}
			}
			else if (99 == cmdCode_next) {
				// A payload of one byte means the report carries only a failure flag, not a device
				// status.
				int length = (data[1] << 8) + data[2];
				if (length == 1) {
					AppUtil.shortToast("操作失败");
					return;
				}
				controlDeviceHandle(data);
			}
			else if (98 == cmdCode_next) {
				// Delete reply: data[3] equal to 0 means the gateway removed the device.
				byte errorcode = data[3];
				if (errorcode == 0) {
					// Only scene devices hand a result back on delete; other types just close, so
					// the caller gets no result intent for them.
					if (deviceBigType == 7) {
						Intent intent = new Intent(smartHomeDeviceSet.this, smartHomeScanDevice.class);
						Bundle bundle = new Bundle();
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("title", AppUtil.getString(R.string.smarthome_scenesDevice_title));
						map.put("data", scenesDeviceModel);
						map.put("type", "delete");
						bundle.putSerializable("data", (Serializable) map );
						intent.putExtras(bundle);
						setResult(smartHomeScanDevice.mResultCode, intent);
					
					}
					AppUtil.shortToast("删除成功");
					finish();
				}
				else {
					AppUtil.shortToast("删除失败");
				}
			}
		};
	};

	/**
	 * Applies a status report to this screen only when both its type and id match the device being
	 * edited; reports for other devices are ignored.
	 */
	public void controlDeviceHandle(byte[] data) {
		// Bytes 3 and 4 form the reported device id as an unsigned 16-bit value.
		int controdDeviceId = ((data[3] & 0xFF) << 8) + (data[4] & 0xFF);
		int controdDeviceType = (data[5] << 8) + data[6];
		// The big type is the value above the low four bits; e.g. type bytes 0x00, 0x31 give 0x31
		// >> 4 = 3, a socket.
		int controdDeviceBitType = controdDeviceType >> 4;
		if (controdDeviceBitType != deviceBigType) {
			return;
		}
		if (controdDeviceBitType == 1 && switchModel.deviceId == controdDeviceId) {// 1.开关
			byte[] keyState = new byte[2];
			// Key states are read from payload bytes 10 and 11, so the frame needs at least 12
			// bytes or arraycopy throws.
			System.arraycopy(data, 10, keyState, 0, 2);
			// Addition binds tighter than &, so the two bytes are summed first and then masked;
			// e.g. bytes 0x00 and 0x05 sum to 5, giving key one on, key two off, key three on.
			int deviceOneKeyStatus = keyState[0] + keyState[1] & 0x01;// 一路按键状态
			int deviceTwoKeyStatus = (keyState[0] + keyState[1]) >> 1 & 0x01;// 二路按键状态
			int deviceThreeKeyStatus = (keyState[0] + keyState[1]) >> 2 & 0x01;// 三路按键状态
			switchModel.deviceOneKeyStatus = deviceOneKeyStatus;
			switchModel.deviceTwoKeyStatus = deviceTwoKeyStatus;
			switchModel.deviceThreeKeyStatus = deviceThreeKeyStatus;
			if (deviceOneKeyStatus == 0) {
				fragment.deviceOneImg.setImageResource(R.drawable.smarthome_switch_off);
			}
			else {
				fragment.deviceOneImg.setImageResource(R.drawable.smarthome_switch_on);
			}
			if (deviceTwoKeyStatus == 0) {
				fragment.deviceTwoImg.setImageResource(R.drawable.smarthome_switch_off);
			}
			else {
				fragment.deviceTwoImg.setImageResource(R.drawable.smarthome_switch_on);
			}
			if (deviceThreeKeyStatus == 0) {
				fragment.deviceThreeImg.setImageResource(R.drawable.smarthome_switch_off);
			}
			else {
				fragment.deviceThreeImg.setImageResource(R.drawable.smarthome_switch_on);
			}
		}
		else if (controdDeviceBitType == 3) {// 3.插座
			byte[] deviceStatus = new byte[2];
			System.arraycopy(data, 10, deviceStatus, 0, 2);
			// A socket report only updates the screen when its id matches the edited socket.
			// Switch reports are matched by id as well.
			if (socketModel.deviceId == controdDeviceId) {
				int deviceOneKeyStatus = deviceStatus[0] + deviceStatus[1] & 0x01;// 插座状态
				socketModel.deviceOneKeyStatus = deviceOneKeyStatus;
				if (deviceOneKeyStatus == 0) {
					fragment.deviceOneImg.setImageResource(R.drawable.smarthome_socket_off);
				}
				else {
					fragment.deviceOneImg.setImageResource(R.drawable.smarthome_socket_on);
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Without the application entity there is no gateway to talk to, so the screen closes at
		// once.
		if (CoralApplication.entity == null) {
			finish();
			return;
		} else {
			mDevice = CoralApplication.entity.controlDevice;
		}
		// Registered each time the screen starts, so the gateway's replies reach this screen while
		// it is visible.
		mDevice.setListener(new GizWifiCentralControlDeviceListener() {
			// 处理设备返回的数据
			public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device,
					ConcurrentHashMap<String, Object> dataMap, int sn) {
				super.didReceiveData(result, device, dataMap, sn);
				boolean isHave = false;
				Set keySet = dataMap.keySet();
				if (keySet != null) {
					for (Object object : keySet) {
						if (object.toString().equals("binary")) {
							isHave = true;
							break;
						}
					}
				}
				if (!isHave) {
					return;
				}
				if (result != GizWifiErrorCode.GIZ_SDK_SUCCESS) {
					return;
				}
				byte[] data = SecurityUtils.verificationCode(dataMap);
				if (data.length <= 3) {
					return;
				} else {
					if (data.length - 3 != (data[1] << 8) + (data[2] & 0xff)) {
						return;
					}
				}
				int cmdCode_next = (data[0] & 0xFF);
				if (107 == cmdCode_next) {
					byte errorcode = (byte) (data[3] & 0xFF);
					if (0 == errorcode) {
						Intent intent = new Intent(smartHomeDeviceSet.this, smartHomeScanDevice.class);
						Bundle bundle = new Bundle();
						if (deviceBigType == 1) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("title", AppUtil.getString(R.string.smarthome_switch_title));
							map.put("data", switchModel);
							bundle.putSerializable("data", (Serializable) map );
						}
						else if (deviceBigType == 3) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("title", AppUtil.getString(R.string.smarthome_socket_title));
							map.put("data", socketModel);
							bundle.putSerializable("data", (Serializable) map );
						}
						else if (deviceBigType == 5) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("title", AppUtil.getString(R.string.smarthome_curtain_title));
							map.put("data", curtainModel);
							bundle.putSerializable("data", (Serializable) map );
						}
						else if (deviceBigType == 7) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("title", AppUtil.getString(R.string.smarthome_scenesDevice_title));
							map.put("data", scenesDeviceModel);
							map.put("type", "update");
							bundle.putSerializable("data", (Serializable) map );
						}
						else {
							return;
						}
						intent.putExtras(bundle);
						setResult(smartHomeScanDevice.mResultCode, intent);
						AppUtil.shortToast("修改成功");
						finish();
					}
					else {
						AppUtil.shortToast("修改失败");
					}
				}
				else if (99 == cmdCode_next) {
					int length = (data[1] << 8) + data[2];
					if (length == 1) {
						AppUtil.shortToast("操作失败");
						return;
					}
					controlDeviceHandle(data);
				}
				else if (98 == cmdCode_next) {
					byte errorcode = data[3];
					if (errorcode == 0) {
						if (deviceBigType == 7) {
							Intent intent = new Intent(smartHomeDeviceSet.this, smartHomeScanDevice.class);
							Bundle bundle = new Bundle();
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("title", AppUtil.getString(R.string.smarthome_scenesDevice_title));
							map.put("data", scenesDeviceModel);
							map.put("type", "delete");
							bundle.putSerializable("data", (Serializable) map );
							intent.putExtras(bundle);
							setResult(smartHomeScanDevice.mResultCode, intent);
						
						}
						AppUtil.shortToast("删除成功");
						finish();
					}
					else {
						AppUtil.shortToast("删除失败");
					}
				}
			};
		});
	}
}
