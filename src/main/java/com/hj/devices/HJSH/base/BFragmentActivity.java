/*
 * Base fragment activity that stores the application instance and itself on create. On destroy it
 * clears views of this activity that the system input method manager still holds in private
 * fields, so the destroyed activity can be collected.
 */
package com.hj.devices.HJSH.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.hj.devices.base.CoralApplication;

import java.lang.reflect.Field;

public class BFragmentActivity extends FragmentActivity {
	protected CoralApplication mApp;

	protected Activity mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mApp = CoralApplication.getInstance();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		fixInputMethodManagerLeak(BFragmentActivity.this);
	}

	public void fixInputMethodManagerLeak(Context destContext) {
		if (destContext == null) {
			return;
		}

		InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}

		// Fields are checked in this order. The loop breaks at the first one that holds a view
		// from another context, and later fields are left as they are.
		String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
		Field f = null;
		Object obj_get = null;
		for (int i = 0; i < arr.length; i++) {
			String param = arr[i];
			try {
				f = imm.getClass().getDeclaredField(param);
				if (!f.isAccessible()) {
					f.setAccessible(true);
				}
				obj_get = f.get(imm);
				if (obj_get != null && obj_get instanceof View) {
					View v_get = (View) obj_get;
					if (v_get.getContext() == destContext) { // 被InputMethodManager持有引用的context是想要目标销毁的
						f.set(imm, null); // 置空，破坏掉path to gc节点
					} else {
						// 不是目标context，停止处理
						break;
					}
				}
			} catch (Throwable t) {
				// If a field is absent on this platform or reflection is refused, the error is
				// only printed and the next name is tried.
				t.printStackTrace();
			}
		}
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}

	
	/**
	 * The body is empty and has no super call, so nothing is written into outState.
	 */
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		event.getKeyCode();
		
		return super.onKeyDown(keyCode, event);
	}
	
}
