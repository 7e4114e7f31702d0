/*
 * Loads the remote-control brands for one device type and sorts them for a letter-indexed brand
 * list. onCreate reads the type id, an isRf flag and a tag from the launching Intent, then asks
 * the shared remote SDK for the brands of that type if the application holds a connected device.
 * The SDK answers asynchronously through onReceiveMsg, which turns each Brand into a Results
 * entry, sorts the entries by pinyin in filledData, and appends them to the public mBrandList
 * before choosing a fragment on the UI thread. The listener added in getData is removed in
 * onDestroy.
 */
package com.hj.devices.HJSH.Infrared.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.hj.devices.HJSH.Infrared.fragment.DevSelectBrandFragment;
import com.hj.devices.HJSH.Infrared.sortlistview.CharacterParser;
import com.hj.devices.HJSH.Infrared.sortlistview.PinyinComparator;
import com.hj.devices.HJSH.base.BaseFragmentActivity;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SysLog;
import com.dorlavex.yaokansdk.callback.YaokanSDKListener;
import com.dorlavex.yaokansdk.manager.Yaokan;
import com.dorlavex.yaokansdk.model.Brand;
import com.dorlavex.yaokansdk.model.BrandResult;
import com.dorlavex.yaokansdk.model.Results;
import com.dorlavex.yaokansdk.model.YkDevice;
import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DevSelectRemoteBrand extends BaseFragmentActivity implements YaokanSDKListener {

	private static final String TAG = DevSelectRemoteBrand.class.getSimpleName();

	//各种类型设备的id：2：电视机 7：空调  3：DVD播放机  5：投影仪  10：互联网机顶盒 6：风扇
	public int tid=0;
	
	//品牌集合
	public List<Results> mBrandList = new ArrayList<>();
	
	private YkDevice ykDevice = null;

	public boolean isRf=false;

	public String S_TAG = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragmentActivityTitle("选择品牌");

		// Defaults to -1 when the Intent carries no "tid", and that value is still passed on to
		// the brand request.
		tid = getIntent().getIntExtra("tid", -1);
		isRf=getIntent().getBooleanExtra("isRf", false);
		S_TAG=getIntent().getStringExtra("tag");

		initDevice();
	}

	//===================================== 初始化相关数据======================================
	//===================================== 初始化相关数据======================================
	private void initDevice() {
		// Without a device in the shared application entity no request is made and no fragment is
		// set by this class.
		ykDevice = CoralApplication.entity.ykDevice;
		if (ykDevice != null) {
			// 品牌的数据
			getData();
		}
	}

	/**
	 * 获取品牌信息列表
	 */
	public void getData() {
		setUpdatingFragment(AppUtil.getString(R.string.toast_please_wait));

		// Registration comes before the request so the brand reply cannot arrive before this
		// activity is listening.
		Yaokan.instance().addSdkListener(this);

		// 获取数据
		SysLog.e(TAG, "选择品牌的tid为：" + tid);
		Yaokan.instance().getBrandsByType(tid);
	}

	// 音控的回调
	@Override
	public void onReceiveMsg(MsgType type, YkMessage message) {

		if (type == MsgType.Brands) {// 接收品牌列表返回的信息

			PinyinComparator pinyinComparator = new PinyinComparator();
			List<Results> mBlist = new ArrayList<>();
			// Assumes a Brands message always carries a BrandResult; any other payload would fail
			// this cast.
			BrandResult brands = (BrandResult)message.getData();
			for (Brand brand : brands.getResult()) {
				Results item1 = new Results(brand.getName(), brand.getBid());
				mBlist.add(item1);
				SysLog.e(TAG, "品牌的名称为："+brand.getName()+"::品牌的Bid为："+brand.getBid());
			}
			List<Results> mBlist1 = filledData(mBlist);//转换为拼音，以供得到首字母，
			// Appends rather than replaces, so a second Brands reply adds to the entries already
			// in the list.
			mBrandList.addAll(mBlist1);
			
			// The SDK callback need not run on the main thread, so fragment changes are posted to
			// it.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mBrandList != null && mBrandList.size() > 0) {
						SysLog.e(TAG, "获得的品牌信息未："+mBrandList.size());
						DevSelectBrandFragment fragment = new DevSelectBrandFragment();
						// 设置fragment
						setUpdateSuccessFragment(fragment);
					} else {
						SysLog.e(TAG, "获得的品牌信息未111："+mBrandList.size());
					setUpdateNoDataFragment("亲,暂无数据!", new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Retrying re-enters getData, which shows the waiting fragment and
								// requests the same tid again.
								getData();
							}
						});
					}
				}
			});
		}
	}


	//为ListView填充数据
	public List<Results> filledData(List<Results> mLists) {
		//*!!!!!!!!!!实例化汉字转拼音类!!!!!!!!!!!*
		CharacterParser characterParser = new CharacterParser();
		
		List<Results> mSortList = new ArrayList<Results>();

		for (int i = 0; i < mLists.size(); i++) {
			Results mResult = mLists.get(i);
			//*!!!!汉字转拼音!!!!*
			String pinyin = characterParser.getSelling(mResult.getName());
			// Requires getSelling to return at least one character, otherwise substring throws. A
			// name whose pinyin is "geli" yields first "G", sort letter "G" and sort key "Ggeli".
			String first = pinyin.substring(0, 1).toUpperCase();

			//正则表达式，判断首字母是否是英文字母
			if (first.matches("[A-Z]")) {//是英文字母的
				mResult.setSortLetters(first.toUpperCase());
				mResult.setCp(first.toUpperCase()+pinyin);//进行排序用的
			}else if(first.equals("@")){
				mResult.setSortLetters("@");
			} else {
				mResult.setSortLetters("#");
			}
			mSortList.add(mResult);
		}

		// 按拼音排序，没有拼音时按名称排序
		Collections.sort(mSortList, new Comparator<Results>() {
			@Override
			public int compare(Results o1, Results o2) {
				// Groups in the side bar's order: "@" first, then items with a sort key, then the
				// rest ("#"). "@" and "#" items are compared by raw name.
				int group1 = "@".equals(o1.getSortLetters()) ? 0 : TextUtils.isEmpty(o1.getCp()) ? 2 : 1;
				// A "G" entry with key "Ggeli" falls in group 1 and sorts after every "@" entry
				// (group 0) and before every entry with an empty key (group 2).
				int group2 = "@".equals(o2.getSortLetters()) ? 0 : TextUtils.isEmpty(o2.getCp()) ? 2 : 1;
				if (group1 != group2) {
					return group1 - group2;
				} else if (group1 != 1) {
					return o1.getName().compareTo(o2.getName());
				} else {
					return o1.getCp().compareTo(o2.getCp());
				}
			}
		});
		return mSortList;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 释放sdk监听
		Yaokan.instance().removeSdkListener(this);
	}

}
