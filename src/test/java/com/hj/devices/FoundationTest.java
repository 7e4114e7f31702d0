package com.hj.devices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.hj.devices.HJSH.base.BaseFragmentActivity;
import com.hj.devices.HJSH.model.NewDevicesOperationLogListConvert;
import com.hj.devices.HJSH.model.NewDevicesOperationLogListEntity;
import com.hj.devices.HJSH.model.YKDevicesRemoteControlListEntity;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.bus.RxBus;
import com.hj.devices.bus.event.JPushEvent;
import com.hj.devices.bus.event.PayEvent;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.EmojiFilterUtils;
import com.hj.devices.utils.HttpDataHandleConverter;
import com.hj.devices.utils.JsonUtils;
import com.hj.devices.utils.ValueConverter;
import com.hj.devices.utils.YKDeviceRemoteControlEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The shared foundation the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    private static Response jsonResponse(String body) {
        return new Response.Builder()
                .request(new Request.Builder().url("http://127.0.0.1/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), body))
                .build();
    }

    @Test
    public void valueConverterTurnsDeviceBytesAndNames() throws Exception {
        assertEquals("12A5", ValueConverter.byte2HexStrHH(new byte[]{0x12, (byte) 0xA5}));
        byte[] name = ValueConverter.StrToBytes("客厅");
        assertEquals(6, name.length);
        byte[] padded = new byte[8];
        System.arraycopy(name, 0, padded, 0, name.length);
        assertEquals("客厅", ValueConverter.byteToString(padded));
        assertArrayEquals(new byte[]{0, 0, 1, 0x2C}, ValueConverter.int2ByteHH(300));
        assertEquals(45, ValueConverter.byte2IntHH(new byte[]{45}));
    }

    @Test
    public void jsonObjectCheckAndEmojiCheck() {
        assertTrue(JsonUtils.getInstance().isJsonObj("{\"code\":0,\"data\":{}}"));
        assertFalse(JsonUtils.getInstance().isJsonObj("[1,2]"));
        assertFalse(JsonUtils.getInstance().isJsonObj("<html>502</html>"));
        assertFalse(JsonUtils.getInstance().isJsonObj(""));
        assertFalse(JsonUtils.getInstance().isJsonObj(null));

        assertFalse(EmojiFilterUtils.containsEmoji("客厅灯 2"));
        assertTrue(EmojiFilterUtils.containsEmoji("灯\uD83D\uDE00"));
    }

    @Test
    public void convertersReadServerPages() throws Throwable {
        YKDevicesRemoteControlListEntity remotes = new HttpDataHandleConverter<YKDevicesRemoteControlListEntity>(
                new TypeToken<YKDevicesRemoteControlListEntity>() {
                }).convertResponse(jsonResponse("{\"code\":0,\"msg\":\"ok\",\"data\":{\"resultList\":["
                + "{\"controllerId\":\"501\",\"mac\":\"a0b1c2d3e4f5\",\"name\":\"TV\",\"tId\":\"2\",\"rId\":\"tvrid001\"}]}}"));
        YKDeviceRemoteControlEntity remote = remotes.getData().getResultList().get(0);
        assertEquals("501", remote.getControllerId());
        assertEquals("TV", remote.getName());
        assertEquals("2", remote.getTid());
        assertEquals("tvrid001", remote.getRid());

        assertNull(new HttpDataHandleConverter<YKDevicesRemoteControlListEntity>(
                new TypeToken<YKDevicesRemoteControlListEntity>() {
                }).convertResponse(jsonResponse("<html>error</html>")));

        // the operation-log readers parse createDate as a long: a JSON number must come as its text
        NewDevicesOperationLogListEntity log = new NewDevicesOperationLogListConvert().convertResponse(jsonResponse(
                "{\"code\":0,\"data\":{\"resultList\":[{\"createDate\":1700000000000,\"content\":\"撤防\",\"operationName\":\"u1\"}]}}"));
        Map<String, String> row = log.getData().getResultList().get(0);
        assertEquals(1700000000000L, Long.parseLong(row.get("createDate")));
        assertEquals("撤防", row.get("content"));
    }

    @Test
    public void rxBusDeliversEachEventToSubscribersOfItsType() {
        final List<JPushEvent> pushes = new ArrayList<>();
        final List<PayEvent> pays = new ArrayList<>();
        Disposable a = RxBus.get().toFlowable(JPushEvent.class).map(new Function<Object, JPushEvent>() {
            @Override
            public JPushEvent apply(Object o) {
                return (JPushEvent) o;
            }
        }).subscribe(pushes::add);
        Disposable b = RxBus.get().toFlowable(PayEvent.class).subscribe(pays::add);

        RxBus.get().post(new JPushEvent(true, "{\"page\":\"notice\"}", "g7"));
        RxBus.get().post(new PayEvent());
        a.dispose();
        b.dispose();

        assertEquals(1, pushes.size());
        assertTrue(pushes.get(0).isNotification());
        assertEquals("{\"page\":\"notice\"}", pushes.get(0).getOptionsStr());
        assertEquals("g7", pushes.get(0).getMsgGrounpId());
        assertEquals(1, pays.size());
    }

    @Test
    public void appIsInBackgroundWhenNoActivityIsStarted() {
        CoralApplication app = CoralApplication.getInstance();
        assertTrue(app.isInBackgound());
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertFalse(app.isInBackgound());
        controller.pause().stop();
        assertTrue(app.isInBackgound());
    }

    @Test
    public void progressDialogClosesFromAWorkerThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtil.openPragressDialog(activity, null, "请稍后");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        Thread worker = new Thread(AppUtil::closePragressDialog);
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void statusPagesShowTheirMessageAndRetry() {
        BaseFragmentActivity activity = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
        final int[] retries = {0};
        activity.setFragmentActivityTitle("报警信息");
        activity.setUpdateNetFailFrament("网络异常", v -> retries[0]++);
        shadowOf(Looper.getMainLooper()).idle();

        View container = activity.findViewById(R.id.bfa_fl_container);
        assertEquals("网络异常", ((TextView) container.findViewById(R.id.fu_tv_info)).getText().toString());
        container.findViewById(R.id.fu_bn_retry).performClick();
        assertEquals(1, retries[0]);
        assertEquals("报警信息", activity.getTitleBar().getTitleText().getText().toString());

        activity.setUpdateNoDataFragment("没有报警信息");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("没有报警信息", ((TextView) container.findViewById(R.id.fu_tv_info)).getText().toString());
        assertEquals(View.GONE, container.findViewById(R.id.fu_bn_add).getVisibility());
    }
}
