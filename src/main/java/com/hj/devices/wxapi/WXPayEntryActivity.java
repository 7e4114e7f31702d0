/*
 * Activity that receives WeChat SDK callbacks, plus a static helper that creates the shared API
 * object. createAndRegisterWX stores a new IWXAPI in CoralApplication.api. onCreate and
 * onNewIntent then pass their intent to that object, which calls back onReq or onResp on this
 * activity. A payment response is rebroadcast with its code and message, and the activity then
 * closes.
 */
package com.hj.devices.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SysLog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付
 * 
 */
public class WXPayEntryActivity extends Activity implements
		IWXAPIEventHandler {
	
	private final static String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	public WXPayEntryActivity() {
		super();
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
		// Relies on CoralApplication.api already being set, as createAndRegisterWX does.
		CoralApplication.api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() in step with the newest delivery before it is handled.
		setIntent(intent);
		CoralApplication.api.handleIntent(intent, this);
	}

	/**
	 * 获取并注册微信支付管家类
	 * 
	 * @param appid
	 * @return
	 */
	public static Map<String, Object> createAndRegisterWX(String appid) {
		// flag starts as "1" and becomes "0" only when registerApp returns true; if the client is
		// missing or does not support the API, the method returns early with "1" and shows a
		// toast.
		Map<String, Object> data = new HashMap<>();
		SysLog.e(TAG, "自动支付时的APPID为：" + appid);
		CoralApplication.api = WXAPIFactory.createWXAPI(
				CoralApplication.getContext(), appid);
		data.put("flag", "1");
		data.put("wxApi", CoralApplication.api);
		if (!isWXInstalled(CoralApplication.api)) {
			SysLog.e(TAG, "您还未安装微信！！");
			AppUtil.shortToast("请先安装微信客户端");
			return data;
		}
		// 将该app注册到微信
		boolean b = CoralApplication.api.registerApp(appid);
		if (b) {
			data.put("flag", "0");
		}
		return data;
	}

	private static boolean isWXInstalled(IWXAPI api) {
		if (api == null) {
			return false;
		}
		return api.isWXAppInstalled() && api.isWXAppSupportAPI();
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		SysLog.e("", "onPayFinish, errCode = " + resp.errCode);
		// 5：支付结果
		if (resp.getType() == 5) {
			Intent intent = new Intent("com.cqgova.app.pms.android.pay");
			intent.putExtra("code", resp.errCode);
			intent.putExtra("msg", resp.errStr);
			sendBroadcast(intent);
			finish();
		}

	}
}
