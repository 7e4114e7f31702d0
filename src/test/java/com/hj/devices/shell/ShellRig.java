package com.hj.devices.shell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.hj.devices.HJSH.securitySystem.ui.DialogActivity;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.constants.AppPreferences;
import com.hj.devices.ui.activity.MainActivity;
import com.hj.devices.ui.widget.X5WebView;
import com.hj.devices.utils.SharedPrefData;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * What the shell tests share: the stand-in server, MainActivity as the launcher starts it, the
 * H5 page's side of the bridge (the AndroidJsInterface object the activity adds to its web view)
 * and what the activity sends back to the page (the last "javascript:" URL the web view loaded).
 */
final class ShellRig {

    static final String PORTAL = "https://portal.example/manager";
    /** Seeded users of stubs/data/server-seed.json. */
    static final String TOKEN = "token-13800000001";

    StubServer server;
    ActivityController<MainActivity> controller;
    MainActivity main;
    WebView web;
    MainActivity.AndroidJsInterface js;

    /** Starts the stand-in server and points the app at it; clears what earlier tests left in statics. */
    ShellRig() throws Exception {
        server = StubServer.start(0);
        System.setProperty("hj.server", server.baseUrl());
        CoralApplication.avChatData = null;
        CoralApplication.avChatType = AVChatType.UNKNOWN;
        CoralApplication.AVChatId = 0;
        CoralApplication.isToYXActivity = false;
        CoralApplication.isToFirstYXActivity = false;
        CoralApplication.mCallUid = "";
        CoralApplication.mCallDevDes = "";
        CoralApplication.zjgYXVid = "";
        CoralApplication.alertShowFlag = false;
        CoralApplication.gizPushInfo = null;
        CoralApplication.alertMsg = null;
        CoralApplication.saveH5AccountCount = 0;
        AppPreferences.isJumpPageFlag = false;
        DialogActivity.dialog = null;
    }

    void stop() {
        if (controller != null) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already stopped by the test
            }
        }
        System.clearProperty("hj.server");
        server.stop();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** MainActivity created, started and resumed; the page's bridge object and web view. */
    MainActivity launch() {
        return launch(null);
    }

    /** MainActivity started by this intent (null: as the launcher starts it). */
    MainActivity launch(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = controller.get();
        X5WebView x5 = (X5WebView) ((FrameLayout) main.findViewById(R.id.frame_home)).getChildAt(0);
        web = (WebView) x5.getView();
        js = (MainActivity.AndroidJsInterface) shadowOf(web).getJavascriptInterface("AndroidJsInterface");
        idle();
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What MainActivity last sent to the page (or the last page it loaded). */
    String lastJs() {
        idle();
        return shadowOf(web).getLastLoadedUrl();
    }

    /** Runs the main looper until done (worker threads and the server answer meanwhile); 10 s at most. */
    static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** The page calls the bridge from its own thread, as the web view's JavaBridge (a looper thread) does. */
    static void fromPageThread(Runnable call) throws InterruptedException {
        Thread t = new Thread(() -> {
            Looper.prepare();
            call.run();
        }, "JavaBridge");
        t.start();
        t.join();
    }

    static String pref(String key) {
        return SharedPrefData.getString(key, "");
    }

    static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent nextStarted() {
        idle();
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Installs an app (e.g. WeChat, com.tencent.mm) on the device. */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
    }
}
