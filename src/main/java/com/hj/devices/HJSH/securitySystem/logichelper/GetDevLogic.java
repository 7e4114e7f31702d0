/*
 * Reads the current status of one central control device and reports it through DevDataListener,
 * writing the result back into the GizWifiEntity given at construction. The SDK callback stores
 * the failure text or the fresh data in fields, and the Handler passes them to the listener.
 * writeAddress sends a binary address write whose outcome is not reported.
 */
package com.hj.devices.HJSH.securitySystem.logichelper;

import android.os.Handler;
import android.os.Message;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.interfaces.GizListener;
import com.hj.devices.HJSH.model.GizDeviceData;
import com.hj.devices.HJSH.model.GizWifiEntity;

public class GetDevLogic {
	
	
	/**
	 * These share their values with GetChildDevsLogic's codes, which causes no clash because each
	 * class posts only to its own handler.
	 */
	private final int GET_DEV_DATA_FAILED = 10010;
	private final int GET_DEV_DATA_SUCCESS = 10011;
	private String resultMsg;
	private DevDataListener listener;
	public GizWifiEntity entity;

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_DEV_DATA_FAILED:
				listener.onGetDevDataFailed(resultMsg);
				break;
			case GET_DEV_DATA_SUCCESS:
				listener.onGetDevDataSuccess(entity);
				break;
			default:
				break;
			}
		}
	};
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			getDevData();
		}
	};


	public GetDevLogic(GizWifiEntity entity, DevDataListener listener) {
		super();
		this.entity = entity;
		this.listener = listener;
	}
	
	
	/**
	 * The reply changes the shared entity in place, so the caller's object already holds the new
	 * data when onGetDevDataSuccess runs.
	 */
	public void getDevData() {
		GizWifiSDKApi.getDeviceStatus(entity.controlDevice, false, new GizListener.didReceiveData() {
			
			@Override
			public void onFailure(String message, int errorCode) {
				resultMsg = message;
				handler.obtainMessage(GET_DEV_DATA_FAILED).sendToTarget();
			}
			
			@Override
			public void onDidReceiveData(GizWifiErrorCode result, GizWifiDevice device,
					GizDeviceData deviceData, int dataSeq) {
				entity.deviceData=deviceData;
				// The returned device must be a GizWifiCentralControlDevice; otherwise the cast
				// throws inside the SDK callback and no message is posted.
				entity.controlDevice=(GizWifiCentralControlDevice) device;
				handler.obtainMessage(GET_DEV_DATA_SUCCESS).sendToTarget();
			}
		});
	}
	/***************************************** 写地址********************************************************/
	public void writeAddress(GizWifiDevice controlDevice, String hexData) {
		// Both callbacks are empty, so neither success nor failure of the write reaches any
		// listener.
		GizWifiSDKApi.writeByBinary(GizWifiSDKApi.dev_address, hexData, controlDevice, false, new GizListener.didReceiveData() {
			
			@Override
			public void onFailure(String message, int errorCode) {
			}
			
			@Override
			public void onDidReceiveData(GizWifiErrorCode result, GizWifiDevice device,
					GizDeviceData deviceData, int dataSeq) {
			}
		});
	}

	
	/***************************************** 移除消息 *******************************************************/
	public void removedRun() {
		// Removes runnable only if it was posted to this handler; an SDK request already sent
		// still calls back.
		handler.removeCallbacks(runnable);
	}

	public interface DevDataListener {
		public void onGetDevDataFailed(String msg);
		public void onGetDevDataSuccess(GizWifiEntity entity);

	}


}
