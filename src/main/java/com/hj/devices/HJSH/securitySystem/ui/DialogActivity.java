package com.hj.devices.HJSH.securitySystem.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.google.gson.Gson;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.interfaces.GizListener;
import com.hj.devices.HJSH.model.GIZAlarmInfo;
import com.hj.devices.HJSH.model.GizDeviceData;
import com.hj.devices.HJSH.model.GizPushInfo;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SecurityUtils;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;
import com.hj.devices.utils.ValueConverter;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The alarm pop-up, started by a push (JpushReciver), by the H5 page once it has loaded
 * (MainActivity) or by the gateway details screen (DevDetailsFragment), with the extras
 * "message" (the alarm text) and "GizPushInfo".
 * <p>
 * A gateway alarm (GizPushInfo.alertType true, did = the gateway) offers: disarm the gateway
 * (消警), open its security details (查看), or later (稍后: kept in prefs GizPushInfo_msg/_extra,
 * shown again by the details screen while the gateway still reports the alarm).
 * An indoor-unit alarm (alertType false, mac = the alarm id) offers: cancel, or handle it in
 * IndoorUnitAlertMsgActivity.
 * <p>
 * While it shows, a newer alarm (broadcast ACTION_ALERT_MSG, same extras) replaces the one shown,
 * and the pop-up closes when its gateway is disarmed elsewhere (CoralApplication.handleGatewayAlert).
 */
public class DialogActivity extends Activity {
	private static final String TAG = "DialogActivity";
	public static final String ACTION_ALERT_MSG = "com.cqgova.app.pms.android.alertmsg";

	/** The pop-up while it exists: callers look at dialog.isShowing(). */
	public static Dialog dialog;

	private GizPushInfo info;
	private String message;
	private TextView titleTv;
	private TextView contentTv;
	private Button cancelBtn;
	private Button viewBtn;
	private Button handleBtn;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_ALERT_MSG.equals(intent.getAction())) {
				if (read(intent)) {
					showAlarm();
				}
			} else if (CoralApplication.ACTION_GATEWAY_CONTROL.equals(intent.getAction())) {
				String did = intent.getStringExtra("did");
				if (info != null && info.alertType && did != null && did.equals(info.did)) {
					closeDialog();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!read(getIntent())) {
			finish();
			return;
		}
		dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.security_alarm_dialog);
		dialog.setCancelable(false);
		titleTv = (TextView) dialog.findViewById(R.id.alarm_dialog_title);
		contentTv = (TextView) dialog.findViewById(R.id.alarm_dialog_content);
		cancelBtn = (Button) dialog.findViewById(R.id.alarm_dialog_cancel);
		viewBtn = (Button) dialog.findViewById(R.id.alarm_dialog_view);
		handleBtn = (Button) dialog.findViewById(R.id.alarm_dialog_handle);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (info.alertType) {
					postpone();
				}
				closeDialog();
			}
		});
		viewBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				withGateway(false);
			}
		});
		handleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (info.alertType) {
					withGateway(true);
				} else {
					Intent intent = new Intent(DialogActivity.this, IndoorUnitAlertMsgActivity.class);
					intent.putExtra("isAlertList", false);
					intent.putExtra("warningId", info.mac);
					startActivity(intent);
					closeDialog();
				}
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				finish();
			}
		});
		IntentFilter filter = new IntentFilter(ACTION_ALERT_MSG);
		filter.addAction(CoralApplication.ACTION_GATEWAY_CONTROL);
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		showAlarm();
		dialog.show();
	}

	/** Started again while it shows (singleTask): the new alarm replaces the one shown. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (dialog != null && read(intent)) {
			showAlarm();
		}
	}

	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			// never registered: onCreate finished early
		}
		if (dialog != null) {
			dialog.setOnDismissListener(null);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
		super.onDestroy();
	}

	/** Takes the alarm from the extras; false when there is none. */
	private boolean read(Intent intent) {
		if (intent == null) {
			return false;
		}
		Object extra = intent.getSerializableExtra("GizPushInfo");
		if (!(extra instanceof GizPushInfo)) {
			return false;
		}
		info = (GizPushInfo) extra;
		message = intent.getStringExtra("message");
		if (message == null) {
			message = "";
		}
		// It is shown now: the H5 page need not show it again.
		CoralApplication.gizPushInfo = null;
		CoralApplication.alertMsg = null;
		return true;
	}

	private void showAlarm() {
		if (info.alertType) {
			titleTv.setText(TextUtils.isEmpty(info.title) ? "安防设备报警" : info.title);
			contentTv.setText(gatewayText(message));
			cancelBtn.setText("稍后");
			viewBtn.setVisibility(View.VISIBLE);
			handleBtn.setText("消警");
		} else {
			titleTv.setText("报警消息");
			contentTv.setText(TextUtils.isEmpty(info.title) ? message : info.title);
			cancelBtn.setText("取消");
			viewBtn.setVisibility(View.GONE);
			handleBtn.setText("处理");
		}
	}

	/** The push text "time,handle,...,title" as time, what happened and the community. */
	private static String gatewayText(String message) {
		GIZAlarmInfo alarm = null;
		try {
			alarm = SecurityUtils.analysisPushInfo(message);
		} catch (RuntimeException e) {
			SysLog.e(TAG, "报警内容无法解析：" + message);
		}
		if (alarm == null) {
			return message;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("时间 : ").append(alarm.time);
		if (!TextUtils.isEmpty(alarm.handle)) {
			sb.append("\n").append(alarm.handle);
		}
		if (!TextUtils.isEmpty(alarm.village_name)) {
			sb.append("\n小区 : ").append(alarm.village_name);
		}
		return sb.toString();
	}

	/** Keeps the gateway alarm for the details screen, which shows it again while it lasts. */
	private void postpone() {
		SharedPrefData.putString("GizPushInfo_msg", message);
		SharedPrefData.putString("GizPushInfo_extra", new Gson().toJson(info));
	}

	private void closeDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		} else {
			finish();
		}
	}

	/**
	 * Finds the alarm's gateway among the user's bound devices, subscribes it if needed, then
	 * disarms it (disarm true) or opens its security details.
	 */
	private void withGateway(final boolean disarm) {
		final String did = info.did;
		AppUtil.openPragressDialog(this, null, "请稍后");
		GizWifiSDKApi.getBoundDevices(SharedPrefData.getString("WifiSDK_uid", ""),
				SharedPrefData.getString("WifiSDK_token", ""), true, new GizListener.didDiscovered() {
					private boolean handled;

					@Override
					public void onDidDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
						if (handled) {
							return;
						}
						for (GizWifiDevice device : deviceList) {
							if (did.equals(device.getDid()) && device instanceof GizWifiCentralControlDevice) {
								handled = true;
								subscribed((GizWifiCentralControlDevice) device, disarm);
								return;
							}
						}
						failed("该账户未绑定此网关");
					}

					@Override
					public void onFailure(String msg, int code) {
						failed(TextUtils.isEmpty(msg) ? "该账户未绑定此网关" : msg);
					}
				});
	}

	private void subscribed(final GizWifiCentralControlDevice device, final boolean disarm) {
		GizWifiDeviceNetStatus status = device.getNetStatus();
		if (status != GizWifiDeviceNetStatus.GizDeviceOnline && status != GizWifiDeviceNetStatus.GizDeviceControlled) {
			failed("智能网关处于离线状态");
			return;
		}
		if (device.isSubscribed()) {
			act(device, disarm);
			return;
		}
		GizWifiSDKApi.setSubscribe(device, true, new GizListener.setSubscribe() {
			@Override
			public void onSetSubscribe(GizWifiErrorCode result, GizWifiDevice d, boolean isSubscribed) {
				act(device, disarm);
			}

			@Override
			public void onFailure(String msg, int code) {
				failed(TextUtils.isEmpty(msg) ? "订阅失败" : msg);
			}
		});
	}

	private void act(final GizWifiCentralControlDevice device, boolean disarm) {
		if (!disarm) {
			AppUtil.closePragressDialog();
			CoralApplication.entity = new GizWifiEntity(device);
			SharedPrefData.putString("GizPushInfo_did", device.getDid());
			startActivity(new Intent(this, DevDetails.class));
			closeDialog();
			return;
		}
		ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
		map.put("enum2_4", 0);
		map.put("expand4_32", ValueConverter.StrToBytes(SharedPrefData.getString("h5_user_phone", "")));
		GizWifiSDKApi.writeByDataMap(device, map, true, new GizListener.didReceiveData() {
			@Override
			public void onDidReceiveData(GizWifiErrorCode result, GizWifiDevice d, GizDeviceData data, int sn) {
				if (sn != 6666) {
					return;
				}
				AppUtil.closePragressDialog();
				AppUtil.shortToast("撤防成功");
				// Ends this alarm everywhere, this pop-up included.
				CoralApplication.handleGatewayAlert(d.getDid());
			}

			@Override
			public void onFailure(String msg, int sn) {
				if (sn != 6666) {
					return;
				}
				failed("消警失败");
			}
		});
	}

	private void failed(String msg) {
		AppUtil.closePragressDialog();
		AppUtil.shortToast(msg);
	}
}
