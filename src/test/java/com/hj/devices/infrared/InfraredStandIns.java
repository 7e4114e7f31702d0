package com.hj.devices.infrared;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dorlavex.yaokansdk.model.YkDevice;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.SharedPrefData;
import com.orhanobut.hawk.Hawk;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.IrHub;
import stubserver.StubServer;

/**
 * What the infrared screen tests share: the stand-ins' settings, the signed-in user and the
 * chosen hub as the security list leaves them, and waiting for work done on other threads.
 */
final class InfraredStandIns {
    /** The user and the hub of stubs/data/server-seed.json. */
    static final String TOKEN = "token-13800000001";
    static final String PHONE = "13800000001";
    static final String SEED_MAC = "a0b1c2d3e4f5";
    static final String SEED_DID = "ykDid0001";

    private static final String[] PROPS = {"hj.server", "yaokan.cloud.url", "yaokan.cloud.host",
            "yaokan.cloud.port", "yaokan.hub"};

    private InfraredStandIns() {
    }

    private static StubServer cloud;
    private static IrHub hub;

    /**
     * Starts the cloud stand-in and a hub stand-in with this identity, and points the infrared SDK
     * (read when each test's application starts) at them; no WAN broker listens on the cloud port.
     */
    static IrHub startStandIns(String mac, String did) throws Exception {
        cloud = StubServer.start(0);
        hub = IrHub.start(0, 0, mac, did);
        System.setProperty("yaokan.cloud.url", cloud.baseUrl() + "/ir");
        System.setProperty("yaokan.cloud.host", "127.0.0.1");
        System.setProperty("yaokan.cloud.port", "18883");
        System.setProperty("yaokan.hub", "127.0.0.1:" + hub.port());
        return hub;
    }

    static void stopStandIns() {
        for (String p : PROPS) {
            System.clearProperty(p);
        }
        hub.stop();
        cloud.stop();
    }

    /** Points the app's HTTP calls at server and signs the seed user in. */
    static void signIn(StubServer server) {
        System.setProperty("hj.server", server.baseUrl());
        SharedPrefData.putString("h5_cookie_string", TOKEN);
        SharedPrefData.putString("h5_user_phone", PHONE);
        Hawk.init(RuntimeEnvironment.getApplication()).build();
    }

    /** The hub row chosen in the security list (DevListFragment sets CoralApplication.entity). */
    static YkDevice chooseHub(String mac, String did, String name) {
        YkDevice yk = new YkDevice();
        yk.setMac(mac);
        yk.setDid(did);
        yk.setName(name);
        yk.setOnline(true);
        GizWifiEntity entity = new GizWifiEntity();
        entity.ykDevice = yk;
        CoralApplication.entity = entity;
        return yk;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds (work of other threads posts to it), at most 20 s. */
    static void waitFor(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /**
     * Lets the screens' own worker threads (plain new Thread(): "Thread-N" running app code) end and delivers what
     * they posted, so that nothing of one test reaches the next.
     */
    static void awaitAppThreads() throws Exception {
        for (int i = 0; i < 1000; i++) {
            boolean running = false;
            for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                Thread t = e.getKey();
                if (t.isAlive() && t != Thread.currentThread() && t.getName().matches("Thread-\\d+")
                        && runsAppCode(e.getValue())) {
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

    /** Whether a screen's code (not the SDK's links, which live on) runs on this stack. */
    private static boolean runsAppCode(StackTraceElement[] stack) {
        for (StackTraceElement f : stack) {
            if (f.getClassName().startsWith("com.hj.devices.")) {
                return true;
            }
        }
        return false;
    }

    /** The record of kind whose field key is value, or null. */
    static Map<String, String> record(StubServer server, String kind, String key, String value) {
        for (Map<String, String> r : server.records(kind)) {
            if (value.equals(r.get(key))) {
                return r;
            }
        }
        return null;
    }

    /** Starts (and resumes) the activity the given one started last, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        return nextController(from, expected).get();
    }

    static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** Answers the last dialog of SecurityDialog: yes or no. */
    static void answerDialog(boolean yes) {
        Dialog d = ShadowDialog.getLatestDialog();
        View b = d.findViewById(yes ? com.hj.devices.R.id.alert_dialog_yes : com.hj.devices.R.id.alert_dialog_no);
        b.performClick();
        idle();
    }
}
