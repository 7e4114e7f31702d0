/*
 * Fetches the sub-devices of the entity's control device, then requests the status of each one,
 * and wraps every reply in a GizWifiEntity for ChildDevListener. The flow fans out into one
 * child-list call, then one status call per child. The shared DEVS_SIZE, compared against the
 * growing entityList, decides when all replies are in. Results reach the listener through the
 * Handler.
 */
package com.hj.devices.HJSH.securitySystem.logichelper;

import android.os.Handler;
import android.os.Message;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSubDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.interfaces.GizListener;
import com.hj.devices.HJSH.model.GizDeviceData;
import com.hj.devices.HJSH.model.GizWifiEntity;

import java.util.ArrayList;
import java.util.List;

public class GetChildDevsLogic {
	
	private final int GET_CHILDDEVS_FAILURE = 10010;
	private final int GET_CHILDDEVS_SUCCESS = 10011;
	private String mMsgResult;
	private int DEVS_SIZE = 0;;
	private ChildDevListener listener;
	private GizWifiEntity entity;

	
	private List<GizWifiEntity > entityList=new ArrayList<GizWifiEntity>();
	/**
	 * Attaches to the Looper of the thread that constructs this object, so the listener is called
	 * on that thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_CHILDDEVS_FAILURE:
				listener.getChildDevsFailure(mMsgResult);
				break;

			case GET_CHILDDEVS_SUCCESS:
				listener.getChildDevsSuccess(entityList);
				
				break;

			default:
				break;
			}
		}
	};
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			getChilDevs();
		}
	};
	// 获取子设备监听
	GizListener.didChildDiscovered mChildDevsListener = new GizListener.didChildDiscovered() {

		@Override
		public void onFailure(String message, int errorCode) {
			// Error code 6666 is dropped without a report, here and in mDevDataListener; any other
			// code reports failure with the SDK message.
			if (6666!=errorCode) {
				mMsgResult = message;
				handler.obtainMessage(GET_CHILDDEVS_FAILURE).sendToTarget();
			}
			
		}

		@Override
		public void onDidDiscovered(GizWifiErrorCode result,
				List<GizWifiSubDevice> deviceList) {
			// Sets the expected reply count. For an empty list it is 0 and no status call is made,
			// so success is never posted.
			DEVS_SIZE = deviceList.size();
			for (int i = 0; i < deviceList.size(); i++) {
				
				GizWifiSubDevice device = deviceList.get(i);
				GizWifiSDKApi.getDeviceStatus(device, false, mDevDataListener);
			}
		}

	};
	// 获得device数据的监听
	GizListener.didReceiveData mDevDataListener = new GizListener.didReceiveData() {

		@Override
		public void onFailure(String message, int errorCode) {
			
			if (6666!=errorCode) {
				int index=DEVS_SIZE-entityList.size();
				mMsgResult = message;
				handler.obtainMessage(GET_CHILDDEVS_FAILURE).sendToTarget();
			}
			
		}

		@Override
		public void onDidReceiveData(GizWifiErrorCode result,
				GizWifiDevice device, GizDeviceData deviceData,
				int dataSeq) {
			
			// Example: three children give DEVS_SIZE 3, and success is posted once, after the
			// third accepted reply brings entityList to 3. If any reply fails or is dropped, the
			// size stays below 3 and success is not posted.
			if (6666!=dataSeq) {
				GizWifiEntity entity = new GizWifiEntity(deviceData, (GizWifiSubDevice) device);
				entityList.add(entity);
			
				if (DEVS_SIZE==entityList.size()) {
					handler.obtainMessage(GET_CHILDDEVS_SUCCESS).sendToTarget();
				}
			}
		}
	};
	
	public GetChildDevsLogic(GizWifiEntity entity, ChildDevListener listener) {
		super();
		this.entity = entity;
		this.listener = listener;
	}

	public void startTask() {
		new Thread(runnable).start();
		
	}
	public void getChilDevs() {
		// Both are reset before each run. A new list is made instead of clearing the old one, so a
		// list already passed to getChildDevsSuccess is not changed by a later run.
		DEVS_SIZE=0;
		entityList=new ArrayList<GizWifiEntity>();
		GizWifiSDKApi.getChildDevs(entity.controlDevice, false, mChildDevsListener);
	}
	public void removedRun() {
		handler.removeCallbacks(runnable);
	}

	
	public interface ChildDevListener {
		public void getChildDevsFailure(String msg);

		public void getChildDevsSuccess(List<GizWifiEntity> entities);

	}


}
