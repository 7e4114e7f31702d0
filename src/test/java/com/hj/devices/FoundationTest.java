/*
 * Robolectric tests of three base pieces. The first covers ValueConverter's hex, byte-order and
 * text conversions, and the second NewDevicesOperationLogListConvert reading a server page. The
 * third covers BaseFragmentActivity's network-failure and no-data status fragments. jsonResponse
 * builds an in-memory 200 response, so the converter runs without any network, and each test
 * stands alone.
 */
package com.hj.devices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.hj.devices.HJSH.base.BaseFragmentActivity;
import com.hj.devices.HJSH.model.NewDevicesOperationLogListConvert;
import com.hj.devices.HJSH.model.NewDevicesOperationLogListEntity;
import com.hj.devices.utils.ValueConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** First-commit foundation classes the screens rest on: byte and name conversion, the operation-log reader, the status pages. */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    /**
     * Response.Builder requires a request, but nothing is ever sent to this URL.
     */
    private static Response jsonResponse(String body) {
        return new Response.Builder()
                .request(new Request.Builder().url("http://127.0.0.1/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), body))
                .build();
    }

    @Test
    public void valueConverterTurnsDeviceBytesAndNames() throws Exception {
        // Hex output is upper case with two digits per byte, in array order: 0x12 and 0xA5 give
        // "12A5".
        assertEquals("12A5", ValueConverter.byte2HexStrHH(new byte[]{0x12, (byte) 0xA5}));
        // The two characters become six bytes (three each). Zero-padding to eight bytes checks
        // that byteToString leaves the trailing zero bytes out of the text.
        byte[] name = ValueConverter.StrToBytes("客厅");
        assertEquals(6, name.length);
        byte[] padded = new byte[8];
        System.arraycopy(name, 0, padded, 0, name.length);
        assertEquals("客厅", ValueConverter.byteToString(padded));
        // HH means high byte first: 300 = 0x012C gives 00 00 01 2C. byte2IntHH also accepts a
        // single byte, so {45} reads as 45.
        assertArrayEquals(new byte[]{0, 0, 1, 0x2C}, ValueConverter.int2ByteHH(300));
        assertEquals(45, ValueConverter.byte2IntHH(new byte[]{45}));
        // each reader takes back what its writer gives, in the same byte order
        assertEquals(300, ValueConverter.byte2IntHH(ValueConverter.int2ByteHH(300)));
        // The LH and short pairs are checked only as round trips through their own writers.
        assertEquals(300, ValueConverter.byte2IntLH(ValueConverter.int2ByteLH(300)));
        assertEquals(300, ValueConverter.byte2ShortHH(ValueConverter.short2ByteHH((short) 300)));
        assertEquals(300, ValueConverter.byte2ShortLH(ValueConverter.short2ByteLH((short) 300)));
    }

    @Test
    public void operationLogConverterReadsAServerPage() throws Throwable {
        // the operation-log readers parse createDate as a long: a JSON number must come as its text
        NewDevicesOperationLogListEntity log = new NewDevicesOperationLogListConvert().convertResponse(jsonResponse(
                "{\"code\":0,\"data\":{\"resultList\":[{\"createDate\":1700000000000,\"content\":\"撤防\",\"operationName\":\"u1\"}]}}"));
        Map<String, String> row = log.getData().getResultList().get(0);
        // The row map holds createDate as a String, so the JSON number must survive as its full
        // text: 1700000000000 parses back exactly.
        assertEquals(1700000000000L, Long.parseLong(row.get("createDate")));
        assertEquals("撤防", row.get("content"));
    }

    @Test
    public void statusPagesShowTheirMessageAndRetry() {
        // setup() brings the activity to resumed. The status fragments are committed through the
        // main looper, hence the idle() before each view lookup.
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

        // The no-data page goes into the same container and uses the same view ids, so the same
        // lookups now read the new fragment, whose add button is GONE.
        activity.setUpdateNoDataFragment("没有报警信息");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("没有报警信息", ((TextView) container.findViewById(R.id.fu_tv_info)).getText().toString());
        assertEquals(View.GONE, container.findViewById(R.id.fu_bn_add).getVisibility());
    }
}
