/*
 * Binds a device by MAC to the account whose uid and token are stored in SharedPrefData, then
 * reports the result to one of two listener interfaces on the handler's thread. isGetwayFlag
 * chooses both the bind call and the listener. False binds through mBindInfraredDevListener and
 * reports to BindInfraredListener; true binds through mBindDevListener, keeps the returned did and
 * reports to BindListener. SDK callbacks only store the failure text in mMsgResult and post a
 * message code, and the Handler reads that field back when it calls the listener.
 */
package com.hj.devices.HJSH.securitySystem.logichelper;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.interfaces.GizListener;
import com.hj.devices.HJSH.model.SecurityVillageInfo;
import com.hj.devices.utils.SharedPrefData;

import java.util.List;

public class BindDevLogic {

	/**
	 * Message codes for the handler. Only BIND_SUCCESS and BIND_FAILURE have cases there; every
	 * other code falls to default and calls no listener.
	 */
	private final int BIND_SUCCESS = 10079;
	private final int BIND_FAILURE = 10080;
	private final int GET_DEVICES_FAILURE = 10081;
	private final int SUBSCRIBE_FAILURE = 10082;
	private final int DEVICE_OFFLINE = 10083;
	private final int GET_DEVICE_DATA_FAILURE = 10084;
	private final int ONSUCCESS = 10085;
	private final int WRITE_FAILURE = 10086;
	private String mMsgResult;
	private List<SecurityVillageInfo> mInfos;
	private String mMac;
	private String mDid;
	private boolean isGetwayFlag;
	/**
	 * Built without a Looper argument, so it attaches to the Looper of the thread that constructs
	 * this object, and listener calls run on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case BIND_SUCCESS:
				// The flag must match the listener given to the constructor, because each
				// constructor sets only one of listener and infraredListener and the other stays
				// null.
				if (!isGetwayFlag) {
					infraredListener.bindInfraredSucess();
				} else {
					listener.bindSucess();
				}
				break;
			case BIND_FAILURE:

				if (!isGetwayFlag) {
					infraredListener.bindInfraredFailure(mMsgResult);
				} else {
					listener.bindFailure(mMsgResult);
				}

				break;
			default:
				break;
			}
		}
	};

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			bindDev();
		}
	};
	private BindListener listener;
	private BindInfraredListener infraredListener;

	public String uid_wifi;
	public String token_wifi;

	public BindDevLogic(String mMac, BindInfraredListener listener,
			boolean isGetwayFlag) {
		super();
		// Credentials are read once, at construction; an empty string is used when nothing is
		// stored.
		uid_wifi = SharedPrefData.getString("WifiSDK_uid", "");
		token_wifi = SharedPrefData.getString("WifiSDK_token", "");
		this.mMac = mMac;
		this.isGetwayFlag = isGetwayFlag;
		this.infraredListener = listener;
	}

	public BindDevLogic(List<SecurityVillageInfo> mInfos, BindListener listener,
			boolean isGetwayFlag) {
		super();
		uid_wifi = SharedPrefData.getString("WifiSDK_uid", "");
		token_wifi = SharedPrefData.getString("WifiSDK_token", "");
		this.mInfos = mInfos;
		this.isGetwayFlag = isGetwayFlag;
		this.listener = listener;
	}

	/**
	 * Stores the MAC that bindDev reads and starts a new thread on every call, so two quick calls
	 * start two binds.
	 */
	public void startBindDecice(String mMac) {
		this.mMac = mMac;
		removedRun();
		new Thread(runnable).start();
	}

	public void bindDev() {
		// The two modes differ in the fifth argument and the callback: false with the infrared
		// listener, true with the gateway listener.
		if (!isGetwayFlag) {
			GizWifiSDKApi.bindRemoteDevice(uid_wifi, token_wifi, mMac, false, false,
					mBindInfraredDevListener);
		} else {
			GizWifiSDKApi.bindRemoteDevice(uid_wifi, token_wifi, mMac, false, true,
					mBindDevListener);
		}
	}

	// 绑定红外设备监听
	GizListener.didBindDevice mBindInfraredDevListener = new GizListener.didBindDevice() {

		@Override
		public void onFailure(String message, int errorCode) {
			mMsgResult = message;
			handler.obtainMessage(BIND_FAILURE).sendToTarget();
		}

		@Override
		public void onDidBindDevice(GizWifiErrorCode result, String did) {
			// The refresh flag is written before the message is posted, so it is already set when
			// the listener runs.
			SharedPrefData.putBoolean("WIfISDK_Refresh", true);
			handler.obtainMessage(BIND_SUCCESS).sendToTarget();
		}
	};
	
	//绑定设备监听
		GizListener.didBindDevice mBindDevListener = new GizListener.didBindDevice() {

			@Override
			public void onFailure(String message, int errorCode) {
				mMsgResult = message;
				handler.obtainMessage(BIND_FAILURE).sendToTarget();
			}

			@Override
			public void onDidBindDevice(GizWifiErrorCode result, String did) {
				SharedPrefData.putBoolean("WIfISDK_Refresh", true);
				// Only this path stores a did. mDevListListener compares devices against it, so
				// until a gateway bind succeeds mDid stays null and nothing matches.
				mDid=did;
				handler.obtainMessage(BIND_SUCCESS).sendToTarget();
			}
		};

	// 获取当前账号已绑定了设备监听器
	GizListener.didDiscovered mDevListListener = new GizListener.didDiscovered() {

		@Override
		public void onFailure(String message, int errorCode) {
			mMsgResult = message;
			handler.obtainMessage(BIND_FAILURE).sendToTarget();
		}

		@Override
		public void onDidDiscovered(GizWifiErrorCode result,
				List<GizWifiDevice> deviceList) {
			// Scans the list for the bound did. A match that is online or controlled posts
			// BIND_SUCCESS, and a match with any other status posts DEVICE_OFFLINE. A null entry
			// ends the scan with DEVICE_OFFLINE, and if nothing matches, no message is posted.
			for (int i = 0; i < deviceList.size(); i++) {
				GizWifiDevice device = deviceList.get(i);
				if (null == device) {
					handler.obtainMessage(DEVICE_OFFLINE).sendToTarget();
					return;
				}
				GizWifiDeviceNetStatus netStatus = device.getNetStatus();

				if (!TextUtils.isEmpty(mDid)
						&& mDid.equals(device.getDid())) {
					if (netStatus == GizWifiDeviceNetStatus.GizDeviceOnline
							|| netStatus == GizWifiDeviceNetStatus.GizDeviceControlled) {
						handler.obtainMessage(BIND_SUCCESS)
								.sendToTarget();
						return;
					} else {
						handler.obtainMessage(DEVICE_OFFLINE)
								.sendToTarget();
						return;
					}
				}

			}
		}
	};

	/**
	 * Removes only pending posts of runnable from the handler queue; a thread already started by
	 * startBindDecice keeps running.
	 */
	public void removedRun() {
		handler.removeCallbacks(runnable);
	}

	public interface BindListener {
		public void bindSucess();

		public void bindFailure(String msg);
	}

	public interface BindInfraredListener {
		public void bindInfraredSucess();

		public void bindInfraredFailure(String msg);

	}

}
