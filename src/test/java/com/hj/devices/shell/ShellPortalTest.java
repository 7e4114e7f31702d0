/*
 * Tests MainActivity as the host of the portal page. setUp only builds the rig, so each test seeds
 * preferences or CoralApplication statics and then calls rig.launch, letting the start read them.
 * The checks go through Robolectric shadows of the WebView, the cookie store, the window and
 * started Intents, plus pref and rig.lastJs. The calls through rig.js cover reload, the back key,
 * exit, cache, brightness, a native page screen, smart-home entry and input that is not valid
 * JSON.
 */
package com.hj.devices.shell;

import static com.hj.devices.shell.ShellRig.PORTAL;
import static com.hj.devices.shell.ShellRig.app;
import static com.hj.devices.shell.ShellRig.nextStarted;
import static com.hj.devices.shell.ShellRig.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hj.devices.HJSH.model.GizPushInfo;
import com.hj.devices.HJSH.securitySystem.ui.DevList;
import com.hj.devices.HJSH.securitySystem.ui.DialogActivity;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.ui.activity.H5WebDisPlay;
import com.hj.devices.utils.SharedPrefData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** MainActivity as the H5 portal's host: the start, page load, and the page's plain bridge calls. */
@RunWith(RobolectricTestRunner.class)
public class ShellPortalTest {

    private ShellRig rig;

    @Before
    public void setUp() throws Exception {
        // Launch is left to each test because several must set state before MainActivity starts.
        rig = new ShellRig();
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    @Test
    public void startLoadsPortalWithTheSavedLoginCookie() {
        // Each of the two name-value pairs in the saved string must appear in CookieManager's
        // cookie for PORTAL once the activity has started.
        SharedPrefData.putString("h5_cookie_string", "X-Auth-Token=" + ShellRig.TOKEN + "; User-Name=zhang");
        rig.launch();
        // Right after launch rig.lastJs reports the portal URL, so it follows loaded URLs as well
        // as scripts.
        assertEquals(PORTAL, rig.lastJs());
        String cookie = CookieManager.getInstance().getCookie(PORTAL);
        assertTrue(cookie, cookie.contains("X-Auth-Token=" + ShellRig.TOKEN));
        assertTrue(cookie, cookie.contains("User-Name=zhang"));
    }

    @Test
    public void loadedPageGivesItsTokenAndShowsTheAlarmThatWaited() {
        GizPushInfo alarm = new GizPushInfo();
        alarm.mac = "W77";
        // An alarm waiting before the page loads: the gizPushInfo and alertMsg set here are shown
        // only after onPageFinished has run and the token has come back.
        CoralApplication.gizPushInfo = alarm;
        CoralApplication.alertMsg = "门磁报警";
        rig.launch();

        shadowOf(rig.web).getWebViewClient().onPageFinished(rig.web, PORTAL); // the portal has loaded
        // onPageFinished asks the page's localStorage for the __household__X-Auth-Token entry
        // through evaluateJavascript.
        assertTrue(shadowOf(rig.web).getLastEvaluatedJavascript().contains("__household__X-Auth-Token"));
        // the page's localStorage answers, JSON-quoted as evaluateJavascript gives it
        shadowOf(rig.web).getLastEvaluatedJavascriptCallback()
                .onReceiveValue("\"{\\\"value\\\":\\\"" + ShellRig.TOKEN + "\\\"}\"");

        // The answer is unwrapped from its JSON quoting and the inner value, and only the bare
        // token is saved as h5_cookie_string.
        assertEquals(ShellRig.TOKEN, pref("h5_cookie_string"));
        assertTrue(CoralApplication.alertShowFlag);
        assertTrue(CoralApplication.isMyH5PageFlag);
        // DialogActivity receives the waiting alarm text as 'message' and the GizPushInfo as a
        // serializable extra.
        Intent dialog = nextStarted();
        assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("门磁报警", dialog.getStringExtra("message"));
        assertEquals("W77", ((GizPushInfo) dialog.getSerializableExtra("GizPushInfo")).mac);
    }

    @Test
    public void reloadExitStatusBarHeightAndBackKey() {
        rig.launch();
        // webReload reloads the WebView exactly once.
        rig.js.webReload();
        ShellRig.idle();
        assertEquals(1, shadowOf(rig.web).getReloadInvocations());

        assertTrue(rig.js.getStatusHeight() > 0);

        // The back key returns true and goes to the page's onBackPressed instead of finishing the
        // activity; only exitAPP finishes it.
        assertTrue(rig.main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("javascript: h5Interface.onBackPressed()", rig.lastJs());
        assertFalse(rig.main.isFinishing());

        rig.js.exitAPP();
        assertTrue(rig.main.isFinishing());
    }

    @Test
    public void cacheSetGetSizeAndClear() throws Exception {
        rig.launch();
        rig.js.setCache("{\"name\":\"User-Agree\",\"value\":\"1\"}");
        rig.js.setCache("{\"name\":\"house\",\"value\":\"p3001\"}");
        // Setting 'house' a second time replaces its value without repeating the name, so
        // LOGIN_DEVICES_H5_CACHE lists each key once, each followed by a comma.
        rig.js.setCache("{\"name\":\"house\",\"value\":\"p3002\"}");
        assertEquals("p3002", rig.js.getCache("house"));
        assertEquals("User-Agree,house,", pref("LOGIN_DEVICES_H5_CACHE"));

        File cached = new File(app().getCacheDir(), "page.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 5 * 1024 = 5120 bytes in the cache directory. getCacheSize reports that as 5120 /
            // 1024 = 5.00KB with two decimals, and an emptied cache as '0K'.
            out.write(new byte[5 * 1024]);
        }
        assertEquals("5.00KB", rig.js.getCacheSize());
        rig.js.clearCache();
        assertFalse(cached.exists());
        assertEquals("0K", rig.js.getCacheSize());
        // clearCache deletes the cached file and then calls the page's afterClearCache.
        assertEquals("javascript: h5Interface.afterClearCache()", rig.lastJs());
    }

    @Test
    public void brightnessSetAndRead() {
        rig.launch();
        // The argument is on the 0 to 255 scale and the window's screenBrightness on 0 to 1, so 51
        // / 255 = 0.2.
        rig.js.setBrightness("51");
        ShellRig.idle();
        assertEquals(0.2f, rig.main.getWindow().getAttributes().screenBrightness, 0.001f);

        // getBrightness reads the system setting rather than the window, so the 77 written here
        // comes back as the string '77'.
        Settings.System.putInt(app().getContentResolver(), "screen_brightness", 77);
        assertEquals("77", rig.js.getBrightness());
    }

    @Test
    public void pageShownNativelyWithItsTitle() {
        rig.launch();
        // showH5URLToNative starts H5WebDisPlay with the title and URL taken from the JSON.
        rig.js.showH5URLToNative("{\"title\":\"小区公告\",\"url\":\"https://ihome.example/notice/3\"}");
        Intent intent = nextStarted();
        assertEquals(H5WebDisPlay.class.getName(), intent.getComponent().getClassName());

        H5WebDisPlay screen = Robolectric.buildActivity(H5WebDisPlay.class, intent).setup().get();
        assertEquals("小区公告", ((TextView) screen.findViewById(R.id.con_title)).getText().toString());
        // The page's WebView is the first child of business_ll, and the test reads its last loaded
        // URL there.
        WebView page = (WebView) ((LinearLayout) screen.findViewById(R.id.business_ll)).getChildAt(0);
        assertEquals("https://ihome.example/notice/3", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void badJsonFromThePageChangesNothing() throws Exception {
        rig.launch();
        // Each call gets text that is not valid JSON or lacks the expected shape. Afterwards
        // nothing has been loaded, started, stored or finished.
        rig.js.callPay("{payment");
        rig.js.callPayAli("not json");
        rig.js.setCache("{\"name\":");
        rig.js.loginUserData("[]");
        rig.js.loginZJGUserData("{\"user\":\"10001\"}");
        rig.js.showH5URLToNative("<html>");
        rig.js.setScreenMsgCount("{");
        rig.js.setBrightness("bright");
        ShellRig.idle();
        assertEquals(PORTAL, rig.lastJs());
        assertNull(nextStarted());
        assertEquals("", pref("LOGIN_DEVICES_H5_CACHE"));
        assertEquals("", pref("LOGIN_H5_SUC"));
        assertEquals("", pref("h5_user_id"));
        assertFalse(rig.main.isFinishing());
    }

    @Test
    public void smartHomeScreensOpen() {
        rig.launch();
        // While have_jump_page_condition is unset the smart-home call opens DevList; once it is
        // stored as false, it opens nothing.
        rig.js.h5ToAndroidSmartHome();
        Intent intent = nextStarted();
        assertNotNull(intent);
        assertEquals(DevList.class.getName(), intent.getComponent().getClassName());

        SharedPrefData.putBoolean("have_jump_page_condition", false);
        rig.js.h5ToAndroidSmartHome();
        assertNull(nextStarted());
    }
}
