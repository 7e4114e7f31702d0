/*
 * Exercises the payment and sharing calls made through rig.js, mostly run via fromPageThread. It
 * checks the toast, the next started Intent and the script last given to the page. WeChat counts
 * as installed only after ShellRig.install, so each test picks its path by when it calls that. Pay
 * callbacks pass a status of 1 or -1 followed by the ids echoed back from the order. Share
 * callbacks pass the target and a success flag.
 */
package com.hj.devices.shell;

import static com.hj.devices.shell.ShellRig.await;
import static com.hj.devices.shell.ShellRig.fromPageThread;
import static com.hj.devices.shell.ShellRig.nextStarted;
import static com.hj.devices.shell.ShellRig.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.hj.devices.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** WeChat pay and Alipay (stand-ins that never pay), WeChat's pay result screen, and sharing. */
@RunWith(RobolectricTestRunner.class)
public class ShellPayShareTest {

    /**
     * param1 is itself a JSON object escaped inside a string, so the outer object is read first
     * and the order inside it second. prepayId 'wx-prepay-1' and param3 'order-9' come back as the
     * last two callback arguments, and param2 names the page function called.
     */
    private static final String WX_ORDER = "{\"param1\":\"{\\\"timeStamp\\\":\\\"1700000000\\\",\\\"package\\\":\\\"Sign=WXPay\\\","
            + "\\\"appid\\\":\\\"wx0123456789\\\",\\\"sign\\\":\\\"C0FFEE\\\",\\\"prepayId\\\":\\\"wx-prepay-1\\\","
            + "\\\"partnerId\\\":\\\"1900000109\\\",\\\"nonceStr\\\":\\\"n0nce\\\"}\","
            + "\"param2\":\"payBack\",\"param3\":\"order-9\"}";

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

    /** WeChat's answer to the pay request, as the pay stand-in sends it, shown by WXPayEntryActivity. */
    private WXPayEntryActivity answer(int errCode) {
        Intent intent = new Intent().putExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, 5)
                .putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode).putExtra(WXAPIFactory.EXTRA_ERR_STR, "");
        WXPayEntryActivity screen = Robolectric.buildActivity(WXPayEntryActivity.class, intent).create().get();
        ShellRig.idle();
        return screen;
    }

    @Test
    public void wechatPayUnpaidGivesThePageTheFailureCallback() throws Exception {
        fromPageThread(() -> rig.js.callPay(WX_ORDER));
        ShellRig.idle();
        assertEquals("请先安装微信客户端", toast()); // WeChat not installed: nothing sent

        ShellRig.install("com.tencent.mm");
        fromPageThread(() -> rig.js.callPay(WX_ORDER));
        // With WeChat installed, the pay call starts an Intent for WXPayEntryActivity. Building
        // that screen from the same Intent finishes it at once and reports failure.
        Intent fromWeChat = nextStarted();
        assertEquals(WXPayEntryActivity.class.getName(), fromWeChat.getComponent().getClassName());

        WXPayEntryActivity screen = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).create().get();
        ShellRig.idle();
        assertTrue(screen.isFinishing());
        assertEquals("支付失败", toast());
        // The failure callback passes -1, then the prepay id, then the order id from param3.
        assertEquals("javascript: h5Interface.payBack(-1,'wx-prepay-1','order-9')", rig.lastJs());
    }

    @Test
    public void wechatPayResultCodes() throws Exception {
        ShellRig.install("com.tencent.mm");
        fromPageThread(() -> rig.js.callPay(WX_ORDER));
        nextStarted();

        // The result codes behave as follows: 0 shows the success toast and passes 1 to the page,
        // while -1 and 800 both pass -1.
        answer(0);
        assertEquals("支付成功", toast());
        assertEquals("javascript: h5Interface.payBack(1,'wx-prepay-1','order-9')", rig.lastJs());
        answer(-1);
        assertEquals("javascript: h5Interface.payBack(-1,'wx-prepay-1','order-9')", rig.lastJs());
        // Loading about:blank between answers changes lastJs, so the next assertion sees the
        // script of that answer and not an earlier, identical one.
        rig.web.loadUrl("about:blank");
        answer(800);
        assertEquals("javascript: h5Interface.payBack(-1,'wx-prepay-1','order-9')", rig.lastJs());

        rig.web.loadUrl("about:blank");
        ShadowToast.reset();
        answer(-5); // not a code the app knows: the page hears nothing
        // lastJs still being about:blank shows that no script was sent.
        assertEquals("about:blank", rig.lastJs());
        assertNull(toast());
    }

    @Test
    public void alipayUnpaidGivesThePageTheFailureCallback() throws Exception {
        // For Alipay, param1 holds payInfo. The answer comes later, so the test awaits the aliBack
        // call, whose middle argument is empty where WeChat put the prepay id.
        fromPageThread(() -> rig.js.callPayAli("{\"param1\":\"{\\\"payInfo\\\":\\\"app_id=2021&biz_content=order-7&sign=AB\\\"}\","
                + "\"param2\":\"aliBack\",\"param3\":\"order-7\"}"));
        await("Alipay answer", () -> rig.lastJs().startsWith("javascript: h5Interface.aliBack"));
        assertEquals("javascript: h5Interface.aliBack(-1,'','order-7')", rig.lastJs());
    }

    @Test
    public void shareToQqAndWechatTellThePage() throws Exception {
        String share = "{\"title\":\"小区活动\",\"link\":\"https://ihome.example/act/1\",\"imgUrl\":\"https://ihome.example/a.png\",\"desc\":\"周末活动\"}";
        fromPageThread(() -> rig.js.shareToQQ(share)); // QQ not installed
        assertEquals("javascript:h5Interface.onShareComplete(2,\u00a0false)", rig.lastJs());

        ShellRig.install("com.tencent.mm");
        fromPageThread(() -> rig.js.shareToWX(share));
        assertEquals("javascript:h5Interface.onShareComplete(1,\u00a0true)", rig.lastJs());
        // The WeChat share is an ACTION_SEND Intent aimed at the WeChat package, with the link
        // inside EXTRA_TEXT.
        Intent sent = nextStarted();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("https://ihome.example/act/1"));
    }
}
