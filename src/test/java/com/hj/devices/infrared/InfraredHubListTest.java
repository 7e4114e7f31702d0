/*
 * Robolectric UI test of DevList. InfraredStandIns starts IrHub once per class, and before each
 * test a fresh StubServer is started and the sign-in preferences are written. The test registers a
 * second hub over HTTP and opens DevList, then waits until the seeded hub's row shows the online
 * icon. Next it deletes the second hub with a long press and a confirmed dialog, drops the hub's
 * links, and waits for the offline icon. Rows are found by their exact visible name text and
 * climbed up to item_layout, and icons are identified by the drawable resource they were created
 * from.
 */
package com.hj.devices.infrared;

import static com.hj.devices.infrared.InfraredStandIns.SEED_DID;
import static com.hj.devices.infrared.InfraredStandIns.SEED_MAC;
import static com.hj.devices.infrared.InfraredStandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hj.devices.HJSH.securitySystem.ui.DevList;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.SharedPrefData;
import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubserver.IrHub;
import stubserver.StubServer;

/**
 * The security list shows the user's hub (from the HTTP stand-in) with the state its LAN link
 * reports: online once the SDK has linked the hub stand-in, offline when the hub goes away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class InfraredHubListTest {
    /**
     * find compares the whole text exactly, so any change to the row label's prefix makes these
     * lookups return null.
     */
    private static final String HUB_ROW = "遥看名称 : Living room IR";
    private static final String SECOND_HUB_ROW = "遥看名称 : Bedroom IR";
    private static IrHub hub;
    private StubServer server;

    @BeforeClass
    public static void standIns() throws Exception {
        hub = InfraredStandIns.startStandIns(SEED_MAC, SEED_DID);
    }

    @AfterClass
    public static void stopStandIns() {
        InfraredStandIns.stopStandIns();
    }

    @Before
    public void signIn() throws Exception {
        // A fresh server per test gives each test its own records, which record() later reads.
        server = StubServer.start(0);
        InfraredStandIns.signIn(server);
        // These values are written before any activity is built, so the screen's startup reads
        // them; giz_time is the current time in milliseconds.
        CoralApplication.entity = null;
        SharedPrefData.putString("LOGIN_H5_SUC", "2");
        SharedPrefData.putString("WifiSDK_uid", "giz-uid-13800000001");
        SharedPrefData.putString("WifiSDK_token", "giz-token");
        SharedPrefData.putLong("giz_time", System.currentTimeMillis());
    }

    @After
    public void stopServer() throws Exception {
        // App threads are awaited before the server stops, so none of them is still sending
        // requests to it.
        InfraredStandIns.awaitAppThreads();
        server.stop();
    }

    /** The row (item_layout) whose name line reads name; null while not shown. */
    private static View row(DevList list, String name) {
        // Climbs from the matching text view through its parents to the view with id item_layout,
        // or returns null when no shown text matches.
        View row = find(list.getWindow().getDecorView(), name);
        while (row != null && row.getId() != R.id.item_layout) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The icon of the row whose name line is HUB_ROW, after a layout pass; null while not shown. */
    private static Integer hubIcon(DevList list) {
        // Advancing the main looper by 50 ms lets pending list updates and layout run before the
        // icon is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View row = row(list, HUB_ROW);
        if (row == null) {
            return null;
        }
        ImageView icon = row.findViewById(R.id.item_im);
        // getCreatedFromResId tells which drawable the icon was set from: in this test infrared_0
        // means online and infrared_1 offline.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static TextView find(View root, String text) {
        // The search is depth-first and returns the first match. Only shown views count, so a
        // removed or hidden row reads as absent.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** A second hub of the user, deleted by a long press, stays gone when the first one's state changes. */
    @Test
    public void listsTheHubWithItsOnlineState() throws Exception {
        // Registers a second hub for the signed-in user, so DevList lists two hubs.
        OkGo.<String>post("https://ihome.example/community/terminal/device/add").headers("X-Auth-Token", InfraredStandIns.TOKEN)
                .params("dId", "ykDid0002").params("mac", "a0b1c2d3e4f6").params("name", "Bedroom IR").execute();
        final DevList list = Robolectric.buildActivity(DevList.class).setup().get();
        // Comparing from Integer.valueOf lets the check simply fail while hubIcon still returns
        // null.
        waitFor("the hub online in the list", () -> Integer.valueOf(R.drawable.infrared_0).equals(hubIcon(list)));
        // The seeded hub is the first entry of mYKDeviceList.
        assertEquals(2, list.mYKDeviceList.size());
        assertEquals(SEED_DID, list.mYKDeviceList.get(0).getDid());

        // The long press opens the delete dialog, and the 300 ms idle lets it show before
        // answerDialog confirms it.
        row(list, SECOND_HUB_ROW).findViewById(R.id.item).performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        InfraredStandIns.answerDialog(true);
        // Both the row's disappearance and the removal of the server's record are required.
        waitFor("the second hub deleted", () -> row(list, SECOND_HUB_ROW) == null
                && InfraredStandIns.record(server, "hubs", "mac", "a0b1c2d3e4f6") == null);

        hub.dropLinks();     // the hub goes away
        waitFor("the hub offline in the list", () -> Integer.valueOf(R.drawable.infrared_1).equals(hubIcon(list)));
        // After the first hub's state change redraws the list, the deleted row must still be
        // absent.
        assertNull(row(list, SECOND_HUB_ROW));
    }
}
