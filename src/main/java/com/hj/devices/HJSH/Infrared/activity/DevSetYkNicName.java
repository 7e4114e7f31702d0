/*
 * Renames the connected remote-control device on a server. onClick checks the trimmed text from
 * the name field with two filters and, only if both pass, hands it to updateYKDeviceName. That
 * method shows a progress dialog, then posts the name and the device's MAC from the shared
 * application entity on a background thread, reports success or failure with a toast, and closes
 * the activity only on success.
 */
package com.hj.devices.HJSH.Infrared.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hj.devices.HJSH.base.BActivity;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.view.AppTitleBar;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.EmojiFilterUtils;
import com.hj.devices.utils.SecurityUtils;
import com.hj.devices.utils.SharedPrefData;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 修改音控设备的名称
 *
 */
public class DevSetYkNicName extends BActivity implements View.OnClickListener {
	private static final String TAG = DevSetYkNicName.class.getSimpleName();

	public EditText set_name_et;
	private Button set_home_btn;

	private AppTitleBar appTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_set_nicname);

		initView();
	}

	private void initView() {
	    GizWifiEntity entity = CoralApplication.entity;
		//控件初始化
		set_home_btn = (Button) findViewById(R.id.btn_id_save_name);
		set_name_et = (EditText) findViewById(R.id.name_text);
		set_home_btn.setOnClickListener(this);
		//初始化标题栏
        appTitleBar= (AppTitleBar) findViewById(R.id.bfa_atb_bar);
        appTitleBar.setTitleText("设备名称");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_id_save_name:
			final String name = set_name_et.getText().toString().trim();
			// 判断名称是否符合要求
			if (!SecurityUtils.filterString(name)) {
				AppUtil.shortToast("名称长度不符合要求，请输入2-6个字的设备名称");
				return;
			}
			if (EmojiFilterUtils.containsEmoji(name)) {
				AppUtil.shortToast("名称不符合要求, 请重新输入");
				return;
			}

			//修改远程设备的名称
			updateYKDeviceName(name);
			break;
		}
	}

	private void updateYKDeviceName(final String name) {
		// Closing first keeps a second tap from stacking a new dialog on one that is still open.
		AppUtil.closePragressDialog();
		AppUtil.openPragressDialog(DevSetYkNicName.this, null, "请稍后");
		// Read on the UI thread before the worker starts, so the request uses the MAC current at
		// the moment of the tap.
		final String mac = CoralApplication.entity.ykDevice.getMac();

		//做网络请求
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String h5Cookie = SharedPrefData.getString("h5_cookie_string", "");
					PostRequest mPostRequest = OkGo.<String>post("https://ihome.example/community/terminal/device/update");
					// execute() blocks, which is why the call runs on its own thread; the saved
					// cookie string is sent as the auth header, or an empty value if none is
					// stored.
					Response myResponse = mPostRequest.params("name", name).params("mac", mac).params("accessToken", "YOUR_ACCESS_TOKEN").headers("X-Auth-Token", h5Cookie).execute();

					AppUtil.closePragressDialog();
					if (200 == myResponse.code()){
						JSONObject object = new JSONObject(myResponse.body().string());
						// A body without a "code" field makes getString throw, which the catch
						// block reports as a failed change.
						if (object != null && object.getString("code").equals("0")) {
							AppUtil.shortToastOnUI("修改成功！");
							DevSetYkNicName.this.finish();
						} else {
							AppUtil.shortToastOnUI("修改失败！");
						}
					} else {
						// Only this branch closes the response explicitly; the success path has
						// already consumed the body.
						myResponse.close();
						AppUtil.shortToastOnUI("修改失败！");
					}
				} catch (Exception e) {
					// Any failure, including network and JSON errors, dismisses the dialog and
					// keeps the activity open so the user can try again.
					AppUtil.closePragressDialog();
					AppUtil.shortToastOnUI("修改失败！");
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	

}
