/*
 * Lists the fixed set of remote-control device types a user can pick from. The device field is
 * read from the shared application entity when the activity is constructed; onCreate finishes at
 * once if it is null, otherwise getData fills the public mDeviceType_Local list from hard-coded
 * type ids and names and then installs DevTypeListFragment.
 */
package com.hj.devices.HJSH.Infrared.activity;

import android.os.Bundle;

import com.hj.devices.HJSH.Infrared.DeviceTypeZJG;
import com.hj.devices.HJSH.Infrared.fragment.DevTypeListFragment;
import com.hj.devices.HJSH.base.BaseFragmentActivity;
import com.hj.devices.base.CoralApplication;
import com.dorlavex.yaokansdk.model.YkDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 遥控类型的列表
 *   2：电视机
 *   7：空调
 *   3：DVD播放机
 *   5：投影仪
 *   10：互联网机顶盒
 *   6：风扇
 * */
public class DevTypeList extends BaseFragmentActivity {

	private static final String TAG = DevTypeList.class.getSimpleName();

	//本地创建的设备数量集合
	public List<DeviceTypeZJG> mDeviceType_Local = new ArrayList<>();

	//音控的设备
	private YkDevice ykDevice = CoralApplication.entity.ykDevice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragmentActivityTitle("遥控类型");

		initDevice();
	}

	//===================================== 初始化相关数据======================================
	//===================================== 初始化相关数据======================================
	private void initDevice() {
		//查看是否已经连接
		if (ykDevice != null) {
			// 遥控类型本地数据
			getData();
		}else{
			// Closing here leaves the type list empty and installs no fragment, so no type can be
			// chosen without a connected device.
			finish();
		}
	}
	
	/**
	 * 遥控本地类型信息
	 */
	public void getData() {
		//将  遥控本地类型信息 添加在本地创建的列表中
		mDeviceType_Local.clear();
		// Clearing before refilling keeps repeated getData calls at exactly six entries instead of
		// growing the list.
		setLocalDeviceTypes();
		// Set only after the list is filled, so the fragment already sees all six entries.
		setUpdateSuccessFragment(new DevTypeListFragment());

	}

	//==============================本地的遥控类型=============================
	//==============================本地的遥控类型=============================
	private void setLocalDeviceTypes() {
		DeviceTypeZJG mDeviceTypeZJG2 = new DeviceTypeZJG(2, "电视机");
		DeviceTypeZJG mDeviceTypeZJG7 = new DeviceTypeZJG(7, "空调");
		DeviceTypeZJG mDeviceTypeZJG3 = new DeviceTypeZJG(3, "DVD播放机");
		DeviceTypeZJG mDeviceTypeZJG5 = new DeviceTypeZJG(5, "投影仪");
		DeviceTypeZJG mDeviceTypeZJG10= new DeviceTypeZJG(10, "互联网机顶盒");
		DeviceTypeZJG mDeviceTypeZJG6 = new DeviceTypeZJG(6, "风扇");

		// Insertion order fixes the list order as ids 2, 7, 3, 5, 10, 6, not numeric order.
		mDeviceType_Local.add(mDeviceTypeZJG2);
		mDeviceType_Local.add(mDeviceTypeZJG7);
		mDeviceType_Local.add(mDeviceTypeZJG3);
		mDeviceType_Local.add(mDeviceTypeZJG5);
		mDeviceType_Local.add(mDeviceTypeZJG10);
		mDeviceType_Local.add(mDeviceTypeZJG6);

	}

}
