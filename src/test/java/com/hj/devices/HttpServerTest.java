package com.hj.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hj.devices.HJSH.model.NewDevicesAlertDataConvert;
import com.hj.devices.HJSH.model.NewDevicesAlertDataEntity;
import com.hj.devices.HJSH.model.NewDevicesAlertEntity;
import com.hj.devices.HJSH.model.NewDevicesAlertOneDataConvert;
import com.hj.devices.HJSH.model.NewDevicesAlertOneDataEntity;
import com.hj.devices.HJSH.model.NewDevicesDataConvert;
import com.hj.devices.HJSH.model.NewDevicesDataEntity;
import com.hj.devices.HJSH.model.NewDevicesEntity;
import com.hj.devices.HJSH.model.NewDevicesOperationLogListConvert;
import com.hj.devices.HJSH.model.NewDevicesOperationLogListEntity;
import com.hj.devices.HJSH.model.UserRoomMsgDataEntity;
import com.hj.devices.HJSH.model.UserRoomMsgDataEntityConvert;
import com.hj.devices.HJSH.model.YKDevicesRemoteControlListEntity;
import com.hj.devices.utils.HttpDataHandleConverter;
import com.hj.devices.utils.YKDeviceRemoteControlEntity;
import com.hj.devices.utils.YXNewTokenResult;
import com.hj.devices.utils.YXOpenDoorConvert;
import com.hj.devices.utils.YXOpenDoorResult;
import com.hj.devices.utils.YXZJGTokenConvert;
import com.hj.devices.utils.YXZJGTokenResult;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import stubserver.StubServer;

/**
 * The OkGo stand-in and the stand-in server: requests written as the app writes them, with
 * "hj.server" pointed at the server, read back through the app's own converters and entities.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpServerTest {

    /** Seeded user 13800000001 (stubs/data/server-seed.json). */
    private static final String TOKEN = "token-13800000001";
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("hj.server", server.baseUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty("hj.server");
        server.stop();
    }

    private static JSONObject json(Response response) throws Exception {
        assertEquals(200, response.code());
        return new JSONObject(response.body().string());
    }

    @Test
    public void alarmLogPagedThenOneAlarmHandled() throws Throwable {
        PostRequest request = (PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) OkGo.<String>post("https://service.example/community/locdevice/alarmlog/page")
                .params("devicesId", "IU-1001"))
                .params("pageSize", 1))
                .params("pageNo", 2))
                .headers("X-Auth-Token", TOKEN);
        Response response = request.execute();
        assertEquals(200, response.code());
        NewDevicesAlertDataEntity page = new NewDevicesAlertDataConvert().convertResponse(response);
        List<NewDevicesAlertEntity> alarms = page.getData().getResultList();
        assertEquals(1, alarms.size());
        assertEquals("90001", alarms.get(0).getId()); // newest first: page 2 of 1 holds the older alarm
        assertEquals(1700000000000L, Long.parseLong(alarms.get(0).getCreateTime()));

        Map<String, String> update = new HashMap<>();
        update.put("ids", "90001");
        update.put("content", "Checked, window left open");
        update.put("status", "2");
        update.put("operationName", "13800000001");
        JSONObject answer = json(OkGo.post("https://ihome.example/community/locdevice/alarmlog/update")
                .params(update).headers("X-Auth-Token", TOKEN).execute());
        assertEquals("0", answer.getString("code"));

        Response detail = OkGo.get("https://ihome.example/community/locdevice/alarmlog/detail")
                .params("id", "90001").headers("X-Auth-Token", TOKEN).execute();
        assertEquals(200, detail.code());
        NewDevicesAlertOneDataEntity one = new NewDevicesAlertOneDataConvert().convertResponse(detail);
        assertEquals(0, one.getCode());
        assertEquals("2", one.getData().getStatus());
        assertEquals("Checked, window left open", one.getData().getContent());
    }

    @Test
    public void commandSetsModeOfIndoorUnitAndLogsIt() throws Throwable {
        JSONObject answer = json(OkGo.post("https://ihome.example/community/locdevice/command")
                .headers("X-Auth-Token", TOKEN)
                .params("commandId", 8043, new boolean[0])
                .params("devicesId", "IU-1001", new boolean[0])
                .execute());
        assertEquals("0", answer.getString("code"));

        Response units = OkGo.<String>post("https://ihome.example/community/locdevice/page")
                .headers("X-Auth-Token", TOKEN).execute();
        NewDevicesDataEntity list = new NewDevicesDataConvert().convertResponse(units);
        NewDevicesEntity unit = list.getData().getResultList().get(0);
        assertEquals("IU-1001", unit.getDevicesId());
        assertEquals("8043", unit.getCommandId());
        assertEquals("1", unit.getAlarmCount());

        Response logs = OkGo.<String>post("https://ihome.example/community/locdevice/operationlog/page")
                .params("devicesId", "IU-1001").params("pageSize", 20).params("pageNo", 1)
                .headers("X-Auth-Token", TOKEN).execute();
        NewDevicesOperationLogListEntity ops = new NewDevicesOperationLogListConvert().convertResponse(logs);
        Map<String, String> newest = ops.getData().getResultList().get(0);
        assertEquals("Arm", newest.get("content"));
        assertEquals("13800000001", newest.get("operationName"));
        assertEquals(2, ops.getData().getResultList().size());
    }

    @Test
    public void housesAndOrganisationOfTheUser() throws Throwable {
        Response response = OkGo.<UserRoomMsgDataEntity>get("https://ihome.example/community/member/all/house")
                .headers("X-Auth-Token", TOKEN).execute();
        assertEquals(200, response.code());
        UserRoomMsgDataEntity rooms = new UserRoomMsgDataEntityConvert().convertResponse(response);
        assertEquals(2, rooms.getData().size());
        assertEquals("Garden Community", rooms.getData().get(0).getCommunityName());
        assertEquals("p3001", rooms.getData().get(0).getPhhId());

        JSONObject org = json(OkGo.<String>get("https://service.example/community/locdevice/alarmlog/org")
                .headers("X-Auth-Token", TOKEN).execute());
        assertEquals("0", org.getString("code"));
        assertEquals("org-7001", org.getString("data"));
    }

    @Test
    public void infraredHubBoundListedRenamedAndDeleted() throws Throwable {
        HttpParams params = new HttpParams();
        params.put("phone", "13800000001");
        params.put("dId", "ykDid0002");
        params.put("name", "Bedroom IR");
        params.put("mac", "112233445566");
        params.put("rf", "");
        params.put("accessToken", "YOUR_ACCESS_TOKEN");
        assertEquals("0", json(OkGo.<String>post("https://service.example/community/terminal/device/add")
                .params(params).headers("X-Auth-Token", TOKEN).execute()).getString("code"));
        // the same hub again is refused
        assertEquals("1", json(OkGo.<String>post("https://service.example/community/terminal/device/add")
                .params(params).headers("X-Auth-Token", TOKEN).execute()).getString("code"));

        assertEquals("0", json(OkGo.<String>post("https://ihome.example/community/terminal/device/update")
                .params("name", "Study IR").params("mac", "112233445566").headers("X-Auth-Token", TOKEN)
                .execute()).getString("code"));
        JSONObject hubs = json(OkGo.<String>post("https://ihome.example/community/terminal/device/page")
                .headers("X-Auth-Token", TOKEN).execute());
        assertEquals(2, hubs.getJSONObject("data").getJSONArray("resultList").length());
        assertEquals("Study IR", hubs.getJSONObject("data").getJSONArray("resultList").getJSONObject(1).getString("name"));

        assertEquals("0", json(OkGo.post("https://ihome.example/community/terminal/device/delete")
                .params("phone", "13800000001", new boolean[0]).params("mac", "112233445566", new boolean[0])
                .headers("X-Auth-Token", TOKEN).execute()).getString("code"));
        assertEquals(1, server.records("hubs").size());
    }

    @Test
    public void remotesOfAHubAddedListedRenamedAndDeleted() throws Throwable {
        Response added = OkGo.<String>post("https://ihome.example/community/terminal/cont/add")
                .params("name", "Hall fan").params("mac", "a0b1c2d3e4f5").params("tId", "6")
                .params("rId", "fanrid01").params("code", "{\"rid\":\"fanrid01\"}")
                .headers("X-Auth-Token", TOKEN).execute();
        String controllerId = json(added).getJSONObject("data").getString("controllerId");

        assertEquals("0", json(OkGo.<String>post("https://ihome.example/community/terminal/cont/update")
                .params("name", "Porch fan").params("mac", "a0b1c2d3e4f5").params("controllerId", controllerId)
                .headers("X-Auth-Token", TOKEN).execute()).getString("code"));
        assertEquals("0", json(OkGo.<String>post("https://ihome.example/community/terminal/cont/delete")
                .params("controllerId", "501").headers("X-Auth-Token", TOKEN).execute()).getString("code"));

        PostRequest<String> page = OkGo.<String>post("https://api.example/community/terminal/cont/page")
                .params("mac", "a0b1c2d3e4f5").headers("X-Auth-Token", TOKEN);
        YKDevicesRemoteControlListEntity list = new HttpDataHandleConverter<YKDevicesRemoteControlListEntity>(
                new TypeToken<YKDevicesRemoteControlListEntity>() {
                }).convertResponse(page.execute());
        List<YKDeviceRemoteControlEntity> remotes = list.getData().getResultList();
        assertEquals(2, remotes.size());
        assertEquals("502", remotes.get(0).getControllerId());
        assertEquals(controllerId, remotes.get(1).getControllerId());
        assertEquals("Porch fan", remotes.get(1).getName());
        assertEquals("6", remotes.get(1).getTid());
        assertEquals("fanrid01", remotes.get(1).getRid());
    }

    @Test
    public void doorOpensForBothLoginsOnlyInTheUsersCommunities() throws Throwable {
        YXOpenDoorResult zjg = new YXOpenDoorConvert().convertResponse(
                OkGo.<String>post("http://base.doorhost-a.example/ci/user/opendoor/media")
                        .params("did", "door-c9002-01").params("imei", "zjg-imei-13800000002")
                        .params("vid", "vid-13800000002").params("uid", "10002").execute());
        assertEquals(200, zjg.getCode());

        YXOpenDoorResult platform = new YXOpenDoorConvert().convertResponse(
                OkGo.<String>post("https://portal.doorhost-b.example/community/opendoor/media/or")
                        .params("X-Auth-Token", TOKEN).params("deviceId", "door-c9001-01").execute());
        assertEquals(0, platform.getCode());
        assertEquals(2, server.records("doorOpenings").size());

        // user 10002 has no house in community c9001
        YXOpenDoorResult refused = new YXOpenDoorConvert().convertResponse(
                OkGo.<String>post("http://base.doorhost-a.example/ci/user/opendoor/media")
                        .params("did", "door-c9001-01").params("imei", "zjg-imei-13800000002")
                        .params("vid", "vid-13800000002").params("uid", "10002").execute());
        assertTrue(refused.getCode() != 200);
    }

    @Test
    public void intercomTokensForBothLogins() throws Throwable {
        YXNewTokenResult platform = new HttpDataHandleConverter<YXNewTokenResult>(new TypeToken<YXNewTokenResult>() {
        }).convertResponse(OkGo.<String>post("https://ihome.example/community/member/yx/token")
                .headers("X-Auth-Token", TOKEN).execute());
        assertEquals(0, platform.getCode());
        assertEquals("yx13800000001", platform.getData().getAppAccId());
        assertEquals("yxtoken-13800000001", platform.getData().getAppToken());

        YXZJGTokenResult zjg = new YXZJGTokenConvert().convertResponse(
                OkGo.<String>post("http://base.doorhost-a.example/ci/user/yx/token")
                        .params("uid", "10002").params("imei", "zjg-imei-13800000002").execute());
        assertEquals(200, zjg.getCode());
        assertEquals("yx13800000002", zjg.getData().getAppAccId());
        assertEquals("vid-13800000002", zjg.getData().getVid());
    }

    @Test
    public void gizwitsUserLoggedInOrCreatedPerPhoneId() throws Throwable {
        Map<String, String> map = new HashMap<>();
        map.put("phone_id", "13800000001");
        map.put("phone", "13800000001");
        Response seeded = OkGo.post("https://api.gizwits.com/app/users").upJson(new Gson().toJson(map))
                .headers("X-Gizwits-Application-Id", "YOUR_GIZWITS_APP_ID").execute();
        assertEquals(201, seeded.code());
        JSONObject user = new JSONObject(seeded.body().string());
        assertEquals("giz-uid-13800000001", user.getString("uid"));
        assertTrue(user.getString("token").length() > 0);
        assertTrue(user.getLong("expire_at") > System.currentTimeMillis() / 1000);

        map.put("phone_id", "13900000009");
        Response created = OkGo.post("https://api.gizwits.com/app/users").upJson(new Gson().toJson(map))
                .headers("X-Gizwits-Application-Id", "YOUR_GIZWITS_APP_ID").execute();
        assertEquals(201, created.code());
        assertEquals(2, server.records("gizwitsUsers").size());
        // without the application id header
        assertEquals(400, OkGo.post("https://api.gizwits.com/app/users").upJson(new Gson().toJson(map))
                .execute().code());
    }

    @Test
    public void refusalsTheCallersCheck() throws Throwable {
        // bad token: not 200, so the callers' failure branch runs
        assertEquals(401, OkGo.<String>post("https://ihome.example/community/locdevice/alarmlog/page")
                .params("devicesId", "IU-1001").params("pageSize", 20).params("pageNo", 1)
                .headers("X-Auth-Token", "stale-token").execute().code());
        // another user's device, and a missing devicesId: 200 with code 1 and no data
        Response foreign = OkGo.<String>post("https://ihome.example/community/locdevice/alarmlog/page")
                .params("devicesId", "IU-2001").params("pageNo", 1).headers("X-Auth-Token", TOKEN).execute();
        assertEquals(200, foreign.code());
        NewDevicesAlertDataEntity none = new NewDevicesAlertDataConvert().convertResponse(foreign);
        assertEquals(1, none.getCode());
        assertNull(none.getData());
        assertEquals("1", json(OkGo.post("https://ihome.example/community/locdevice/command")
                .headers("X-Auth-Token", TOKEN).params("commandId", 8043, new boolean[0]).execute()).getString("code"));
        // an unknown controller
        assertEquals("1", json(OkGo.<String>post("https://ihome.example/community/terminal/cont/delete")
                .params("controllerId", "999").headers("X-Auth-Token", TOKEN).execute()).getString("code"));
    }

    @Test
    public void withoutTheSettingUrlsGoOutAsWritten() throws Throwable {
        System.clearProperty("hj.server");
        Response response = OkGo.<String>get(server.baseUrl() + "/community/member/all/house")
                .headers("X-Auth-Token", TOKEN).execute();
        assertEquals(200, response.code());
        assertNotNull(new UserRoomMsgDataEntityConvert().convertResponse(response).getData());
    }
}
