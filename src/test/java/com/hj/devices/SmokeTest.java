package com.hj.devices;

import static org.junit.Assert.assertEquals;

import com.hj.devices.base.CoralApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void appStarts() {
        assertEquals("HJ Devices", CoralApplication.getContext().getString(R.string.app_name));
    }
}
