package com.hj.devices.security;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizSimCloud;
import com.gizwits.gizwifisdk.api.GizSimGateway;
import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.interfaces.GizListener;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.securitySystem.ui.DialogActivity;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.SharedPrefData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * What the security screen tests share: the signed-in user (the data files' user 13800000001,
 * with the Gizwits account of stubs/data/gizwits-gateway.json), the HTTP stand-in with that
 * user's data, waiting for the app's worker threads, and finding views.
 */
final class SecurityTestSupport {

    /** The Gizwits data file's account and its bound gateway (did-ACCF23A1B2C3, alias 家庭网关). */
    static final String GIZ_UID = "giz-uid-13800000001";
    static final String GIZ_TOKEN = "giz-token";
    static final String HOME = "ACCF23A1B2C3";
    static final String HOME_DID = "did-ACCF23A1B2C3";
    /** The server data file's user. */
    static final String PHONE = "13800000001";
    static final String COOKIE = "token-13800000001";

    private SecurityTestSupport() {
    }

    /**
     * The HTTP stand-in with stubs/data/server-seed.json (where the Gizwits gateway did-ACCF23A1B2C3
     * is one of the user's security gateways and the user's Gizwits account is known), plus more
     * log rows for the paged screens: 24 alarms and 4 operations of that gateway and 23 alarms of
     * indoor unit IU-1001 (more than one page of 20 each).
     */
    static StubServer startServer() throws Exception {
        return startServer(null);
    }

    /** The same, with the seed changed by edit first (null: unchanged). */
    static StubServer startServer(java.util.function.Consumer<JsonObject> edit) throws Exception {
        JsonObject seed;
        try (Reader r = new FileReader(StubServer.DEFAULT_SEED)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        }
        if (edit != null) {
            edit.accept(seed);
        }
        JsonArray alarms = seed.getAsJsonArray("alarmLogs");
        for (int i = 10; i < 34; i++) {
            alarms.add(log("910" + i, HOME_DID, "0", "Gateway alarm " + i, 1700100000000L + i * 60000L));
        }
        for (int i = 10; i < 33; i++) {
            alarms.add(log("920" + i, "IU-1001", "1", "Old alarm " + i, 1600000000000L + i * 60000L));
        }
        JsonArray ops = seed.getAsJsonArray("operationLogs");
        for (int i = 1; i <= 4; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("id", "8100" + i);
            o.addProperty("devicesId", HOME_DID);
            o.addProperty("createDate", String.valueOf(1700200000000L + i * 60000L));
            o.addProperty("content", "Gateway operation " + i);
            o.addProperty("operationName", PHONE);
            o.addProperty("communityName", "Garden Community");
            ops.add(o);
        }
        File file = File.createTempFile("security-seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        StubServer server = StubServer.start(0, file);
        System.setProperty("hj.server", server.baseUrl());
        return server;
    }

    private static JsonObject log(String id, String devicesId, String status, String text, long time) {
        JsonObject a = new JsonObject();
        a.addProperty("id", id);
        a.addProperty("devicesId", devicesId);
        a.addProperty("status", status);
        a.addProperty("content", "");
        a.addProperty("operationName", "");
        a.addProperty("locationName", "1-2-301");
        a.addProperty("logContent", text);
        a.addProperty("createTime", String.valueOf(time));
        a.addProperty("communityName", "Garden Community");
        return a;
    }

    /**
     * Lets the app's own worker threads (plain new Thread(): "Thread-N") end and delivers what
     * they posted, so that nothing of one test reaches the next.
     */
    static void awaitAppThreads() throws Exception {
        for (int i = 0; i < 1500; i++) {
            boolean running = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.isAlive() && t != Thread.currentThread() && t.getName().matches("Thread-\\d+")) {
                    running = true;
                }
            }
            idle();
            if (!running) {
                break;
            }
            Thread.sleep(10);
        }
        idle();
    }

    static void stopServer(StubServer server) throws Exception {
        awaitAppThreads();
        System.clearProperty("hj.server");
        if (server != null) {
            server.stop();
        }
    }

    /** Signs the user in as MainActivity leaves it: H5 login and a fresh Gizwits token. */
    static void signIn() {
        CoralApplication.entity = null;
        CoralApplication.gizPushInfo = null;
        CoralApplication.alertMsg = null;
        DialogActivity.dialog = null;
        SharedPrefData.putString("h5_user_phone", PHONE);
        SharedPrefData.putString("h5_cookie_string", COOKIE);
        SharedPrefData.putString("LOGIN_H5_SUC", "2");
        SharedPrefData.putString("WifiSDK_uid", GIZ_UID);
        SharedPrefData.putString("WifiSDK_token", GIZ_TOKEN);
        SharedPrefData.putLong("giz_time", System.currentTimeMillis());
    }

    static GizSimGateway gateway(String mac) {
        return GizSimCloud.current().gateway(mac);
    }

    /**
     * Puts a bound gateway into CoralApplication.entity as the device list leaves it for the
     * screens it opens: the SDK's object, subscribed, with its status.
     */
    static GizWifiEntity selectGateway(String mac) throws Exception {
        final List<GizWifiDevice> found = new ArrayList<>();
        GizWifiSDKApi.getBoundDevices(GIZ_UID, GIZ_TOKEN, true, new GizListener.didDiscovered() {
            @Override
            public void onDidDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
                found.addAll(deviceList);
            }

            @Override
            public void onFailure(String id, int code) {
            }
        });
        await("bound devices", () -> !found.isEmpty());
        GizWifiCentralControlDevice device = null;
        for (GizWifiDevice d : found) {
            if (d.getMacAddress().equalsIgnoreCase(mac)) {
                device = (GizWifiCentralControlDevice) d;
            }
        }
        final GizWifiCentralControlDevice dev = device;
        dev.setSubscribe(true);
        await("subscribed", dev::isSubscribed);
        GizWifiEntity entity = new GizWifiEntity(dev);
        entity.deviceData = com.hj.devices.utils.SecurityUtils.filterDeviceData(gateway(mac).getStatus());
        CoralApplication.entity = entity;
        return entity;
    }

    /**
     * Scrolls the list to its end, pulls it up past the end and lets go, as a user asks for the
     * next page.
     */
    static void pullUp(com.handmark.pulltorefresh.library.PullToRefreshBase<?> ptr) {
        layout();
        if (ptr.getRefreshableView() instanceof android.widget.AbsListView) {
            // scrolled to the end first
            android.widget.AbsListView list = (android.widget.AbsListView) ptr.getRefreshableView();
            list.setSelection(list.getCount() - 1);
            layout();
        }
        long t = android.os.SystemClock.uptimeMillis();
        float x = ptr.getWidth() / 2f;
        float y0 = ptr.getHeight() - 20;
        float y1 = y0 - 200 * ptr.getResources().getDisplayMetrics().density;
        ptr.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y0, 0));
        ptr.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, x, (y0 + y1) / 2, 0));
        ptr.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 40, android.view.MotionEvent.ACTION_MOVE, x, y1, 0));
        ptr.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60, android.view.MotionEvent.ACTION_UP, x, y1, 0));
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds: for work the app does on its own threads. */
    static void await(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1500 && !done.call(); i++) {
            Thread.sleep(10);
            idle();
        }
        idle();
        assertTrue(what, done.call());
    }

    static void awaitToast(String text) throws Exception {
        await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return c.get();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void click(View v) {
        assertTrue("clickable " + v, v.performClick());
        idle();
    }

    /** Lets the screen draw its latest state: a frame's layout pass. */
    static void layout() {
        idleFor(50);
    }

    /** The visible TextView under root whose text is exactly text, or null (after a layout pass). */
    static TextView findText(View root, String text) {
        layout();
        return find(root, text);
    }

    private static TextView find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())
                && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = find(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    static boolean shows(Activity a, String text) {
        return findText(a.getWindow().getDecorView(), text) != null;
    }
}
