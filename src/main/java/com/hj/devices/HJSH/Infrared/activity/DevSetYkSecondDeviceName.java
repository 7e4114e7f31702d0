package com.hj.devices.HJSH.Infrared.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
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
import com.hj.devices.utils.SysLog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.dorlavex.yaokansdk.manager.Yaokan;
import com.dorlavex.yaokansdk.model.RemoteCtrl;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 音控子  设备的名称 页面
 *
 */
public class DevSetYkSecondDeviceName extends BActivity implements View.OnClickListener {
	private static final String TAG = DevSetYkSecondDeviceName.class.getSimpleName();

	public EditText set_name_et;
	private Button set_home_btn;

	private AppTitleBar appTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_set_nicname);

		// 控件初始化
		initView();
	}

	private void initView() {
	    GizWifiEntity entity = CoralApplication.entity;
		// 控件初始化
		set_home_btn = (Button) findViewById(R.id.btn_id_save_name);
		set_name_et = (EditText) findViewById(R.id.name_text);
		set_home_btn.setOnClickListener(this);
		// 初始化标题栏
		appTitleBar= (AppTitleBar) findViewById(R.id.bfa_atb_bar);


		appTitleBar.setTitleText("遥控器名称");

		// The field is prefilled with the current remote name, and the cursor is moved to its end.
		set_name_et.setText(CoralApplication.mControl.newName);
		// 光标往最后移动
		Editable etext = set_name_et.getText();
		CharSequence text = etext;
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}


		// A newId of "-1" marks a remote that is not yet on the server, so the button reads "add".
		// onClick uses the same test to choose addYKDevice or updateYKDeviceName.
		if(CoralApplication.mControl != null && "-1".equals(CoralApplication.mControl.newId)){
			set_home_btn.setText("添加");
		}else{
			set_home_btn.setText("修改");
		}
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

			// 用接口去添加或修改名称
			if (CoralApplication.mControl != null && "-1".equals(CoralApplication.mControl.newId)) {
				addYKDevice(name);
			} else {
				updateYKDeviceName(name);
			}
			break;
		}
	}
	
	/**
	 * 遥控器的添加
	 */
	private void addYKDevice(final String name) {
		// This runs in three steps: save CoralApplication.remoteCtrl through the SDK, export it as
		// a JSON array, then post the first entry as "code" along with tId and rId. Every failure
		// branch closes the dialog and shows the same toast.
		AppUtil.closePragressDialog();
		AppUtil.openPragressDialog(DevSetYkSecondDeviceName.this, null, "请稍后");
		// 这是生成已下载遥控器的遥控器文件
		SysLog.e(TAG, "遥控器保存成功：" + CoralApplication.remoteCtrl.toString());
		// A null result means the SDK did not save the remote, and no request is sent.
		RemoteCtrl saveRc = Yaokan.instance().saveRc(CoralApplication.remoteCtrl);
		if (saveRc != null) {
			// 遥控器导出字符串数据，可以用于自行管理遥控器
			String backContent = Yaokan.instance().exportRcString(saveRc);

			// 导出信息
			try {
				JSONArray array = new JSONArray(backContent);

				// Only the first exported entry is sent. An empty array is treated as a failed
				// add.
				if (array != null && array.length() > 0) {
					// JSON对象
					final JSONObject jsonObject = array.getJSONObject(0);

					SysLog.e(TAG, "遥控器保存成功：" + jsonObject.toString());

					// 获取设备的mac地址
					final String mac = CoralApplication.entity.ykDevice.getMac();
					//做网络请求
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								String h5Cookie = SharedPrefData.getString("h5_cookie_string", "");
								PostRequest mPostRequest = OkGo.<String>post("https://ihome.example/community/terminal/cont/add");
								// The mControl fields are read on the worker thread when the
								// request is built, not captured beforehand.
								Response myResponse = mPostRequest.params("name", name).params("mac", mac).params("tId", CoralApplication.mControl.newTid).
										params("rId", CoralApplication.mControl.newRid).params("code", jsonObject.toString()).params("accessToken", "YOUR_ACCESS_TOKEN").
										headers("X-Auth-Token", h5Cookie).execute();

								AppUtil.closePragressDialog();
								if (200 == myResponse.code()){
									JSONObject object = new JSONObject(myResponse.body().string());
									if (object != null && object.getString("code").equals("0")) {
										AppUtil.shortToastOnUI("添加成功！");
										DevSetYkSecondDeviceName.this.finish();
									} else {
										AppUtil.shortToastOnUI("添加失败！");
									}
								} else {
									myResponse.close();
									AppUtil.shortToastOnUI("添加失败！");
								}
							} catch (Exception e) {
								AppUtil.closePragressDialog();
								AppUtil.shortToastOnUI("添加失败！");
								e.printStackTrace();
							}
						}
					}).start();
				} else {
					AppUtil.closePragressDialog();
					AppUtil.shortToastOnUI("添加失败！");
				}
			} catch (JSONException e) {
				AppUtil.closePragressDialog();
				AppUtil.shortToastOnUI("添加失败！");
				e.printStackTrace();
			}
		} else {
			AppUtil.closePragressDialog();
			AppUtil.shortToastOnUI("添加失败！");
		}
	}


	private void updateYKDeviceName(final String name) {
		AppUtil.closePragressDialog();
		AppUtil.openPragressDialog(DevSetYkSecondDeviceName.this, null, "请稍后");
		final String mac = CoralApplication.entity.ykDevice.getMac();

		//做网络请求
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String h5Cookie = SharedPrefData.getString("h5_cookie_string", "");
					PostRequest mPostRequest = OkGo.<String>post("https://ihome.example/community/terminal/cont/update");
					Response myResponse = mPostRequest.params("name", name).params("mac", mac).params("controllerId", CoralApplication.mControl.newId).params("accessToken", "YOUR_ACCESS_TOKEN").
							headers("X-Auth-Token", h5Cookie).execute();
					// Here the dialog is closed inside each branch instead of before the status
					// check. The result for the user is the same.
					if (200 == myResponse.code()){
						AppUtil.closePragressDialog();
						JSONObject object = new JSONObject(myResponse.body().string());
						if (object != null && object.getString("code").equals("0")) {
							AppUtil.shortToastOnUI("修改成功！");
							// newName is updated only after the server confirms the change, so the
							// screen returned to after finish() sees the new name.
							CoralApplication.mControl.newName = name;
							DevSetYkSecondDeviceName.this.finish();
						} else {
							AppUtil.shortToastOnUI("修改失败！");
						}
					} else {
						myResponse.close();
						AppUtil.closePragressDialog();
						AppUtil.shortToastOnUI("修改失败！");
					}
				} catch (Exception e) {
					AppUtil.closePragressDialog();
					AppUtil.shortToastOnUI("修改失败！");
					e.printStackTrace();
				}
			}
		}).start();
	}
}
