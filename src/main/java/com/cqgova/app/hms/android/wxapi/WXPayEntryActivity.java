package com.cqgova.app.hms.android.wxapi;

/**
 * The WeChat pay entry of the app built under the package com.cqgova.app.hms.android, which
 * MainActivity names when it does not run as com.hj.devices. It is the same screen as
 * com.hj.devices.wxapi.WXPayEntryActivity (createAndRegisterWX included).
 */
public class WXPayEntryActivity extends com.hj.devices.wxapi.WXPayEntryActivity {
}
