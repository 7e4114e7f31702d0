package com.hj.devices.base;

/**
 * The plain portrait screen base under the name some screens import; the work is in
 * com.hj.devices.HJSH.base.BActivity.
 */
public class BActivity extends com.hj.devices.HJSH.base.BActivity {
}
