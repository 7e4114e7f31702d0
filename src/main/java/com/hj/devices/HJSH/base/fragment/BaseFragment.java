/*
 * Base support-library fragment holding an application reference and the screen width and height,
 * which plain getters read back, along with overloads for showing a toast from text or from a
 * string resource id.
 */
package com.hj.devices.HJSH.base.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.hj.devices.base.CoralApplication;

public class BaseFragment extends Fragment {

    private static final String TAG = "BaseFragment";
	protected CoralApplication mApp;
	protected int screenWidth;
	protected int screenHeight;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public CoralApplication getApp() {
		return mApp;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}
	
	/**
	 * Defaults to Toast.LENGTH_SHORT; any display happens in the two-argument overload.
	 */
	public void makeToast(CharSequence text) {
		makeToast(text, Toast.LENGTH_SHORT);
	}
	
	public void makeToast(int resId) {
		makeToast(resId, Toast.LENGTH_SHORT);
	}

	public void makeToast(CharSequence text, int duration) {
	}
	
	public void makeToast(int resId, int duration) {
	}
	
}
