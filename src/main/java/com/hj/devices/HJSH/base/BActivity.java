/*
 * Base activity that locks the screen to portrait, keeps the application instance and itself, and
 * turns error codes into display strings.
 */
package com.hj.devices.HJSH.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.hj.devices.base.CoralApplication;

public class BActivity extends Activity {

	protected CoralApplication mApp;

	protected Activity mContext;

	protected void onCreate(Bundle savedInstanceState) {
		// 强制为竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		mContext = this;
		mApp = CoralApplication.getInstance();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Code 0 gives the resId text. Otherwise a string named error_code_<code> replaces it, or, if
	 * none exists, the code is appended: code 7 with no resource gives "<resId text> (7)".
	 */
	protected String getErrorTip(int resId, int erroCode) {
		StringBuffer sb = new StringBuffer();
		if (erroCode != 0) {
			int id = getErrorId(erroCode);
			if (id != 0) {
				sb.append(getString(id));
			} else {
				sb.append(getString(resId));
				sb.append(" (");
				sb.append(erroCode);
				sb.append(")");
			}
		} else
		{
			sb.append(getString(resId));
		}
		return sb.toString();
	}

	protected int getErrorId(int errorCode) {
		// getIdentifier returns 0 when no string resource with that name exists.
		return getResources().getIdentifier("error_code_" + errorCode, "string", getPackageName());
	}
}
