package com.hj.devices.HJSH.securitySystem.ui;

import android.os.Bundle;
import android.view.View;

import com.hj.devices.HJSH.base.BaseFragmentActivity;
import com.hj.devices.HJSH.model.NewDevicesAlertDataConvert;
import com.hj.devices.HJSH.model.NewDevicesAlertDataEntity;
import com.hj.devices.HJSH.model.NewDevicesAlertEntity;
import com.hj.devices.HJSH.model.NewDevicesEntity;
import com.hj.devices.HJSH.securitySystem.fragment.NewDeviceAlertFragment;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * Alarm list of the indoor unit held in CoralApplication.entity.newDevicesEntity. Loads page 1
 * itself on every start (statuses change once an alarm is handled) and then shows
 * NewDeviceAlertFragment, which pages on from there over the same list.
 */
public class IndoorUnitAlert extends BaseFragmentActivity {
	private static final String TAG = IndoorUnitAlert.class.getSimpleName();
	/** Same page size as NewDeviceAlertFragment, so its next page follows this first one. */
	private static final int PAGE_SIZE = 20;

	/**
	 * The alarms shown. NewDeviceAlertFragment takes this list as its own, so it must stay the
	 * same instance.
	 */
	public List<NewDevicesAlertEntity> newDevicesAlertEntityLists = new ArrayList<>();

	private NewDevicesEntity unit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragmentActivityTitle("报警信息");
		if (CoralApplication.entity == null || CoralApplication.entity.newDevicesEntity == null) {
			AppUtil.shortToast("数据异常！");
			finish();
			return;
		}
		unit = CoralApplication.entity.newDevicesEntity;
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (unit != null) {
			getFirstPage();
		}
	}

	/**
	 * Page 1 of the unit's alarm log, fetched on a worker thread (execute() blocks). The list and
	 * the page shown change on the UI thread.
	 */
	public void getFirstPage() {
		setUpdatingFragment(AppUtil.getString(R.string.toast_please_wait));
		final String devicesId = unit.getDevicesId();
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NewDevicesAlertEntity> page = null;
				Response response = null;
				try {
					String cookie = SharedPrefData.getString("h5_cookie_string", "");
					response = OkGo.<String>post("https://service.example/community/locdevice/alarmlog/page")
							.params("devicesId", devicesId)
							.params("pageSize", PAGE_SIZE)
							.params("pageNo", 1)
							.headers("X-Auth-Token", cookie)
							.execute();
					if (200 == response.code()) {
						NewDevicesAlertDataEntity data = new NewDevicesAlertDataConvert().convertResponse(response);
						if (data != null && data.getData() != null) {
							page = data.getData().getResultList();
							if (page == null) {
								page = new ArrayList<>();
							}
						}
					}
				} catch (Throwable t) {
					SysLog.e(TAG, "报警信息获取失败：" + t);
				} finally {
					if (response != null && response.body() != null) {
						response.body().close();
					}
				}
				final List<NewDevicesAlertEntity> result = page;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showFirstPage(result);
					}
				});
			}
		}).start();
	}

	/** null means the request failed. */
	private void showFirstPage(List<NewDevicesAlertEntity> page) {
		if (isFinishing()) {
			return;
		}
		if (page == null) {
			setUpdateNetFailFrament(AppUtil.getString(R.string.net_error), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getFirstPage();
				}
			});
			return;
		}
		newDevicesAlertEntityLists.clear();
		newDevicesAlertEntityLists.addAll(page);
		if (newDevicesAlertEntityLists.isEmpty()) {
			setUpdateNoDataFragment("没有报警信息");
		} else {
			setUpdateSuccessFragment(new NewDeviceAlertFragment());
		}
	}
}
