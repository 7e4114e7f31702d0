package com.hj.devices.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizSimCloud;
import com.gizwits.gizwifisdk.api.GizSimGateway;
import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.interfaces.GizListener;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.SharedPrefData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Shared steps of the smart-home screen tests: the Gizwits stand-in's gateway of the data file
 * (stubs/data/gizwits-gateway.json), entered as the security list enters it, and ways to find and
 * tap the views of the screens.
 */
final class SmartHomeRig {

    static final String UID = "giz-uid-13800000001";
    static final String HOME = "ACCF23A1B2C3";

    private SmartHomeRig() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds (for the work smartHomeList starts on its own thread). */
    static void await(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(what, done.call());
    }

    static GizSimGateway gateway() {
        return GizSimCloud.current().gateway(HOME);
    }

    /**
     * The user signed in (MainActivity stores the phone and the Gizwits account), the security list
     * read the bound gateways and subscribed them (GetDevsLogic), and its row of the gateway was
     * tapped: DevListFragment sets CoralApplication.entity before it opens smartHomeList.
     */
    static GizWifiCentralControlDevice enterGateway() {
        SharedPrefData.putString("h5_user_phone", "13800000001");
        final List<GizWifiDevice> found = new ArrayList<>();
        GizWifiSDKApi.getBoundDevices(UID, "token-home", true, new GizListener.didDiscovered() {
            public void onDidDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
                found.addAll(deviceList);
            }

            public void onFailure(String message, int errorCode) {
                throw new AssertionError(message);
            }
        });
        idle();
        GizWifiCentralControlDevice home = null;
        for (GizWifiDevice d : found) {
            if (HOME.equals(d.getMacAddress())) {
                home = (GizWifiCentralControlDevice) d;
            }
        }
        assertNotNull("the account's gateway is listed", home);
        GizWifiSDKApi.setSubscribe(home, true, new GizListener.setSubscribe() {
            public void onSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
            }

            public void onFailure(String message, int errorCode) {
                throw new AssertionError(message);
            }
        });
        idle();
        assertTrue(home.isSubscribed());
        CoralApplication.entity = new GizWifiEntity(home);
        return home;
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return a;
    }

    /** The intent as the other screen gets it: through a Parcel, so its extras are copies. */
    static Intent parcel(Intent intent) {
        Parcel p = Parcel.obtain();
        try {
            intent.writeToParcel(p, 0);
            p.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }

    /** Starts the screen that the last tap asked for, with the intent it was given. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen was started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, parcel(intent));
    }

    /** The screen a tap started for a result. */
    static ShadowActivity.IntentForResult forResult(Activity from, Class<?> cls) {
        ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("a screen was started for a result", r);
        assertEquals(cls.getName(), r.intent.getComponent().getClassName());
        return r;
    }

    /** Hands the result child set when it finished back to parent, which asked for it with request. */
    static void giveResult(Activity child, Activity parent, ShadowActivity.IntentForResult request) {
        assertTrue("the screen finished", child.isFinishing());
        Intent data = shadowOf(child).getResultIntent();
        shadowOf(parent).receiveResult(request.intent, shadowOf(child).getResultCode(), data == null ? null : parcel(data));
        idle();
    }

    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** Frames that reached the gateway, as hex ("21000201B4"). */
    static List<String> sent() {
        List<String> out = new ArrayList<>();
        for (String line : gateway().getLog()) {
            if (line.startsWith("<- ") && !line.startsWith("<- data") && !line.startsWith("<- zone")) {
                out.add(line.substring(3));
            }
        }
        return out;
    }

    static String lastSent() {
        List<String> s = sent();
        return s.isEmpty() ? "" : s.get(s.size() - 1);
    }

    static boolean toasted(String text) {
        return ShadowToast.showedToast(text);
    }

    static void all(View v, int id, List<View> out) {
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup && !(v instanceof AdapterView && v.getVisibility() != View.VISIBLE)) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                all(g.getChildAt(i), id, out);
            }
        }
    }

    /** The views with this id that are shown (they and their parents visible). */
    static List<View> shown(View root, int id) {
        List<View> found = new ArrayList<>();
        all(root, id, found);
        List<View> out = new ArrayList<>();
        for (View v : found) {
            if (v.isShown()) {
                out.add(v);
            }
        }
        return out;
    }

    static List<View> shown(Activity a, int id) {
        return shown(a.getWindow().getDecorView(), id);
    }

    /** The shown view with id inside the shown row (any ancestor) whose text view nameId reads name. */
    static View inRow(Activity a, int nameId, String name, int id) {
        for (View label : shown(a, nameId)) {
            if (name.equals(((TextView) label).getText().toString())) {
                for (View p = (View) label.getParent(); p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                    List<View> hits = shown(p, id);
                    if (!hits.isEmpty()) {
                        return hits.get(0);
                    }
                }
            }
        }
        throw new AssertionError("no row " + name + " with that view");
    }

    static List<String> texts(Activity a, int id) {
        List<String> out = new ArrayList<>();
        for (View v : shown(a, id)) {
            out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    /** The grid cell of an AdapterView whose text view reads name; its position in the grid. */
    static int cell(AdapterView<?> grid, int textId, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View c = grid.getChildAt(i);
            TextView t = (TextView) c.findViewById(textId);
            if (t != null && c.getVisibility() == View.VISIBLE && name.equals(t.getText().toString())) {
                return grid.getFirstVisiblePosition() + i;
            }
        }
        throw new AssertionError("no cell " + name);
    }

    static void tapCell(AdapterView<?> grid, int textId, String name) {
        int pos = cell(grid, textId, name);
        View c = grid.getChildAt(pos - grid.getFirstVisiblePosition());
        grid.performItemClick(c, pos, grid.getItemIdAtPosition(pos));
        idle();
    }

    static void tapAt(AdapterView<?> grid, int pos) {
        View c = grid.getChildAt(pos - grid.getFirstVisiblePosition());
        grid.performItemClick(c, pos, grid.getItemIdAtPosition(pos));
        idle();
    }

    static void longTapCell(AdapterView<?> grid, int textId, String name) {
        int pos = cell(grid, textId, name);
        View c = grid.getChildAt(pos - grid.getFirstVisiblePosition());
        grid.getOnItemLongClickListener().onItemLongClick(grid, c, pos, grid.getItemIdAtPosition(pos));
        idle();
    }

    static void tap(View v) {
        assertTrue("tappable: " + v, v.isShown());
        v.performClick();
        idle();
    }

    /** The drawable resource an ImageView shows (its image, else its background). */
    static int art(View v) {
        ImageView img = (ImageView) v;
        if (img.getDrawable() != null) {
            return shadowOf(img.getDrawable()).getCreatedFromResId();
        }
        return img.getBackground() == null ? 0 : shadowOf(img.getBackground()).getCreatedFromResId();
    }
}
