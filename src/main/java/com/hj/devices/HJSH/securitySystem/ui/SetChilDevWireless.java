/*
 * Edits one wireless security sub-device and writes the chosen values to it through GizWifiSDKApi.
 * The screen shows the device's name, a shortened MAC, an arming delay and two on/off response
 * switches. onCreate takes the device record and sub-device from the application-wide
 * CoralApplication.entity, and initView then fills the screen from them. The switch state is kept
 * in isChecked and the delay in mTime; onClick, initAttri and write all share them. A successful
 * write copies the values into the record and returns it as the activity result, and the title
 * bar's pairing button sends a separate request whose success also ends the screen.
 */
package com.hj.devices.HJSH.securitySystem.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSubDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiCentralControlDeviceListener;
import com.hj.devices.HJSH.base.BActivity;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.model.GizDeviceData;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.smarthome.ui.SecurityTimeSelect;
import com.hj.devices.HJSH.view.AppTitleBar;
import com.hj.devices.HJSH.view.SecurityDialog;
import com.hj.devices.HJSH.view.SecurityDialog.DialogListener;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.EmojiFilterUtils;
import com.hj.devices.utils.SecurityUtils;
import com.hj.devices.utils.SysLog;
import com.hj.devices.utils.ValueConverter;

import java.util.concurrent.ConcurrentHashMap;

public class SetChilDevWireless extends BActivity implements OnClickListener {

	private GizDeviceData deviceData;
	private GizWifiSubDevice subDevice;
	/**
	 * Shared by write and verificationCode, and each of them clears it first so that keys from one
	 * request are not sent with the other.
	 */
	private ConcurrentHashMap<String, Object> dataMap = new ConcurrentHashMap<String, Object>();

	private EditText attri_name_et;
	private TextView attri_mac_tv;

	private ImageView select_iv0;
	private TextView select_tv0;
	private ImageView select_iv1;
	private TextView select_tv1;
	private ImageView select_iv2;
	private TextView select_tv2;
	private ImageView select_iv3;
	private TextView select_tv3;

	private ImageView attri_yj;
	private ImageView attri_ck;
	private ImageView attri_pl;
	private Button attri_btn;
	private AppTitleBar attri_atb;
	public TextView attri_itme_tv;

	/**
	 * Data-point keys: write sends time_key with mTime and bool1 to bool3 with isChecked, while
	 * verificationCode sends only bool4_key.
	 */
	private String time_key = "num2_1_255_2";
	private String bool1_key = "bool1"; // 是否为布防状态
	private String bool2_key = "bool2";// 是否响应报警
	private String bool3_key = "bool3";// 是否响应撤防
	private String bool4_key = "bool4";// 是否进入对码状态

	public SecurityTimeSelect timeSelect;

	/**
	 * Index 0 goes out as bool2 (attri_yj), index 1 as bool3 (attri_pl) and index 2 as bool1;
	 * onClick toggles only indexes 0 and 1, so index 2 keeps the value loaded from deviceData.
	 */
	private boolean[] isChecked = { false, false, false };

	/**
	 * Delay written under time_key; it starts from the stored value and changes through the 0, 30
	 * or 45 presets or the input dialog.
	 */
	private int mTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attri_wireless);

		attri_atb = (AppTitleBar) findViewById(R.id.attri_atb);
		attri_atb.setRightBtnVisibility(View.VISIBLE);
		attri_atb.setRightBtnText("对码");
		attri_atb.setTitleText("安防属性设置");
		attri_atb.setRightBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				verificationCode();
			}
		});

		// The entity must already hold childDeviceData and subDevice, because initView reads
		// deviceData fields directly.
		GizWifiEntity mGizWifiEntity = CoralApplication.entity;
		deviceData = mGizWifiEntity.childDeviceData;
		subDevice = mGizWifiEntity.subDevice;

		initView();

	}

	private void initView() {
		attri_name_et = (EditText) findViewById(R.id.attri_name_et);
		attri_mac_tv = (TextView) findViewById(R.id.attri_mac_tv);

		select_iv0 = (ImageView) findViewById(R.id.select_iv0);
		select_tv0 = (TextView) findViewById(R.id.select_tv0);

		select_iv1 = (ImageView) findViewById(R.id.select_iv1);
		select_tv1 = (TextView) findViewById(R.id.select_tv1);

		select_iv2 = (ImageView) findViewById(R.id.select_iv2);
		select_tv2 = (TextView) findViewById(R.id.select_tv2);

		select_iv3 = (ImageView) findViewById(R.id.select_iv3);
		select_tv3 = (TextView) findViewById(R.id.select_tv3);

		attri_yj = (ImageView) findViewById(R.id.attri_yj);
		attri_ck = (ImageView) findViewById(R.id.attri_ck);
		attri_pl = (ImageView) findViewById(R.id.attri_pl);
		attri_btn = (Button) findViewById(R.id.attri_btn);

		timeSelect = new SecurityTimeSelect(select_iv0, select_tv0, select_iv1, select_tv1, select_iv2, select_tv2, select_iv3, select_tv3);

		select_iv0.setOnClickListener(this);
		select_iv1.setOnClickListener(this);
		select_iv2.setOnClickListener(this);
		select_iv3.setOnClickListener(this);

		attri_yj.setOnClickListener(this);
		attri_ck.setOnClickListener(this);
		attri_pl.setOnClickListener(this);
		attri_btn.setOnClickListener(this);

		String name = deviceData.name;
		attri_name_et.setText("" + name);
		// The cursor is moved to the end of the text only when the stored name is non-empty.
		if (!TextUtils.isEmpty(name)) {
			attri_name_et.setSelection(name.length());
		}

		// mac 只显示前 10 位，不足时显示默认值
		String child_mac = deviceData.child_mac;
		// For example, "A1B2C3D4E5F6" shows as "A1B2C3D4E5", while a null, empty or nine-character
		// MAC shows as ten F characters.
		if (TextUtils.isEmpty(child_mac) || child_mac.length() < 10) {
			child_mac = "FFFFFFFFFF";
		} else {
			child_mac = deviceData.child_mac.substring(0, 10);
		}
		attri_mac_tv.setText("" + child_mac);

		mTime = deviceData.num2_1_255_2;
		// Highlights the option that matches the stored delay, and mTime holds the same number, so
		// saving without touching the delay writes it back unchanged.
		timeSelect.selectTime(mTime);

		isChecked[0] = deviceData.bool2;
		isChecked[1] = deviceData.bool3;
		isChecked[2] = deviceData.bool1;

		initAttri();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each switch only flips its flag and redraws through initAttri; nothing is sent to the
		// device until attri_btn is pressed.
		case R.id.attri_yj:
			// 响应报警消息
			isChecked[0] = !isChecked[0];
			initAttri();
			break;
		case R.id.attri_pl:
			isChecked[1] = !isChecked[1];
			initAttri();
			// 响应撤防消息
			break;
		// Each preset updates both the highlight and mTime so that the two stay in step.
		case R.id.select_iv0:
			timeSelect.selectTime(0);
			mTime = 0;
			break;
		case R.id.select_iv1:
			timeSelect.selectTime(30);
			mTime = 30;
			break;
		case R.id.select_iv2:
			timeSelect.selectTime(45);
			mTime = 45;
			break;
		case R.id.select_iv3:
			// Custom delay: an empty entry or a value above 60 is rejected with a toast, so "50"
			// selects 50 and "75" leaves mTime as it was; a callback with OK false changes
			// nothing.
			SecurityDialog.show_DialogEt(this, new DialogListener() {
				@Override
				public void mListener(boolean IsRight, boolean OK, String string) {
					if (OK) {
						if (string.isEmpty()) {
							AppUtil.shortToast("请输入布防时间");
							return;
						}
						int time = Integer.parseInt(string);
						if (string.isEmpty() || time > 60) {
							AppUtil.shortToast("请输入正确格式的布防延时");
							return;
						}
						timeSelect.selectTime(time);
						mTime = time;
					}
				}
			});
			break;

		case R.id.attri_btn:
			// 确定按钮
			write();
			break;

		}
	}

	/**
	 * Paints only attri_yj and attri_pl, from isChecked[0] and isChecked[1].
	 */
	private void initAttri() {
		if (isChecked[0]) {
			// 开关开着
			attri_yj.setBackgroundResource(R.drawable.security_on);
		} else {
			// 开关关着
			attri_yj.setBackgroundResource(R.drawable.security_off);
		}

		if (isChecked[1]) {
			// 开关开着
			attri_pl.setBackgroundResource(R.drawable.security_on);
		} else {
			// 开关关着
			attri_pl.setBackgroundResource(R.drawable.security_off);
		}

	}

	/**
	 * The name is checked for length by SecurityUtils.filterString and then for emoji, and either
	 * failure returns before any progress dialog opens or any data is sent.
	 */
	private void write() {
		dataMap.clear();
		final String name = attri_name_et.getText().toString().trim();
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

		// 写可写数据点数据 - 响应报警、响应撤防、布防状态
		dataMap.put(bool2_key, isChecked[0]);
		dataMap.put(bool3_key, isChecked[1]);
		dataMap.put(bool1_key, isChecked[2]);

		// 写用户自定义数据字段数据 - 名字
		final byte[] bytes = ValueConverter.StrToBytes(name);
		dataMap.put("expand4_32", bytes);

		// 延时时间
		dataMap.put(time_key, mTime);

		AppUtil.openPragressDialog(this, null, "请稍后");
		GizWifiSDKApi.write(subDevice, dataMap, new GizWifiCentralControlDeviceListener() {

			@Override
			public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
				super.didReceiveData(result, device, dataMap, sn);
				// The dialog is closed before the sn filter, so any callback dismisses it,
				// including one that is then ignored.
				AppUtil.closePragressDialog();

				// 只处理序号为 6666 的回执
				if (sn != 6666) {
					return;
				}

				// On success the name, the delay, bool2 and bool3 are copied into deviceData, and
				// that record then goes back to the caller.
				if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
					deviceData.bool2 = isChecked[0];
					deviceData.bool3 = isChecked[1];

					deviceData.name = name;
					deviceData.num2_1_255_2 = mTime;

					// The result carries groupPosition 1, the sub-device's did and the updated
					// record, and is set under ChildDevs.mResultCode before finish.
					Intent intent = new Intent(SetChilDevWireless.this, ChildDevs.class);
					intent.putExtra("groupPosition", 1);
					intent.putExtra("did", subDevice.getSubDid());
					intent.putExtra("mDeviceData", deviceData);
					setResult(ChildDevs.mResultCode, intent);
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
		// Opens the progress dialog, reuses the cleared dataMap and sends bool4 set to 1 as the
		// only key.
		AppUtil.openPragressDialog(this, null, "设备已经进入对码状态");
		dataMap.clear();
		dataMap.put(bool4_key, 1);
		GizWifiSDKApi.write(subDevice, dataMap, new GizWifiCentralControlDeviceListener() {
			@Override
			public void didReceiveData(final GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, final int sn) {
				super.didReceiveData(result, device, dataMap, sn);
				// Bytes taken from the returned data by SecurityUtils.verificationCode are used
				// only for a hex log line, and only when they are non-null.
				byte[] str_bytes = SecurityUtils.verificationCode(dataMap);
				if (str_bytes != null) {
					SysLog.e("", "text123 str_bytes =   " + ValueConverter.byte2HexStrHH(str_bytes));
				}
				// Handling waits 2000 ms on the UI thread; the dialog then closes for every
				// callback, but only sn 6666 leads to success handling (an empty intent under
				// MRESULTCODE_VERIFICATION_CODE) or to a failure toast.
				AppUtil.runOnUiThreadDelayed(new Runnable() {
					@Override
					public void run() {
						AppUtil.closePragressDialog();
						if (sn != 6666) {
							return;
						}

						if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
							Intent intent = new Intent();
							setResult(ChildDevs.MRESULTCODE_VERIFICATION_CODE, intent);
							finish();
						} else {
							AppUtil.shortToast("对码失败");
						}
					}
				}, 2000);

			}
		});

	}
}
