/*
 * Turns message strings that devices report over a LAN or WAN channel into typed events passed to
 * Yaokan.instance().onBBC, picking the event by which type marker or keyword the cleaned message
 * contains. Callers set shared state beforehand: the remote being learned (setRemoteCtrl), the key
 * name (setKey) and the listener some events are sent with. A learned-code message is decoded,
 * wrapped in a keyed JSON payload, uploaded through irInterface, and on success the remote's ids
 * are stored locally, in DBUtils and over WANManager, after which remoteCtrl is cleared. The two
 * notify overloads report devices going online or offline and complete a pending network
 * configuration when the reported MAC matches.
 */
package com.dorlavex.yaokansdk.manager;

import android.app.Application;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.dorlavex.yaokansdk.Contants;
import com.dorlavex.yaokansdk.R;
import com.dorlavex.yaokansdk.callback.DeviceCallBack;
import com.dorlavex.yaokansdk.callback.YaokanSDKListener;
import com.dorlavex.yaokansdk.model.AirPower;
import com.dorlavex.yaokansdk.model.AirStatus;
import com.dorlavex.yaokansdk.model.AppleStudyResult;
import com.dorlavex.yaokansdk.model.BaseR;
import com.dorlavex.yaokansdk.model.BigAppleCtrlList;
import com.dorlavex.yaokansdk.model.CheckVersionResult;
import com.dorlavex.yaokansdk.model.CtrlStatus;
import com.dorlavex.yaokansdk.model.CtrlSynStatus;
import com.dorlavex.yaokansdk.model.CtrlSynStatusStatus;
import com.dorlavex.yaokansdk.model.DeviceResult;
import com.dorlavex.yaokansdk.model.DownloadResult;
import com.dorlavex.yaokansdk.model.HardInfo;
import com.dorlavex.yaokansdk.model.LanDevice;
import com.dorlavex.yaokansdk.model.MpeBindResult;
import com.dorlavex.yaokansdk.model.MpeStatusReport;
import com.dorlavex.yaokansdk.model.ProgressResult;
import com.dorlavex.yaokansdk.model.RemoteCtrl;
import com.dorlavex.yaokansdk.model.RoomResult;
import com.dorlavex.yaokansdk.model.SetVoiceResult;
import com.dorlavex.yaokansdk.model.SmartConfigResult;
import com.dorlavex.yaokansdk.model.SoftApConfigResult;
import com.dorlavex.yaokansdk.model.StudyResult;
import com.dorlavex.yaokansdk.model.UpdateKeyMsg;
import com.dorlavex.yaokansdk.model.YkDevice;
import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;
import com.dorlavex.yaokansdk.utils.DBUtils;
import com.dorlavex.yaokansdk.utils.Logger;
import com.dorlavex.yk.YKTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds the per-session state that parseMsg reads while dispatching device messages, and the
 * online/offline reporting used by the connection managers.
 */
public class BaseManager {
    /**
     * Shared parser for most branches of parseMsg; some branches build a fresh Gson instead, with
     * the same result.
     */
    Gson gson = new Gson();
    /**
     * Name of the key currently being learned; it is written into the upload payload and the
     * StudySuccess event, and an empty value makes a learned code fail with code -3.
     */
    String key;
    /**
     * Remote that a learned code is attached to; parseMsg sets it back to null after each upload
     * attempt, so it must be set again before the next learning.
     */
    RemoteCtrl remoteCtrl;
    YkanIRInterfaceImpl irInterface = new YkanIRInterfaceImpl();
    /**
     * Used by notify for the success string resource and to obtain the WANManager.
     */
    Application ctx;
    /**
     * Passed as the listener argument of onBBC only for the air-conditioner status, MPE and
     * register-error events; every other event passes null.
     */
    YaokanSDKListener sdkListener;

    List<DeviceCallBack> callBacks = new ArrayList<>();



    /**
     * Must be set before the learned-code message arrives; unlike remoteCtrl it is not cleared
     * after an upload.
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Set before asking the device to learn; a learned code that arrives with no remote set
     * produces StudyError -4.
     */
    public void setRemoteCtrl(RemoteCtrl remoteCtrl) {
        this.remoteCtrl = remoteCtrl;
    }

    /**
     * Cleans one message, drops fast repeats, then tests the keyword markers in a fixed order; the
     * first match decides the event, so a "downloadrid" message never reaches the later plain
     * "download" branch. Null or empty text or id is ignored silently.
     */
    void parseMsg(String deviceId, String wanOrLan, String s) {
        // Used only as the log tag and built from the id as received, so it keeps the 16-character
        // form even after the id is mapped below; for example "wan" and "abc" give "wan_abc".
        String key11 = wanOrLan + "_" + deviceId;
        if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(deviceId)) {
            // Ids exactly 16 characters long are swapped for the MAC that WANManager knows;
            // without a WANManager the id is kept.
            if (deviceId.length() == 16) {
                deviceId = WANManager.instanceWANManager() != null ? WANManager.instanceWANManager().getMac(deviceId) : deviceId;
            }
            // Removing CR and LF makes the marker checks and the repeat comparison see the message
            // as one line.
            String content = s.replaceAll("\r", "").replaceAll("\n", "");
            long time = System.currentTimeMillis();
            // Contants holds the last message and time for all devices at once. A repeat is
            // dropped if it comes within 1000 ms of the previous arrival, and the time is
            // refreshed even when dropping, so identical messages at 0, 500 and 1200 ms give one
            // event: 500 is 500 ms after 0 and 1200 is 700 ms after 500.
            if (!Contants.lastString.equals(content) || time - Contants.lastTime >= 1000) {
                Logger.e(key11, content);
                Contants.lastTime = time;
                Contants.lastString = content;
            } else {
                Contants.lastTime = time;
                Logger.e(key11, "return :" + content);
                return;
            }
            // Working copy of the id for events; the study branch may replace it with the MAC of a
            // WAN device.
            String did = deviceId;
            if (content.contains("\"type\":\"downloadrid\"")) {
                DeviceResult deviceResult = gson.fromJson(content, DeviceResult.class);
                if (deviceResult != null) {
                    deviceResult.setMac(did);
                    Yaokan.instance().onBBC(MsgType.DownloadCode, new YkMessage(0, new Gson().toJson(deviceResult), deviceResult, did), null);
                }
            } else if (content.contains("\"type\":\"delrid\"")) {
                DeviceResult deviceResult = gson.fromJson(content, DeviceResult.class);
                if (deviceResult != null) {
                    deviceResult.setMac(did);
                    Yaokan.instance().onBBC(MsgType.DelAppleCtrl, new YkMessage(0, new Gson().toJson(deviceResult), deviceResult, did), null);
                }
            } else if (content.contains("\"type\":\"readrid\"")) {
                // Each row of data needs at least four entries; entry 0 is read as the id and
                // entry 2 as a number, which Gson gives as a Double inside an Object array.
                // Shorter rows are skipped, rows equal under CtrlStatus equality are added once,
                // and the event is sent even when the list is empty.
                BigAppleCtrlList result = gson.fromJson(content, BigAppleCtrlList.class);
                if (result != null) {
                    result.setMac(did);
                    List<CtrlStatus> list = new ArrayList<>();
                    if (result.getData() != null && result.getData().length > 0) {
                        for (int i = 0; i < result.getData().length; i++) {
                            Object[] objOne = result.getData()[i];
                            if (objOne != null && objOne.length >= 4) {
                                CtrlStatus status = new CtrlStatus((String) objOne[0], ((Double) objOne[2]).intValue());
                                if (!list.contains(status)) {
                                    list.add(status);
                                }
                            }
                        }
                    }
                    Yaokan.instance().onBBC(MsgType.AppleCtrlList, new YkMessage(0, "", list, did), null);
                }
            } else if (content.contains("\"type\":\"set_volume\"")) {
                // Sent without a null check and without the device id, unlike the neighbouring
                // branches.
                SetVoiceResult voiceResult = gson.fromJson(content, SetVoiceResult.class);
                Yaokan.instance().onBBC(MsgType.setVoiceResult, new YkMessage(0, content, voiceResult), null);
            } else if (content.contains("\"type\":\"report_status\"")) {
                CtrlSynStatus ctrlSynStatus = gson.fromJson(content, CtrlSynStatus.class);
                if (ctrlSynStatus != null && !TextUtils.isEmpty(ctrlSynStatus.getRc_id())) {
                    // Only remotes that hasRidRc accepts are reported; a status report for any
                    // other rc_id yields no event.
                    boolean isRid = Yaokan.instance().hasRidRc(ctrlSynStatus.getRc_id());
                    if (isRid && ctrlSynStatus.getStatus() != null && ctrlSynStatus.getStatus().length > 0) {
                        String status = "";
                        boolean isOpen = false;
                        CtrlSynStatusStatus[] statusStatuses = ctrlSynStatus.getStatus();
                        // A power value of "1" marks the unit on, any other value marks it off;
                        // with several non-empty ac_status entries the last one wins.
                        for (CtrlSynStatusStatus statusStatus : statusStatuses) {
                            if ("power".equals(statusStatus.getKey())) {
                                isOpen = "1".equals(statusStatus.getStatus());
                            } else if ("ac_status".equals(statusStatus.getKey())) {
                                if (!TextUtils.isEmpty(statusStatus.getStatus())) {
                                    status = statusStatus.getStatus();
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(status)) {
                            // The status needs at least five underscore-separated fields,
                            // otherwise the whole message is dropped. Fields 0, 1, 3 and 4 are
                            // mapped to words; unknown codes and field 2 pass through as received,
                            // so "r_s2_26_u1_l0" becomes cold, 2, 26, verticalOn, horizontalOff.
                            String[] arr = status.split("_");
                            if (arr.length < 5) {
                                return;
                            }
                            if (!TextUtils.isEmpty(arr[0])){
                                switch (arr[0]) {
                                    case "a":
                                        arr[0] = "auto";
                                        break;
                                    case "d":
                                        arr[0] = "dry";
                                        break;
                                    case "r":
                                        arr[0] = "cold";
                                        break;
                                    case "h":
                                        arr[0] = "hot";
                                        break;
                                    case "w":
                                        arr[0] = "wind";
                                        break;
                                }
                            }

                            if (!TextUtils.isEmpty(arr[1])){
                                switch (arr[1]) {
                                    case "s0":
                                        arr[1] = "0";
                                        break;
                                    case "s1":
                                        arr[1] = "1";
                                        break;
                                    case "s2":
                                        arr[1] = "2";
                                        break;
                                    case "s3":
                                        arr[1] = "3";
                                        break;
                                }
                            }

                            if (!TextUtils.isEmpty(arr[3])){
                                switch (arr[3]) {
                                    case "u1":
                                        arr[3] = "verticalOn";
                                        break;
                                    case "u0":
                                        arr[3] = "verticalOff";
                                        break;
                                }
                            }

                            if (!TextUtils.isEmpty(arr[4])){
                                switch (arr[4]) {
                                    case "l0":
                                        arr[4] = "horizontalOff";
                                        break;
                                    case "l1":
                                        arr[4] = "horizontalOn";
                                        break;
                                }
                            }
                            AirStatus airStatus = new AirStatus();
                            airStatus.setOpen(isOpen);
                            airStatus.setStatus(arr);
                            Yaokan.instance().onBBC(MsgType.CtrlStatus, new YkMessage(0, "", airStatus), sdkListener);
                        }
                    }
                }
            }  else if (content.contains("{") && content.contains("MPE_BIND_RESULT")) {
                // Matched by keyword plus a brace anywhere in the message, so these checks come
                // after the typed markers above.
                MpeBindResult result = gson.fromJson(content, MpeBindResult.class);
                Yaokan.instance().onBBC(MsgType.MpeBindResult, new YkMessage(0, "", result), sdkListener);
            } else if (content.contains("{") && content.contains("MPE_STATUS_REPORT")) {
                MpeStatusReport result = gson.fromJson(content, MpeStatusReport.class);
                Yaokan.instance().onBBC(MsgType.MpeStatusReport, new YkMessage(0, "", result), sdkListener);
            }  else if (content.contains("{") && content.contains("powerCon")) {
                // Only stored with the device MAC; no event is sent for power data.
                AirPower airPower = gson.fromJson(content, AirPower.class);
                airPower.setMac(did);
                DBUtils.saveAirPower(airPower);
            } else if (content.contains("{") && content.contains("otaversion")) {
                CheckVersionResult checkVersionResult = gson.fromJson(content, CheckVersionResult.class);
                // Only this exact failure text gives getOtaVersionFail; any other text, including
                // a null parse result, is reported as otaVersion.
                if (checkVersionResult != null && "get ota version fail".equals(checkVersionResult.getOtaversion())) {
                    Yaokan.instance().onBBC(MsgType.getOtaVersionFail, new YkMessage(0, new Gson().toJson(checkVersionResult), checkVersionResult, did), null);
                } else {

                    Yaokan.instance().onBBC(MsgType.otaVersion, new YkMessage(0, new Gson().toJson(checkVersionResult), checkVersionResult, did), null);
                }
            } else if (content.contains("{") && content.contains("zhuce data ok")) {
                // successful registration needs no handling here
            } else if (content.contains("{") && content.contains("zhuce data error")) {
                // A registration error is reported as a failed configuration with errcode -5 and a
                // fixed placeholder in place of a MAC.
                SmartConfigResult smartConfigResult = new SmartConfigResult();
                smartConfigResult.setErrcode(-5);
                smartConfigResult.setMac("HARD_REGISTER_ERROR");
                smartConfigResult.setResult(false);
                Yaokan.instance().onBBC(MsgType.SmartConfigResult, new YkMessage(-5, new Gson().toJson(smartConfigResult), smartConfigResult), sdkListener);
            } else if (content.contains("\"type\":\"IR\"") || content.contains("\"type\":\"433\"") || content.contains("\"type\":\"315\"") || content.contains("\"type\":\"OTHER\"")) {
                AppleStudyResult result = new Gson().fromJson(content, AppleStudyResult.class);
                String data;
                String state = "";
                String encode = "";
                if (result != null && !TextUtils.isEmpty(result.getData())) {
                    // OTHER data is decoded whole and always sent with encode "02" and state "10".
                    if ("OTHER".equals(result.getType())) {
                        encode = "02";
                        state = "10";
                        data = new YKTools().decode(5, result.getData()).trim();
                        // Strips trailing '0' characters; data made only of zeros never hits the
                        // break and is left as it was.
                        for (int i = data.length(); i > 0; i--) {
                            if (data.charAt(i - 1) != '0') {
                                data = data.substring(0, i);
                                break;
                            }
                        }
                        // Restores an even hex length after trimming, so "AB1000" becomes "AB1"
                        // and then "AB10".
                        if (data.length() % 2 == 1) {
                            data = data + "0";
                        }
                        // A "0600" prefix selects the first fixed header and is removed from the
                        // data; either way the header is followed by the byte count in uppercase
                        // hex, zero-padded to two digits when below 16. For example "0600ABCD"
                        // becomes the first header + "02" + "ABCD".
                        if (data.startsWith("0600")) {
                            data = data.substring(4);
                            int le = data.length() / 2;
                            String len = Integer.toHexString(le).toUpperCase();
                            len = len.length() == 1 ? "0" + len : len;
                            data = "0066EC1D30801408910202D0AEE0350000F410E2422000814271CE1C425B1C1C9DD879102C210F0A1F7D2920E06800532800B40000010000220400AA060000000091D391D3051F010000000003FFFF60FF00001F1070033F000030008A18FF7F"
                                    + len + data;
                        } else {
                            int le = data.length() / 2;
                            String len = Integer.toHexString(le).toUpperCase();
                            len = len.length() == 1 ? "0" + len : len;
                            data = "0066EC1D70801408910202D0AEE0350000F410E2422000814260481B424A961A3FF0631063120B089F6C2929C00401532000B4000001000022080055060000000023A421540006000000000000000060FF00001F1050A117000030008A187F7F"
                                    + len + data;
                        }

                    } else {
                        // The first two characters are a code marker and the rest is the encoded
                        // payload decoded below.
                        String m = result.getData().substring(0, 2);
                        String rawCode = m;
                        if ("315".equals(result.getType()) || "433".equals(result.getType())) {
                            // For 315 and 433, markers 03 and 05 map to encode 01 and markers 04
                            // and 06 map to encode 02. State keeps the raw marker unless the
                            // remote's bid is 3168, where it is "1608" for encode 01 and "1708"
                            // otherwise; so a 433 message starting with "05" has encode "01" and
                            // state "05".
                            if ("03".equals(m) || "05".equals(m)) {
                                m = "01";
                            } else if ("04".equals(m) || "06".equals(m)) {
                                m = "02";
                            }
                            if (remoteCtrl != null && remoteCtrl.getBid() == 3168) {
                                state = "01".equals(m) ? "1608" : "1708";
                            } else {
                                state = rawCode;
                            }
                        }

                        // IR keeps the raw marker as both state and encode.
                        if ("IR".equals(result.getType())) {
                            state = rawCode;
                        }

                        encode = m;
                        String outData = result.getData().substring(2);
                        data = new YKTools().decode(5, outData);

                    }

                    if (!TextUtils.isEmpty(data)) {
                        data = data.trim();
                        if (remoteCtrl != null && !TextUtils.isEmpty(key)) {
                            try {
                                // Payload shape is {key: {key, encode, src}}, sent as Base64 with
                                // newlines removed; Integer.valueOf turns "02" into 2, and a
                                // non-numeric encode throws into the catch below, giving -5.
                                JSONObject j0 = new JSONObject();
                                j0.put("key", key);
                                j0.put("encode", Integer.valueOf(encode));
                                j0.put("src", new YKTools().encode(6, data));
                                JSONObject out = new JSONObject();
                                out.put(key, j0);

                                // A 16-character id still present here is replaced by that WAN
                                // device's MAC for the upload and for the events that follow.
                                if (did.length() == 16 && WANManager.instanceWANManager() != null) {
                                    YkDevice ykDevice = WANManager.instanceWANManager().getWanDevices(did);
                                    if (ykDevice != null && !TextUtils.isEmpty(ykDevice.getMac())) {
                                        did = ykDevice.getMac();
                                    }
                                }
                                BaseR<StudyResult> studyResultBaseR = irInterface.uploadLearnRemote(did, remoteCtrl, Base64.encodeToString(out.toString().getBytes(), Base64.DEFAULT).replaceAll("\n", ""), state);
                                if (studyResultBaseR != null && studyResultBaseR.getData() != null) {
                                    // States "01" and "02" only record the returned id as the
                                    // study id; any other state also makes it the rid and calls
                                    // update with the remote's id.
                                    if (!"01".equals(state) && !"02".equals(state)) {
                                        remoteCtrl.setRid(studyResultBaseR.getData().getId());
                                        remoteCtrl.update(remoteCtrl.getId());
                                        remoteCtrl.setStudyId(studyResultBaseR.getData().getId());
                                    } else {
                                        remoteCtrl.setStudyId(studyResultBaseR.getData().getId());
                                    }

                                    // After a successful upload the new id is saved against the
                                    // remote's uuid, announced on "cache/update" when a WANManager
                                    // exists, and reported as StudySuccess; any reverse-key entry
                                    // for this key is then removed.
                                    DBUtils.updateRcRid(remoteCtrl.getUuid(), studyResultBaseR.getData().getId());
                                    if (WANManager.instanceWANManager() != null) {
                                        WANManager.instanceWANManager().publishMessage("cache/update", new Gson().toJson(new UpdateKeyMsg(studyResultBaseR.getData().getId(), this.key)));
                                    }
                                    Yaokan.instance().onBBC(MsgType.StudySuccess, new YkMessage(0, this.key, remoteCtrl, did), null);
                                    if (DBUtils.isContainR(remoteCtrl.getUuid(), this.key)) {
                                        DBUtils.deleteReverseKey(remoteCtrl.getUuid(), this.key);
                                    }
                                } else {
                                    // A response without data is logged together with the id,
                                    // payload and state before StudyError -6 is raised.
                                    DBUtils.saveCrashLog("Study", did + " " + out.toString() + " " + state);
                                    Yaokan.instance().onBBC(MsgType.StudyError, new YkMessage(-6, "upload fail", null, did), null);
                                }
                            } catch (Exception e) {
                                Logger.e(e.getMessage());
                                DBUtils.saveCrashLog("Study", e.getMessage());
                                Yaokan.instance().onBBC(MsgType.StudyError, new YkMessage(-5, e.getMessage(), null, did), null);
                            }
                            // Reached after success, upload failure or exception alike, so every
                            // learning needs setRemoteCtrl called again first.
                            remoteCtrl = null;
                        } else if (remoteCtrl == null) {
                            Yaokan.instance().onBBC(MsgType.StudyError, new YkMessage(-4, "RemoteCtrl is null", null, did), null);
                        } else if (TextUtils.isEmpty(key)) {
                            Yaokan.instance().onBBC(MsgType.StudyError, new YkMessage(-3, "key is empty", null, did), null);
                        }
                    } else {
                        Yaokan.instance().onBBC(MsgType.StudyError, new YkMessage(-2, "decode error", null, did), null);
                    }
                } else {
                    Yaokan.instance().onBBC(MsgType.StudyError, new YkMessage(-1, "study result is null", null, did), null);
                }
            } else if (content.contains("{") && content.contains("download")) {
                DownloadResult downloadResult = new Gson().fromJson(content, DownloadResult.class);
                if (downloadResult != null && !TextUtils.isEmpty(downloadResult.getDownload())) {
                    if (downloadResult.getDownload().contains("start")) {
                        Yaokan.instance().onBBC(MsgType.UpdateStart, new YkMessage(0, "download start", new ProgressResult(did, "0%"), did), null);
                    } else if (downloadResult.getDownload().contains("sucess")) {
                        Yaokan.instance().onBBC(MsgType.UpdateSuc, new YkMessage(0, "download suc", new ProgressResult(did, "100%"), did), null);
                    } else if (downloadResult.getDownload().contains("fail")) {
                        Yaokan.instance().onBBC(MsgType.UpdateFail, new YkMessage(0, "download fail", new ProgressResult(did, "0%"), did), null);
                    } else if (downloadResult.getDownload().contains("progress")) {
                        String value = downloadResult.getDownload();
                        if (!TextUtils.isEmpty(value)) {
                            String[] pros = value.split(":");
                            if (pros != null && pros.length == 2) {
                                Yaokan.instance().onBBC(MsgType.UpdateProgress, new YkMessage(0, "download progress", new ProgressResult(did, pros[1]), did), null);
                            }
                        }
                    }
                }

            } else if (content.contains("\"type\":\"updata\"")) {
                // Room updates are passed on as parsed, without a null check.
                RoomResult roomResult = new Gson().fromJson(content, RoomResult.class);
                Yaokan.instance().onBBC(MsgType.RoomUpdate, new YkMessage(0, "", roomResult, did), null);
            } else if (!content.contains("{")) {
                String src = new YKTools().decode(5, content).trim();
                if (!TextUtils.isEmpty(src) && !TextUtils.isEmpty(src)) {
                    if (src.contains("mac") && src.contains("ip") && src.contains("signal")) {
                        Logger.e(src);
                        HardInfo hardInfo = new Gson().fromJson(src, HardInfo.class);
                        Yaokan.instance().onBBC(MsgType.DeviceInfo, new YkMessage(0, new Gson().toJson(hardInfo), hardInfo, did), null);
                    }
                }
            }
        }
    }



    public void setSdkListener(YaokanSDKListener sdkListener) {
        this.sdkListener = sdkListener;
    }

    /**
     * Emits a DeviceInfo event built from a new, unfilled HardInfo with no device id.
     */
    public void sendDefaultDeviceInfo() {
        HardInfo hardInfo = new HardInfo();
        Yaokan.instance().onBBC(MsgType.DeviceInfo, new YkMessage(0, new Gson().toJson(hardInfo)), null);
    }


    /**
     * Only the offline case does anything; it is suppressed while the WANManager, obtained with
     * ctx and the Yaokan URL, still knows the device by its did, and a true ok produces no event
     * here.
     */
    public void notify(LanDevice lanDevice, boolean ok) {
        YkDevice device = lanDevice.transToDevice();
        if (!ok) {
            if (WANManager.instanceWANManager(ctx, Yaokan.instance().getMUrl()).getWanDevices(lanDevice.getDid()) != null) {
                return;
            }
            Yaokan.instance().onBBC(MsgType.DeviceOffline, new YkMessage(0, "", device), null);
        }
    }

    /**
     * When the device comes online and its MAC equals the MAC being configured, the pending
     * configuration is completed first; the online or offline event is sent in every case
     * afterwards.
     */
    public void notify(YkDevice device, boolean ok) {
        if (ok) {
            if (ok && Yaokan.instance() != null && !TextUtils.isEmpty(Yaokan.instance().getConfigMac()) && Yaokan.instance().getConfigMac().equals(device.getMac())) {
                Log.e("YKK", "配网成功回调4");
                // The soft-AP path reports the stored config did and MAC, while the smart-config
                // path reports the device's own fields and stores the device in the database
                // before reporting.
                if (Yaokan.instance().isApConfig()) {
                    SoftApConfigResult softApConfigResult = new SoftApConfigResult();
                    softApConfigResult.setResult(true);
                    softApConfigResult.setDid(Yaokan.instance().getConfigDid());
                    softApConfigResult.setMac(Yaokan.instance().getConfigMac());
                    softApConfigResult.setMsg(ctx.getResources().getString(R.string.config_suc));
                    Yaokan.instance().onBBC(MsgType.SoftApConfigResult, new YkMessage(0, new Gson().toJson(softApConfigResult), softApConfigResult), null);
                    Yaokan.instance().stopSoftApConfig();
                } else {
                    SmartConfigResult smartConfigResult = new SmartConfigResult();
                    smartConfigResult.setErrcode(0);
                    smartConfigResult.setMac(device.getMac());
                    smartConfigResult.setDid(device.getDid());
                    smartConfigResult.setResult(true);
                    Yaokan.instance().inputYkDeviceToDB(device);
                    Yaokan.instance().onBBC(MsgType.SmartConfigResult, new YkMessage(0, new Gson().toJson(smartConfigResult), smartConfigResult), null);
                    Yaokan.instance().stopSmartConfig();
                }
                // Clearing the config MAC keeps a later online report for the same device from
                // completing the configuration again.
                Yaokan.instance().setConfigMac("", "");
            }
        }
        Yaokan.instance().onBBC(ok ? MsgType.DeviceOnline : MsgType.DeviceOffline, new YkMessage(0, "", device), null);
    }
}
