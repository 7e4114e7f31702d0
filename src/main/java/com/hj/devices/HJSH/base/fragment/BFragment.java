package com.hj.devices.HJSH.base.fragment;

/**
 * Base of the status and content fragments that BaseFragmentActivity shows; BaseFragment holds
 * the shared parts.
 */
public class BFragment extends BaseFragment {

	public BFragment() {
		super();
	}
}
