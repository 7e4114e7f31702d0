/*
 * Checks what each login path, started through rig.js, leaves behind. The state checked is the
 * preferences read through pref, the jpush alias preference, the last script given to the page,
 * the NIM login and CoralApplication.zjgYXVid. Preference writes are asserted right after the
 * call, while steps the app completes later are awaited. Each test launches a fresh rig in setUp
 * and stops it in tearDown.
 */
package com.hj.devices.shell;

import static com.hj.devices.shell.ShellRig.app;
import static com.hj.devices.shell.ShellRig.await;
import static com.hj.devices.shell.ShellRig.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.SharedPrefData;
import com.netease.nimlib.sdk.NIMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Login through the page (platform and the second login type) and logout. */
@RunWith(RobolectricTestRunner.class)
public class ShellLoginTest {

    private ShellRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new ShellRig();
        rig.launch();
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    /**
     * Reads the alias from the 'jpush' preferences file, or an empty string when none is stored.
     */
    private static String jpushAlias() {
        return app().getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", "");
    }

    @Test
    public void platformLoginStoresUserRegistersGizwitsLogsIntoIntercomAndJumps() throws Exception {
        SharedPrefData.putString("h5_cookie_string", ShellRig.TOKEN); // the page's token (localStorage)
        SharedPrefData.putString("jpush_jump_page_url", "page/notice?id=3"); // a push opened before login

        rig.js.loginUserData("{\"memberId\":\"10001\",\"phone\":\"13800000001\"}");

        assertEquals("1", pref("LOGIN_H5_SUC"));
        assertEquals("10001", pref("h5_user_id"));
        assertEquals("13800000001", pref("h5_user_phone"));
        assertEquals("10001", jpushAlias());
        // A jump URL saved before login is handed to the page as a jump2Page call and then
        // cleared, so it runs only once.
        assertEquals("javascript: h5Interface.jump2Page('page/notice?id=3')", rig.lastJs());
        assertEquals("", pref("jpush_jump_page_url"));

        // The WifiSDK and NIM logins finish later, so they are awaited rather than asserted at
        // once. Each derived value embeds the phone, so 13800000001 gives giz-uid-13800000001,
        // yx13800000001 and yxtoken-13800000001.
        await("Gizwits user and NIM login", () -> !pref("WifiSDK_token").isEmpty()
                && NIMClient.getLoginInfo() != null);
        assertEquals("giz-uid-13800000001", pref("WifiSDK_uid"));
        assertEquals("yx13800000001", pref("YX_ACCOUNT"));
        assertEquals("yxtoken-13800000001", pref("YX_TOKEN"));
        assertEquals("yx13800000001", NIMClient.getLoginInfo().getAccount());
    }

    @Test
    public void secondLoginTypeFetchesItsIntercomAccountAndVideoId() throws Exception {
        rig.js.loginZJGUserData("{\"user\":{\"id\":\"10002\",\"token\":\"zjg-imei-13800000002\",\"phone\":\"13800000002\"}}");

        // The second login type stores '2' in LOGIN_H5_SUC, where the platform login stores '1',
        // and keeps the login's token under ZJG_IMIE.
        assertEquals("2", pref("LOGIN_H5_SUC"));
        assertEquals("zjg-imei-13800000002", pref("ZJG_IMIE"));
        assertEquals("10002", pref("h5_user_id"));
        assertEquals("13800000002", pref("h5_user_phone"));
        await("NIM login", () -> NIMClient.getLoginInfo() != null);
        assertEquals("yx13800000002", NIMClient.getLoginInfo().getAccount());
        // zjgYXVid is filled only on this path, and logout empties it again.
        assertEquals("vid-13800000002", CoralApplication.zjgYXVid);
        await("Gizwits user", () -> !pref("WifiSDK_token").isEmpty());
    }

    @Test
    public void refusedTokenLeavesTheIntercomLoggedOut() throws Exception {
        // A token the server refuses writes nothing, so the test waits for the CoralApplication
        // log line rather than for a preference.
        SharedPrefData.putString("h5_cookie_string", "expired-token");
        rig.js.loginUserData("{\"memberId\":\"10001\"}");
        await("token refused", () -> ShadowLog.getLogsForTag("CoralApplication").stream()
                .anyMatch(l -> l.msg.startsWith("YX token refused")));
        assertEquals("", pref("YX_ACCOUNT"));
        assertNull(NIMClient.getLoginInfo());
        assertEquals("", pref("h5_user_phone")); // no phone given: no Gizwits user either
        assertEquals("", pref("WifiSDK_token"));
    }

    @Test
    public void logoutClearsTheUserEverywhere() throws Exception {
        SharedPrefData.putString("h5_cookie_string", ShellRig.TOKEN);
        // Two cache entries are set before login so logout can be seen to keep one and clear the
        // other: User-Agree survives and house is emptied.
        rig.js.setCache("{\"name\":\"User-Agree\",\"value\":\"1\"}");
        rig.js.setCache("{\"name\":\"house\",\"value\":\"p3001\"}");
        rig.js.loginUserData("{\"memberId\":\"10001\",\"phone\":\"13800000001\"}");
        await("login", () -> !pref("WifiSDK_token").isEmpty() && NIMClient.getLoginInfo() != null);

        rig.js.exitUserLogin();

        assertEquals("", pref("house"));
        assertEquals("1", pref("User-Agree"));
        // After logout LOGIN_H5_SUC holds '0', not an empty string.
        assertEquals("0", pref("LOGIN_H5_SUC"));
        assertEquals("", pref("h5_cookie_string"));
        assertEquals("", pref("h5_user_id"));
        assertEquals("", pref("WifiSDK_uid"));
        assertEquals("", pref("WifiSDK_token"));
        assertEquals("", pref("YX_ACCOUNT"));
        assertEquals("", pref("YX_TOKEN"));
        // The default of true passed to getBoolean proves the flag is stored as false, not merely
        // removed.
        assertFalse(SharedPrefData.getBoolean("have_jump_page_condition", true));
        assertNull(NIMClient.getLoginInfo());
        assertTrue(CoralApplication.zjgYXVid.isEmpty());
    }
}
