/*
 * Builds the add-or-edit scene screen by taking the switch, socket and curtain lists from the
 * launching intent, resetting their key states to defaults, and packing three titled sections
 * (name, eight scene images, chosen devices) into mAllDataList for the fragment that showFragment
 * installs. In edit mode it also sends a request for the scene's devices to the central control
 * device. The listener checks each binary reply's length header and dispatches on its first byte:
 * a scene-device reply goes to getScenesDeviceListHandle, which marks matching devices as chosen
 * and then calls chooseDeviceFromAllDevice to rebuild mAllDeviceList and refresh the fragment's
 * adapter. Device picks returned from smartHomeScanDevice replace the three lists and go through
 * the same rebuild. Successful add or modify replies return to smartHomeList and close this
 * screen.
 */
package com.hj.devices.HJSH.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiCentralControlDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.hj.devices.HJSH.base.BaseFragmentActivity;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.model.curtainModel;
import com.hj.devices.HJSH.model.scenesImgModel;
import com.hj.devices.HJSH.model.scenesModel;
import com.hj.devices.HJSH.model.socketModel;
import com.hj.devices.HJSH.model.switchModel;
import com.hj.devices.HJSH.smarthome.fragment.smartHomeAddScenesFragment;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SecurityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class smartHomeAddScenes extends BaseFragmentActivity {
    /**
     * Central control device taken from CoralApplication.entity in initView; the scene-device
     * request is written to it and its replies arrive through
     * mGizWifiCentralControlDeviceListener.
     */
    public GizWifiCentralControlDevice mDevice;
    /**
     * Entries are maps with "type" (a category title string) and "data" (the device model), one
     * per device with at least one chosen key. The same list object sits under the device
     * section's "data", so refilling it in place updates that section without rebuilding
     * mAllDataList.
     */
    public List<Object> mAllDeviceList = new ArrayList<Object>();
    public List<scenesImgModel> mAllImgList = new ArrayList<scenesImgModel>();
    /**
     * Holds exactly three section maps in order: name, images, devices.
     */
    public List<Map> mAllDataList = new ArrayList<Map>();
    public smartHomeAddScenesFragment fragment;
    public List<curtainModel> mAllCurtainDeviceList = new ArrayList<curtainModel>();
    public List<socketModel> mAllSocketDeviceList = new ArrayList<socketModel>();
    public List<switchModel> mAllSwitchDeviceList = new ArrayList<switchModel>();
    /**
     * 0 means adding a new scene; any other value means editing, including -1 when the intent
     * carries no "isAddScenes" extra.
     */
    public int isAddScenes = 0;
    /**
     * Cleared before each scene-device request and set by any successful binary reply or by the
     * first failure, so the timeout page appears at most once per request.
     */
    public boolean overTimeFlag;
    /**
     * Scene being edited, present only in edit mode; its scenesId is sent in the request and its
     * scenesImgId preselects an image.
     */
    public scenesModel editModel;
    public static int mResultCode = 10086;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {
        mAllDeviceList.clear();
        mAllImgList.clear();
        mAllDataList.clear();
        mAllCurtainDeviceList.clear();
        mAllSocketDeviceList.clear();
        mAllSwitchDeviceList.clear();
        // Without an entity there is no device to talk to, so the screen closes before any intent
        // data is read; the return keeps the rest of setup from running.
        GizWifiEntity entity = CoralApplication.entity;
        if (entity != null) {
            mDevice = entity.controlDevice;
        } else {
            this.finish();
            return;
        }
        // Defaults to -1, so a missing extra opens the screen in edit mode.
        isAddScenes = getIntent().getIntExtra("isAddScenes", -1);
        if (isAddScenes != 0) {
            setFragmentActivityTitle("修改场景");
            editModel = (scenesModel) getIntent().getSerializableExtra("scenes");
            // Sends the request now; the reply is parsed in the listener and matched against the
            // device lists read from the intent just below.
            getScenesDeviceList();
        } else {
            setFragmentActivityTitle("添加场景");
        }
        // These assignments replace the lists cleared above with the ones the caller put in the
        // intent under "socket", "switch" and "curtain".
        mAllSocketDeviceList = (List<socketModel>) getIntent().getSerializableExtra("socket");
        mAllSwitchDeviceList = (List<switchModel>) getIntent().getSerializableExtra("switch");
        mAllCurtainDeviceList = (List<curtainModel>) getIntent().getSerializableExtra("curtain");
        // Defaults for devices not in the scene: every switch key state and socket state becomes 1
        // and every curtain position becomes 50. In edit mode, devices found in the reply have
        // these values overwritten by getScenesDeviceListHandle.
        for (int i = 0; i < mAllSwitchDeviceList.size(); i ++) {
            switchModel m = mAllSwitchDeviceList.get(i);
            m.deviceOneKeyStatus = 1;
            m.deviceTwoKeyStatus = 1;
            m.deviceThreeKeyStatus = 1;
        }
        for (int i = 0; i < mAllSocketDeviceList.size(); i ++) {
            socketModel m = mAllSocketDeviceList.get(i);
            m.deviceOneKeyStatus = 1;
        }
        for (int i = 0; i < mAllCurtainDeviceList.size(); i ++) {
            curtainModel m = mAllCurtainDeviceList.get(i);
            m.deviceStatus = 50;
        }
        // The name section carries only a title and no "data".
        Map itemData = new HashMap();
        itemData.put("title", AppUtil.getString(R.string.smarthome_addscenes_name_title));
        // Creates image models with ids 0 to 7. In edit mode the one equal to
        // editModel.scenesImgId is marked chosen, so an id outside 0..7 leaves none chosen; in add
        // mode image 0 is chosen.
        for (int i = 0; i < 8; i++) {
            scenesImgModel model = new scenesImgModel(i);
            if (isAddScenes != 0) {//修改场景
                if (i == editModel.scenesImgId) {
                    model.isImgChoosed = true;
                }
            } else {//添加新场景
                if (i == 0) {
                    //默认选择第一张
                    model.isImgChoosed = true;
                }
            }
            mAllImgList.add(model);
        }
        Map imgData = new HashMap();
        imgData.put("title", AppUtil.getString(R.string.smarthome_addscenes_img_title));
        imgData.put("data", mAllImgList);
        Map deviceData = new HashMap();
        deviceData.put("title", AppUtil.getString(R.string.smarthome_addscenes_device_title));
        // The mode travels with the device section under "type".
        deviceData.put("type", isAddScenes);
        deviceData.put("data", mAllDeviceList);
        mAllDataList.add(itemData);
        mAllDataList.add(imgData);
        mAllDataList.add(deviceData);
        // Runs only after mAllDataList is fully built, so the new fragment sees all three
        // sections.
        showFragment();
    }

    //获取当前场景的设备列表
    public void getScenesDeviceList() {
        overTimeFlag = false;
        byte[] array = new byte[1];
        // Only the low 8 bits of scenesId fit in the one-byte request; for example, id 5 is sent
        // as 0x05.
        array[0] = (byte) editModel.scenesId;
        // The dialog is closed in the listener when the scene-device reply arrives.
        AppUtil.openPragressDialog(smartHomeAddScenes.this, null, "请稍后");
        GizWifiSDKApi.write(GizWifiSDKApi.smarthome_get_scenes_device_list_data, array, mDevice, mGizWifiCentralControlDeviceListener);
    }

    //从所有设备列表中选择出添加场景中设备需要的数据
    public void chooseDeviceFromAllDevice() {
        // Rebuilt from scratch on every call; clear() keeps the list object that the device
        // section references.
        mAllDeviceList.clear();
        // The else-if chain adds a switch at most once, even when several of its keys are chosen;
        // for example, key one and key three both set still give one entry.
        for (int i = 0; i < mAllSwitchDeviceList.size(); i++) {
            switchModel m = mAllSwitchDeviceList.get(i);
            Map map = new HashMap();
            map.put("type", AppUtil.getString(R.string.smarthome_switch_title));
            map.put("data", m);
            if (m.deviceOneKeyChoosed == 1) {
                mAllDeviceList.add(map);
            } else if (m.deviceTwoKeyChoosed == 1) {
                mAllDeviceList.add(map);
            } else if (m.deviceThreeKeyChoosed == 1) {
                mAllDeviceList.add(map);
            } else if (m.deviceAllKeyChoosed == 1) {
                mAllDeviceList.add(map);
            }
        }
        for (int i = 0; i < mAllSocketDeviceList.size(); i++) {
            socketModel m = mAllSocketDeviceList.get(i);
            Map map = new HashMap();
            map.put("type", AppUtil.getString(R.string.smarthome_socket_title));
            map.put("data", m);
            // Socket and curtain choice flags are booleans, unlike the int flags on switches.
            if (m.deviceAllKeyChoosed) {
                mAllDeviceList.add(map);
            }
        }
        for (int i = 0; i < mAllCurtainDeviceList.size(); i++) {
            curtainModel m = mAllCurtainDeviceList.get(i);
            Map map = new HashMap();
            map.put("type", AppUtil.getString(R.string.smarthome_curtain_title));
            map.put("data", m);
            if (m.deviceAllKeyChoosed) {
                mAllDeviceList.add(map);
            }
        }
        // Requires fragment and its adapter to exist, which showFragment provides at the end of
        // initView.
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Each call installs a new fragment; the timeout retry calls it again to replace the failure
     * page.
     */
    private void showFragment() {
        fragment = new smartHomeAddScenesFragment();
        setUpdateSuccessFragment(fragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is compared, against the static code of smartHomeScanDevice; requestCode
        // is ignored.
        if (resultCode == smartHomeScanDevice.mResultCode) {
            mAllSocketDeviceList.clear();
            mAllCurtainDeviceList.clear();
            mAllSwitchDeviceList.clear();
            // The returned list holds maps with a category title under "type" and that category's
            // model list under "data". A category missing from the result keeps the cleared, empty
            // list.
            List<Map> list = (List<Map>) data.getSerializableExtra("data");
            for (int i = 0; i < list.size(); i++) {
                Map m = list.get(i);
                String s = (String) m.get("type");
                if (s.equals(AppUtil.getString(R.string.smarthome_switch_title))) {
                    // Takes the returned list object itself rather than filling the cleared one.
                    mAllSwitchDeviceList = (List<switchModel>) m.get("data");
                } else if (s.equals(AppUtil.getString(R.string.smarthome_socket_title))) {
                    mAllSocketDeviceList = (List<socketModel>) m.get("data");
                } else if (s.equals(AppUtil.getString(R.string.smarthome_curtain_title))) {
                    mAllCurtainDeviceList = (List<curtainModel>) m.get("data");
                }
            }
            // Switch and socket states are reset to 1 as in initView, while curtain positions keep
            // the values returned in the result.
            for (int i = 0; i < mAllSwitchDeviceList.size(); i ++) {
                switchModel m = mAllSwitchDeviceList.get(i);
                m.deviceOneKeyStatus = 1;
                m.deviceTwoKeyStatus = 1;
                m.deviceThreeKeyStatus = 1;
            }
            for (int i = 0; i < mAllSocketDeviceList.size(); i ++) {
                socketModel m = mAllSocketDeviceList.get(i);
                m.deviceOneKeyStatus = 1;
            }
            // Choice flags on the returned models decide which devices appear in the device
            // section.
            chooseDeviceFromAllDevice();
        }
    }

    //解析场景设备数据：开关和插座每条占8字节，窗帘每条占5字节
    public void getScenesDeviceListHandle(byte[] binary, int len) {
        // Byte 4 gives the payload length, and the payload is the last binary[4] bytes of the
        // frame. A frame shorter than 5 bytes, a negative length or a length larger than len skips
        // parsing, but the device section is still rebuilt from the current lists.
        if (binary == null || len > binary.length || len < 5 || binary[4] < 0 || binary[4] > len) {
            chooseDeviceFromAllDevice();
            return;
        }
        // Example: len 20 and binary[4] 13 give start 7, so bytes 7 to 19 are copied.
        int start = len - binary[4];
        byte[] payload = new byte[binary[4]];
        System.arraycopy(binary, start, payload, 0, binary[4]);
        int deviceAllKeyFlag, oneKeyFlag, twoKeyFlag, threeKeyFlag;
        int number;
        int allDeviceCount = 0;
        int i = 0;
        // Each record's id is looked up among switches first, then sockets, then curtains, and i
        // advances by the size of the matched record. An id that matches nothing ends parsing,
        // because the length of its record cannot be known.
        while (i < payload.length) {
            // A single byte left over at the end is ignored.
            if (i + 1 >= payload.length) {
                break;
            }
            // For example, bytes 1 and 2 give 258, which is then looked up as a device id.
            allDeviceCount = ((payload[i] & 0xff) << 8) + (payload[i + 1] & 0xff);
            // j is declared outside the loop so that j equal to the list size afterwards means no
            // switch matched.
            int j = 0;
            for (j = 0; j < mAllSwitchDeviceList.size(); j++) {
                switchModel m = mAllSwitchDeviceList.get(j);
                if (m.deviceId == allDeviceCount) {
                    // A switch record needs bytes i through i+7; a truncated record stops parsing
                    // but keeps what was already applied.
                    if (i + 7 >= payload.length) {
                        chooseDeviceFromAllDevice();
                        return;
                    }
                    // Byte i+5 is a mask of keys in the scene (bit 0 key one, bit 1 key two, bit 2
                    // key three), and byte i+7 holds each key's state in the same bits. For
                    // example, mask 0x05 with states 0x04 chooses key one off and key three on.
                    oneKeyFlag = payload[i + 5] & 0x01;
                    twoKeyFlag = (payload[i + 5] >> 1) & 0x01;
                    threeKeyFlag = (payload[i + 5] >> 2) & 0x01;
                    number = 0;
                    if (oneKeyFlag == 1) {
                        m.deviceOneKeyStatus = payload[i + 7] & 0x01;
                        m.deviceOneKeyChoosed = 1;
                        number += 1;
                    }
                    if (twoKeyFlag == 1) {
                        // deviceSmallType limits the usable keys: key two counts only when it is
                        // above 0 and key three only when it is above 1, so a mask bit for a key
                        // the switch lacks is ignored.
                        if (m.deviceSmallType > 0) {
                            number += 1;
                            m.deviceTwoKeyStatus = (payload[i + 7] >> 1) & 0x01;
                            m.deviceTwoKeyChoosed = 1;
                        }
                    }
                    if (threeKeyFlag == 1) {
                        if (m.deviceSmallType > 1) {
                            number += 1;
                            m.deviceThreeKeyStatus = (payload[i + 7] >> 2) & 0x01;
                            m.deviceThreeKeyChoosed = 1;
                        }
                    }
                    // All keys are chosen when the counted keys equal deviceSmallType + 1; for
                    // example, deviceSmallType 2 with mask 0x07 counts 3.
                    if (m.deviceSmallType + 1 == number) {
                        m.deviceAllKeyChoosed = 1;
                    }
                    // Switch and socket records are 8 bytes; of the bytes after the 2-byte id,
                    // only i+5 and i+7 are read.
                    i = i + 8;
                    break;
                }
            }
            // Reached only when no switch matched the id.
            if (j == mAllSwitchDeviceList.size()) {
                int m = 0;
                for (m = 0; m < mAllSocketDeviceList.size(); m++) {
                    socketModel n = mAllSocketDeviceList.get(m);
                    if (n.deviceId == allDeviceCount) {
                        if (i + 7 >= payload.length) {
                            chooseDeviceFromAllDevice();
                            return;
                        }
                        // Only bit 0 of byte i+7 is read for a socket, and a matched socket is
                        // always marked chosen.
                        deviceAllKeyFlag = payload[i + 7] & 0x01;
                        n.deviceOneKeyStatus = deviceAllKeyFlag;
                        n.deviceAllKeyChoosed = true;
                        i = i + 8;
                        break;
                    }
                }
                if (m == mAllSocketDeviceList.size()) {
                    int n = 0;
                    for (n = 0; n < mAllCurtainDeviceList.size(); n++) {
                        curtainModel l = mAllCurtainDeviceList.get(n);
                        if (l.deviceId == allDeviceCount) {
                            if (i + 4 >= payload.length) {
                                chooseDeviceFromAllDevice();
                                return;
                            }
                            // The curtain position is byte i+4, read as a signed byte, and it
                            // replaces the default of 50 set in initView.
                            deviceAllKeyFlag = payload[i + 4];
                            i = i + 5;
                            l.deviceStatus = deviceAllKeyFlag;
                            l.deviceAllKeyChoosed = true;
                            break;
                        }
                    }
                    // An id found in none of the three lists shows a toast asking the user to
                    // fetch the device list again, and still shows the devices parsed so far.
                    if (n == mAllCurtainDeviceList.size()) {
                        AppUtil.shortToast("亲，您需要重新获取设备列表");
                        chooseDeviceFromAllDevice();
                        return;
                    }
                }
            }
        }
        chooseDeviceFromAllDevice();
    }

    /**
     * Passed to GizWifiSDKApi.write as the listener for the scene-device request.
     */
    public GizWifiDeviceListener mGizWifiCentralControlDeviceListener = new GizWifiCentralControlDeviceListener() {

        @Override
        public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
            super.didReceiveData(result, device, dataMap, sn);
            // Replies without a "binary" key are ignored entirely, including failures, so no
            // timeout page is shown for them.
            boolean hasBinaryValue = false;
            Set hashset = dataMap.keySet();
            if (hashset != null) {
                Iterator it = hashset.iterator();
                while (it.hasNext()) {
                    Object key = it.next();
                    if (key.toString().equals("binary")) {
                        hasBinaryValue = true;
                        break;
                    }
                }
            }
            if (!hasBinaryValue) {
                return;
            }
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                // Any successful binary reply counts as an answer, so a later failure cannot show
                // the timeout page for this request.
                overTimeFlag = true;
                byte[] binary = SecurityUtils.verificationCode(dataMap);
                // Byte 0 is the command and bytes 1 and 2 are a big-endian count of the bytes
                // after them. For example, an 8-byte frame needs 0x00 0x05 there; frames that fail
                // this check are dropped silently.
                if (binary.length > 3 && binary.length - 3 == ((binary[1] & 0xff) << 8) + (binary[2] & 0xff)) {
                    switch (binary[0] & 0xff) {
                        case 109: {
                            //获取场景中的设备列表
                            AppUtil.closePragressDialog();
                            // The whole frame is passed, and the handler finds the payload using
                            // byte 4.
                            getScenesDeviceListHandle(binary, binary.length);
                            break;
                        }
                        case 110: {
                            //添加场景
                            int result_flag = binary[3];
                            if (result_flag == 0) {
                                AppUtil.shortToast("添加成功");
                                Intent intent = new Intent(smartHomeAddScenes.this, smartHomeList.class);
                                // CLEAR_TOP brings back an existing smartHomeList and removes the
                                // activities above it before this screen finishes.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                smartHomeAddScenes.this.finish();
                            } else {
                                AppUtil.shortToast("添加失败");
                            }
                            break;
                        }
                        case 111: {
                            //修改场景
                            int result_flag = binary[3];
                            if (result_flag == 0) {
                                AppUtil.shortToast("修改成功");
                                Intent intent = new Intent(smartHomeAddScenes.this, smartHomeList.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                smartHomeAddScenes.this.finish();
                            } else {
                                AppUtil.shortToast("修改失败");
                            }
                            break;
                        }
                    }
                }
            } else {
                // The timeout page appears only in edit mode, and only once per request. Retrying
                // puts the list back and sends the request again; its reply refreshes the list.
                if (isAddScenes != 0 && !overTimeFlag) {
                    overTimeFlag = true;
                    setUpdateNetFailFrament("网络连接超时", new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            showFragment();
                            getScenesDeviceList();
                        }
                    });
                }
            }
        }
    };
}
