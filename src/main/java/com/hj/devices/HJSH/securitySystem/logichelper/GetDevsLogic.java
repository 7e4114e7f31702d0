package com.hj.devices.HJSH.securitySystem.logichelper;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorlavex.yaokansdk.model.YkDevice;
import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.interfaces.GizListener;
import com.hj.devices.HJSH.model.GizDeviceData;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.model.NewDevicesDataConvert;
import com.hj.devices.HJSH.model.NewDevicesDataEntity;
import com.hj.devices.HJSH.model.NewDevicesEntity;
import com.hj.devices.R;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SecurityUtils;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;
import com.lzy.okgo.OkGo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;

/**
 * Loads all devices of the user from three sources and reports them through DevListener on the
 * main thread. Every getDevices() gives exactly one answer per source, in any order:
 * <ul>
 * <li>Gizwits gateways: tokenIsNull / checkTokenTimeOut when the Gizwits user must be registered
 * (again), onGetDevListFailure when the bound devices cannot be had (null message: none bound),
 * or onSubscribeSuccess with every bound gateway once each has been subscribed; then each
 * gateway's status follows as onGetReceiveDataSuccess (data.did names the gateway);</li>
 * <li>indoor units: onGetNewDevicesDataSuccess or onGetNewDevicesDataFailure;</li>
 * <li>infrared hubs: onGetYKDevicesSuc or onGetYKDevicesFailure.</li>
 * </ul>
 * A newer getDevices() or removedRun() drops what an older load has not reported yet.
 */
public class GetDevsLogic {
	private static final String TAG = "GetDevsLogic";

	/** The user's indoor units on the community server (same module as locdevice/command), paged. */
	public static final String INDOOR_UNITS_URL = "https://ihome.example/community/locdevice/page";
	/** The user's infrared hubs on the community server (same module as terminal/device/add). */
	public static final String YK_DEVICES_URL = "https://ihome.example/community/terminal/device/page";
	/** One page holds all of them: the list screen has no paging. */
	private static final int PAGE_SIZE = 100;

	private final DevListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** Number of the current load; answers of other loads are dropped. */
	private final AtomicInteger load = new AtomicInteger();
	/** The load whose gateways have been reported (the SDK may report its list again later). */
	private int gizReported = -1;

	private final Runnable runnable = new Runnable() {
		@Override
		public void run() {
			int current = load.incrementAndGet();
			getGizDevices(current);
			getServerDevices(current);
		}
	};

	public GetDevsLogic(DevListener listener) {
		this.listener = listener;
	}

	/** Starts a load; may be called from any thread, the work starts on the main thread. */
	public void getDevices() {
		handler.removeCallbacks(runnable);
		handler.post(runnable);
	}

	/** Cancels a load not started yet and drops the answers of the one running; any thread. */
	public void removedRun() {
		handler.removeCallbacks(runnable);
		load.incrementAndGet();
	}

	/***************************************** 机智云网关 ********************************************/
	private void getGizDevices(final int current) {
		String uid = SharedPrefData.getString("WifiSDK_uid", "");
		String token = SharedPrefData.getString("WifiSDK_token", "");
		if (TextUtils.isEmpty(token)) {
			listener.tokenIsNull();
			return;
		}
		if (SecurityUtils.checkTimedOut()) {
			listener.checkTokenTimeOut();
			return;
		}
		GizWifiSDKApi.getBoundDevices(uid, token, true, new GizListener.didDiscovered() {
			@Override
			public void onDidDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
				if (current != load.get() || gizReported == current) {
					return;
				}
				gizReported = current;
				List<GizWifiEntity> entities = new ArrayList<>();
				for (GizWifiDevice device : deviceList) {
					if (device instanceof GizWifiCentralControlDevice) {
						entities.add(new GizWifiEntity((GizWifiCentralControlDevice) device));
					}
				}
				subscribe(current, entities);
			}

			@Override
			public void onFailure(String message, int errorCode) {
				if (current != load.get() || gizReported == current) {
					return;
				}
				gizReported = current;
				listener.onGetDevListFailure(message);
			}
		});
	}

	/** Subscribes the gateways not subscribed yet; reports them all once each has answered. */
	private void subscribe(final int current, final List<GizWifiEntity> entities) {
		final int[] waiting = {0};
		for (GizWifiEntity entity : entities) {
			if (!entity.controlDevice.isSubscribed()) {
				waiting[0]++;
			}
		}
		if (waiting[0] == 0) {
			subscribed(current, entities);
			return;
		}
		for (final GizWifiEntity entity : entities) {
			if (entity.controlDevice.isSubscribed()) {
				continue;
			}
			GizWifiSDKApi.setSubscribe(entity.controlDevice, true, new GizListener.setSubscribe() {
				private boolean answered;

				@Override
				public void onSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
					answer();
				}

				@Override
				public void onFailure(String message, int errorCode) {
					SysLog.e(TAG, "订阅失败：" + entity.controlDevice.getDid() + " " + message);
					answer();
				}

				private void answer() {
					if (answered) {
						return;
					}
					answered = true;
					if (--waiting[0] == 0 && current == load.get()) {
						subscribed(current, entities);
					}
				}
			});
		}
	}

	private void subscribed(int current, List<GizWifiEntity> entities) {
		listener.onSubscribeSuccess(entities);
		for (GizWifiEntity entity : entities) {
			if (entity.controlDevice.isSubscribed()) {
				getDeviceData(current, entity.controlDevice);
			}
		}
	}

	private void getDeviceData(final int current, final GizWifiCentralControlDevice device) {
		GizWifiSDKApi.getDeviceStatus(device, true, new GizListener.didReceiveData() {
			@Override
			public void onDidReceiveData(GizWifiErrorCode result, GizWifiDevice d, GizDeviceData data, int sn) {
				if (current != load.get() || data == null) {
					return;
				}
				data.did = device.getDid();
				listener.onGetReceiveDataSuccess(data);
			}

			@Override
			public void onFailure(String message, int sn) {
				SysLog.e(TAG, "网关状态获取失败：" + device.getDid() + " " + message);
			}
		});
	}

	/***************************************** 室内机和遥看设备 *******************************************/
	/** Both server lists, one after the other on a worker thread (execute() blocks). */
	private void getServerDevices(final int current) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String cookie = SharedPrefData.getString("h5_cookie_string", "");
				getNewDevices(current, cookie);
				getYKDevices(current, cookie);
			}
		}).start();
	}

	private void getNewDevices(final int current, String cookie) {
		String error = null;
		List<NewDevicesEntity> units = null;
		try {
			Response response = OkGo.<String>post(INDOOR_UNITS_URL)
					.params("pageNo", 1)
					.params("pageSize", PAGE_SIZE)
					.headers("X-Auth-Token", cookie)
					.execute();
			if (200 == response.code()) {
				NewDevicesDataEntity data = new NewDevicesDataConvert().convertResponse(response);
				if (data != null && data.getCode() == 0) {
					units = data.getData() == null || data.getData().getResultList() == null
							? new ArrayList<NewDevicesEntity>() : data.getData().getResultList();
				} else {
					error = data == null ? AppUtil.getString(R.string.service_error) : data.getMsg();
				}
			} else {
				response.close();
				error = AppUtil.getString(R.string.service_error);
			}
		} catch (IOException e) {
			error = AppUtil.getString(R.string.net_error);
		} catch (Throwable t) {
			SysLog.e(TAG, "室内机列表无法解析：" + t);
			error = AppUtil.getString(R.string.service_error);
		}
		final List<NewDevicesEntity> result = units;
		final String msg = error;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (current != load.get()) {
					return;
				}
				if (result != null) {
					listener.onGetNewDevicesDataSuccess(result);
				} else {
					listener.onGetNewDevicesDataFailure(msg);
				}
			}
		});
	}

	/** The hubs as the server lists them: {code, data:{resultList:[{dId, mac, name, isOnline}]}}. */
	private void getYKDevices(final int current, String cookie) {
		List<YkDevice> devices = null;
		try {
			Response response = OkGo.<String>post(YK_DEVICES_URL)
					.params("phone", SharedPrefData.getString("h5_user_phone", ""))
					.params("pageNo", 1)
					.params("pageSize", PAGE_SIZE)
					.headers("X-Auth-Token", cookie)
					.execute();
			if (200 == response.code() && response.body() != null) {
				JsonObject body = JsonParser.parseString(response.body().string()).getAsJsonObject();
				if (body.has("code") && body.get("code").getAsInt() == 0) {
					devices = new ArrayList<>();
					JsonObject data = body.has("data") && body.get("data").isJsonObject()
							? body.getAsJsonObject("data") : new JsonObject();
					JsonArray list = data.has("resultList") && data.get("resultList").isJsonArray()
							? data.getAsJsonArray("resultList") : new JsonArray();
					for (JsonElement e : list) {
						JsonObject o = e.getAsJsonObject();
						YkDevice device = new YkDevice();
						device.setDid(text(o, "dId"));
						device.setMac(text(o, "mac"));
						device.setName(text(o, "name"));
						device.setOnline("1".equals(text(o, "isOnline")) || "true".equals(text(o, "isOnline")));
						devices.add(device);
					}
				}
			} else if (response.body() != null) {
				response.close();
			}
		} catch (Throwable t) {
			SysLog.e(TAG, "遥看设备列表获取失败：" + t);
			devices = null;
		}
		final List<YkDevice> result = devices;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (current != load.get()) {
					return;
				}
				if (result != null) {
					listener.onGetYKDevicesSuc(result);
				} else {
					listener.onGetYKDevicesFailure();
				}
			}
		});
	}

	private static String text(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	public interface DevListener {
		void tokenIsNull();

		void checkTokenTimeOut();

		/** null message: the user has no bound gateway. */
		void onGetDevListFailure(String msg);

		void onSubscribeSuccess(List<GizWifiEntity> list);

		void onGetReceiveDataSuccess(GizDeviceData data);

		void onGetNewDevicesDataSuccess(List<NewDevicesEntity> list);

		void onGetNewDevicesDataFailure(String msg);

		void onGetYKDevicesSuc(List<YkDevice> list);

		void onGetYKDevicesFailure();
	}
}
