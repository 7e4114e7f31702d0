package com.hj.devices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ajb.opendoor.UnlockHelper;
import com.hj.devices.bluetoothopen.BluetoothBo;
import com.hj.devices.bluetoothopen.GenerateBluetoothCodeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The unlock code of GenerateBluetoothCodeUtils read by the door-lock stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothDoorTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    private final List<Integer> answers = new ArrayList<>();
    private UnlockHelper lock;

    @Before
    public void setUp() {
        System.setProperty(UnlockHelper.PROP_COMMUNITY, "C100");
        System.setProperty(UnlockHelper.PROP_ROOM, "R0203");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        lock = new UnlockHelper(activity);
        lock.setOnUnlockListener(answers::add);
        lock.init();
        lock.startBleScan();
    }

    @After
    public void tearDown() {
        System.clearProperty(UnlockHelper.PROP_COMMUNITY);
        System.clearProperty(UnlockHelper.PROP_ROOM);
    }

    private static String code(String community, String room, Date end) {
        BluetoothBo bo = new BluetoothBo();
        bo.setCommunityCode(community);
        bo.setRoomCode(room);
        bo.setEndDate(end);
        return GenerateBluetoothCodeUtils.generateEncryptCode(bo);
    }

    private int unlock(String code) {
        answers.clear();
        lock.unLock(new String[]{code});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    @Test
    public void codeForThisDoorOpensBeforeItsEndDateAndExpiresAfter() {
        long now = System.currentTimeMillis();
        assertEquals(1, unlock(code("C100", "R0203", new Date(now + 30 * DAY))));
        assertEquals(2, unlock(code("C100", "R0203", new Date(now - 2 * DAY))));
    }

    @Test
    public void codeForAnotherDoorOrUnreadableIsWrong() {
        Date end = new Date(System.currentTimeMillis() + 30 * DAY);
        assertEquals(0, unlock(code("C999", "R0203", end)));
        assertEquals(0, unlock(code("C100", "R0101", end)));
        assertEquals(0, unlock("not a code"));
        assertEquals("", code("C100", "R0203", null));
    }
}
