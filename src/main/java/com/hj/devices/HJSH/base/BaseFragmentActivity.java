/*
 * Screens built on a shared layout: an AppTitleBar on top and one container below, which holds a
 * single fragment. That fragment is swapped between updating, no-data, failure, network-failure
 * and loaded screens. onCreate inflates the layout and caches the title bar's parts. Every setter
 * and fragment method here uses those cached views or that container, so none may run before
 * onCreate.
 */
package com.hj.devices.HJSH.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hj.devices.HJSH.base.fragment.UpdateFail;
import com.hj.devices.HJSH.base.fragment.UpdateNetFail;
import com.hj.devices.HJSH.base.fragment.UpdateNoDate;
import com.hj.devices.HJSH.base.fragment.Updating;
import com.hj.devices.HJSH.view.AppTitleBar;
import com.hj.devices.R;

public class BaseFragmentActivity extends BFragmentActivity {
	private TextView mTitle;

	private ImageView mLeft;

	private RelativeLayout mRlLeft;
	
	protected TextView mRight;
	
	protected ImageView mImgBtnRight;

	public AppTitleBar mAtbTitle;

	/**
	 * This hides the Activity-typed mContext inherited from BFragmentActivity. Both fields are set
	 * to this activity, but parent code reads its own field and code here reads this one.
	 */
	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The parent onCreate runs first so that mApp is set. setContentView must precede
		// findViewById, which would otherwise return null and make the next line throw.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_fragment_activity);
		mContext = this;
		mAtbTitle = (AppTitleBar) findViewById(R.id.bfa_atb_bar);
		mTitle = mAtbTitle.getTitleText();
		mLeft = mAtbTitle.getLeftBtn();
		mRlLeft = mAtbTitle.getLeftLay();
		mRight = mAtbTitle.getRightBtn();
		mImgBtnRight = mAtbTitle.getRightImgBtn();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void setFragmentActivityTitle(String strTitle) {
		mTitle.setText(strTitle);
	}

	public AppTitleBar getTitleBar() {
		return mAtbTitle;
	}

	/**
	 * Sets the same listener on the left icon and on its surrounding layout, so a tap anywhere in
	 * that area triggers it.
	 */
	public void setFragmentActivityLeftListener(View.OnClickListener onclick) {
		mLeft.setOnClickListener(onclick);
		mRlLeft.setOnClickListener(onclick);
	}

	/**
	 * Changes only the icon's visibility. The surrounding layout keeps its own visibility and any
	 * listener set above.
	 */
	public void setFragmentActivityLeftVisiable(int iVisiable) {
		mLeft.setVisibility(iVisiable);
	}

	public void setFragmentActivityRightVisiable(int iVisiable) {
		mRight.setVisibility(iVisiable);
	}
	public void setFragmentActivityRightText(String strRight) {
		mRight.setText(strRight);
	}
	
	public void setFragmentActivityRightTextColor(int color) {
		mRight.setTextColor(color);
	}
	
	/**
	 * Takes a boxed Float, so a null argument throws on unboxing. TextView.setTextSize(float)
	 * reads the value as scaled pixels.
	 */
	public void setFragmentActivityRightTextSize(Float size) {
		mRight.setTextSize(size);
	}

	public void setFragmentActivityRightBackGround(int resid) {
		mRight.setBackgroundResource(resid);
	}
	
	public void setFragmentActivityRightListener(View.OnClickListener onclick) {
		mRight.setOnClickListener(onclick);
	}

	/**
	 * Replaces whatever is in the container with a new Updating fragment that has no message.
	 * commitAllowingStateLoss schedules the change even after state was saved, and the change may
	 * then not be restored. An exception while building the transaction is printed, and the
	 * current content stays.
	 */
	public void setUpdatingFragment() {
		try {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			Updating updatingFragment = new Updating();
			fragmentTransaction.replace(R.id.bfa_fl_container, updatingFragment);
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as the no-argument form, but strMsg is handed to the fragment before the commit.
	 */
	public void setUpdatingFragment(String strMsg) {
		try {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			Updating updatingFragment = new Updating();
			updatingFragment.setFragmentMsg(strMsg);
			fragmentTransaction.replace(R.id.bfa_fl_container, updatingFragment);
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * No-data screen with a message, button text and listener. A later call discards this fragment
	 * and its listener.
	 */
	public void setUpdateNoDataFragment(String strMsg, String strBtn, View.OnClickListener onclick) {
		try {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			UpdateNoDate updateNoDateFragment = new UpdateNoDate();
			updateNoDateFragment.setFragmentMsg(strMsg);
			updateNoDateFragment.setButtonStr(strBtn);
			updateNoDateFragment.setFragmentClickListener(onclick);
			fragmentTransaction.replace(R.id.bfa_fl_container, updateNoDateFragment);
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Failure screen with a message but no click listener.
	 */
	public void setUpdateFailFragment(String strMsg) {
		try {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			UpdateFail updateFailFragment = new UpdateFail();
			updateFailFragment.setFragmentMsg(strMsg);
			fragmentTransaction.replace(R.id.bfa_fl_container, updateFailFragment);
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setUpdateNetFailFrament(String strMsg, View.OnClickListener onclick) {
		try {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			UpdateNetFail updateFailFragment = new UpdateNetFail();
			updateFailFragment.setFragmentClickListener(onclick);
			updateFailFragment.setFragmentMsg(strMsg);
			fragmentTransaction.replace(R.id.bfa_fl_container, updateFailFragment);
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Failure screen with a listener. setFragmentMsg is never called, so any text comes from
	 * UpdateFail itself.
	 */
	public void setUpdateFailFragment(View.OnClickListener onclick) {
		try {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			UpdateFail updateFailFragment = new UpdateFail();
			updateFailFragment.setFragmentClickListener(onclick);
			fragmentTransaction.replace(R.id.bfa_fl_container, updateFailFragment);
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Combines the two overloads above, setting both message and listener.
	 */
	public void setUpdateFailFragment(String strMsg, View.OnClickListener onclick) {
		try {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			UpdateFail updateFailFragment = new UpdateFail();
			updateFailFragment.setFragmentMsg(strMsg);
			updateFailFragment.setFragmentClickListener(onclick);
			fragmentTransaction.replace(R.id.bfa_fl_container, updateFailFragment);
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * No-data screen with a message and listener but no button text.
	 */
	public void setUpdateNoDataFragment(String strMsg, View.OnClickListener onclick) {
		try {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			UpdateNoDate updateNoDateFragment = new UpdateNoDate();
			updateNoDateFragment.setFragmentMsg(strMsg);
			updateNoDateFragment.setFragmentClickListener(onclick);
			fragmentTransaction.replace(R.id.bfa_fl_container, updateNoDateFragment);
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * No-data screen with only a message; no listener or button text.
	 */
	public void setUpdateNoDataFragment(String strMsg) {
		try {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			UpdateNoDate updateNoDateFragment = new UpdateNoDate();
			updateNoDateFragment.setFragmentMsg(strMsg);
			fragmentTransaction.replace(R.id.bfa_fl_container, updateNoDateFragment);
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Puts a fragment built by the caller into the container, in place of any loading or error
	 * screen, with the same commit and error handling.
	 */
	public void setUpdateSuccessFragment(Fragment fragment) {
		try {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.bfa_fl_container, fragment);
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
