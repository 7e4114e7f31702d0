/*
 * Renames a control-type sub-device and can put it into pairing. onCreate takes the record and
 * sub-device from CoralApplication.entity before initView fills the name field and a 12-character
 * MAC. Saving validates the name and then writes only expand4_32; on success deviceData.name is
 * updated and the record is returned to ChildDevs. The title bar button sends a pairing request
 * only when the stored bool4 is false.
 */
package com.hj.devices.HJSH.securitySystem.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSubDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiCentralControlDeviceListener;
import com.hj.devices.HJSH.base.BActivity;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.model.GizDeviceData;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.view.AppTitleBar;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.EmojiFilterUtils;
import com.hj.devices.utils.SecurityUtils;
import com.hj.devices.utils.ValueConverter;

import java.util.concurrent.ConcurrentHashMap;

public class SetChildDevControl extends BActivity implements OnClickListener {

	private GizDeviceData deviceData;
	private GizWifiSubDevice subDevice;
	private EditText name_et;
	private TextView mac_tv;
	private Button save_btn;
	private AppTitleBar bfa_atb_bar;

	private String bool4_key = "bool4";// 是否进入对码状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attri_control);

		// Both objects must be set in the entity before this activity starts, because initView
		// reads deviceData at once.
		GizWifiEntity mGizWifiEntity = CoralApplication.entity;
		deviceData = mGizWifiEntity.childDeviceData;
		subDevice = mGizWifiEntity.subDevice;

		initView();

	}

	private void initView() {

		bfa_atb_bar = (AppTitleBar) findViewById(R.id.bfa_atb_bar);
		name_et = (EditText) findViewById(R.id.name_et);
		mac_tv = (TextView) findViewById(R.id.mac_tv);
		save_btn = (Button) findViewById(R.id.save_btn);

		String name = deviceData.name;
		name_et.setText("" + name);
		if (!TextUtils.isEmpty(name)) {
			name_et.setSelection(name.length());
		}

		// mac 只显示前 12 位，不足时显示默认值
		String child_mac = deviceData.child_mac;
		// For example, "A1B2C3D4E5F6G7" shows as "A1B2C3D4E5F6", while a null or shorter MAC shows
		// as twelve F characters.
		if (TextUtils.isEmpty(child_mac) || child_mac.length() < 12) {
			child_mac = "FFFFFFFFFFFF";
		} else {
			child_mac = deviceData.child_mac.substring(0, 12);
		}
		mac_tv.setText("" + child_mac);

		save_btn.setOnClickListener(this);

		bfa_atb_bar.setRightBtnVisibility(View.VISIBLE);
		bfa_atb_bar.setRightBtnText("对码");
		bfa_atb_bar.setRightBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the stored bool4 is already true the tap does nothing.
				if (!deviceData.bool4) {
					verificationCode();
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_btn:
			// The length check comes first and then the emoji check, and either failure stops
			// before write is called.
			String name = name_et.getText().toString().trim();
			boolean filterString = SecurityUtils.filterString(name);
			if (!filterString) {
				AppUtil.shortToast("名称长度不符合要求，请输入2-6个字的设备名称");
				return;
			}
			boolean containsEmoji = EmojiFilterUtils.containsEmoji(name);
			if (containsEmoji) {
				AppUtil.shortToast("名称不符合要求, 请重新输入");
				return;
			}
			write(name);
			break;
		}
	}

	private void write(final String name) {
		// 写入名称
		AppUtil.openPragressDialog(this, null, "请稍后");
		// A new map is built for each save and carries only the name bytes, so no other data point
		// is written.
		ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<String, Object>();
		map.put("expand4_32", ValueConverter.StrToBytes(name));

		GizWifiSDKApi.write(subDevice, map, new GizWifiCentralControlDeviceListener() {
			@Override
			public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {

				super.didReceiveData(result, device, dataMap, sn);

				// 只处理序号为 6666 的回执
				if (sn != 6666) {
					return;
				}
				// The dialog is closed only for a callback with sn 6666, because the earlier
				// return leaves it showing for any other sn.
				AppUtil.closePragressDialog();

				if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
					deviceData.name = name;

					// The result carries groupPosition 2, the did and the renamed record under
					// ChildDevs.mResultCode.
					Intent intent = new Intent(SetChildDevControl.this, ChildDevs.class);
					intent.putExtra("groupPosition", 2);
					intent.putExtra("did", SetChildDevControl.this.subDevice.getSubDid());
					intent.putExtra("mDeviceData", SetChildDevControl.this.deviceData);
					SetChildDevControl.this.setResult(ChildDevs.mResultCode, intent);
					AppUtil.shortToast("修改成功");
					finish();
				} else {
					AppUtil.shortToast("修改失败");
				}
			}
		});

	}

	// 进行对码
	private void verificationCode() {
		AppUtil.openPragressDialog(this, null, "设备已经进入对码状态");
		ConcurrentHashMap<String, Object> dataMap = new ConcurrentHashMap<String, Object>();
		// The pairing request is the single key bool4 with value 1, in its own map.
		dataMap.put(bool4_key, 1);
		GizWifiSDKApi.write(subDevice, dataMap, new GizWifiCentralControlDeviceListener() {
			@Override
			public void didReceiveData(final GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, final int sn) {
				super.didReceiveData(result, device, dataMap, sn);
				// Callbacks with any other sn are dropped before the delayed step is scheduled, so
				// they do not close the dialog.
				if (sn != 6666) {
					return;
				}
				// After 4000 ms on the UI thread the dialog closes; success finishes the screen
				// without setting a result, and failure shows a toast and keeps the screen open.
				AppUtil.runOnUiThreadDelayed(new Runnable() {
					@Override
					public void run() {
						AppUtil.closePragressDialog();
						if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
							SetChildDevControl.this.finish();
						} else {
							AppUtil.shortToast("对码失败");
						}

					}
				}, 4000);

			}
		});
	}

}
