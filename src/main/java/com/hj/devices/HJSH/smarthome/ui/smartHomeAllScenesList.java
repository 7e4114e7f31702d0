/*
 * Shows the scene-editing list by reading scenes, scene devices and the switch, socket and curtain
 * lists from the launching intent and packing them into titled sections in mAllDataList for
 * smartHomeAllScenesListFragment. The title-bar button opens smartHomeAddScenes in add mode and
 * passes along the three device lists, unless 16 scenes already exist. Results that come back with
 * mResultCode delete or rename entries in the scene-device list. The listener removes a scene from
 * mAllScenesList when the device confirms deleting the fragment's deleteModel.
 */
package com.hj.devices.HJSH.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiCentralControlDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.hj.devices.HJSH.base.BaseFragmentActivity;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.model.curtainModel;
import com.hj.devices.HJSH.model.scenesDeviceModel;
import com.hj.devices.HJSH.model.scenesModel;
import com.hj.devices.HJSH.model.socketModel;
import com.hj.devices.HJSH.model.switchModel;
import com.hj.devices.HJSH.smarthome.fragment.smartHomeAllScenesListFragment;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SecurityUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class smartHomeAllScenesList extends BaseFragmentActivity {
    /**
     * Set in onStart from CoralApplication.entity, and the screen finishes if there is none.
     */
    public GizWifiCentralControlDevice mDevice;
    public List<curtainModel> mAllCurtainDeviceList = new ArrayList<curtainModel>();
    public List<scenesDeviceModel> mAllScenesDeviceList = new ArrayList<scenesDeviceModel>();
    public List<scenesModel> mAllScenesList = new ArrayList<scenesModel>();
    public List<socketModel> mAllSocketDeviceList = new ArrayList<socketModel>();
    public List<switchModel> mAllSwitchDeviceList = new ArrayList<switchModel>();
    /**
     * The scenes section is always first; the scene-device section follows only when that list is
     * not empty.
     */
    public List<Map> mAllDataList = new ArrayList<Map>();
    private ImageView im_right;
    /**
     * Compared with resultCode in onActivityResult.
     */
    public static int mResultCode = 10086;
    public smartHomeAllScenesListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragmentActivityTitle("场景编辑");
        im_right = (ImageView) mAtbTitle.findViewById(R.id.apptitlebar_im_Right);
        im_right.setVisibility(View.VISIBLE);
        im_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The limit is counted from mAllScenesList, so at 16 or more a toast is shown and
                // no screen opens.
                if (mAllScenesList.size() >= 16) {
                    AppUtil.shortToast("亲，您最多只能添加16个场景哟");
                    return;
                }
                Bundle bundle = new Bundle();
                // The casts rely on the lists read from the intent being serializable at runtime.
                bundle.putSerializable("socket", (Serializable) mAllSocketDeviceList);
                bundle.putSerializable("switch", (Serializable) mAllSwitchDeviceList);
                bundle.putSerializable("curtain", (Serializable) mAllCurtainDeviceList);
                Intent intent = new Intent(smartHomeAllScenesList.this, smartHomeAddScenes.class);
                intent.putExtras(bundle);
                // 0 selects add mode in smartHomeAddScenes.
                intent.putExtra("isAddScenes", 0);
                // Started without a request code; on success the add screen returns to
                // smartHomeList through CLEAR_TOP.
                smartHomeAllScenesList.this.startActivity(intent);
            }
        });
        mAllScenesDeviceList.clear();
        mAllScenesList.clear();
        mAllDataList.clear();
        // Replaces the lists cleared just above with those the caller put in the intent.
        mAllScenesList = (List<scenesModel>) getIntent().getSerializableExtra("scenes");
        mAllScenesDeviceList = (List<scenesDeviceModel>) getIntent().getSerializableExtra("scenesDevice");
        mAllSocketDeviceList = (List<socketModel>) getIntent().getSerializableExtra("socket");
        mAllSwitchDeviceList = (List<switchModel>) getIntent().getSerializableExtra("switch");
        mAllCurtainDeviceList = (List<curtainModel>) getIntent().getSerializableExtra("curtain");
        Map itemData = new HashMap();
        itemData.put("title", AppUtil.getString(R.string.smarthome_allScenes_title));
        itemData.put("data", mAllScenesList);
        mAllDataList.add(itemData);
        // The fragment therefore gets one or two sections, depending on whether scene devices
        // exist.
        if (mAllScenesDeviceList.size() > 0) {
            Map itemData1 = new HashMap();
            itemData1.put("title", AppUtil.getString(R.string.smarthome_scenesDevice_title));
            itemData1.put("data", mAllScenesDeviceList);
            mAllDataList.add(itemData1);
        }
        fragment = new smartHomeAllScenesListFragment();
        setUpdateSuccessFragment(fragment);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked on every start, so the screen closes whenever the central device entry is gone.
        GizWifiEntity entity = CoralApplication.entity;
        if (entity != null) {
            mDevice = entity.controlDevice;
        } else {
            this.finish();
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == mResultCode) {
            // The result map carries "title", "data" (a scenesDeviceModel) and "type" ("delete" or
            // "update").
            Map map = (Map) data.getSerializableExtra("data");
            String s = (String) map.get("title");
            if (s.equals(AppUtil.getString(R.string.smarthome_scenesDevice_title))) {
                scenesDeviceModel model = (scenesDeviceModel) map.get("data");
                String type = (String) map.get("type");
                // Delete removes the first entry with the same deviceId. Update copies only the
                // device name and the three key names onto that entry and leaves its other fields
                // as they are.
                if (type.equals("delete")) {
                    for (int i = 0; i < mAllScenesDeviceList.size(); i++) {
                        scenesDeviceModel m = mAllScenesDeviceList.get(i);
                        if (model.deviceId == m.deviceId) {
                            mAllScenesDeviceList.remove(i);
                            break;
                        }
                    }
                } else if (type.equals("update")) {
                    for (int i = 0; i < mAllScenesDeviceList.size(); i++) {
                        scenesDeviceModel m = mAllScenesDeviceList.get(i);
                        if (model.deviceId == m.deviceId) {
                            m.deviceName = model.deviceName;
                            m.deviceOneKeyName = model.deviceOneKeyName;
                            m.deviceTwoKeyName = model.deviceTwoKeyName;
                            m.deviceThreeKeyName = model.deviceThreeKeyName;
                            break;
                        }
                    }
                }
            }
            // Refreshes for any result with this code, even when the title matched no section.
            fragment.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles the device's reply to a scene delete.
     */
    public GizWifiDeviceListener mGizWifiCentralControlDeviceListener = new GizWifiCentralControlDeviceListener() {

        @Override
        public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
            super.didReceiveData(result, device, dataMap, sn);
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
                byte[] binary = SecurityUtils.verificationCode(dataMap);
                // Masking with 0xff reads the signed bytes as values 0 to 255.
                int key_word = 0xff;
                // Same frame check as on the add screen: bytes 1 and 2 must equal the length of
                // the frame minus 3.
                if (binary.length > 3 && binary.length - 3 == ((binary[1] & key_word) << 8) + (binary[2] & key_word)) {
                    switch (binary[0] & key_word) {
                        case 112: {
                            //删除场景
                            int result_flag = binary[3];
                            if (result_flag == 0) {
                                // fragment.deleteModel supplies both the name for the toast and
                                // the scenesId to match, so it must still refer to the scene that
                                // was sent for deletion.
                                AppUtil.shortToast(fragment.deleteModel.scenesName + "删除成功");
                                for (int k = 0; k < mAllScenesList.size(); k++) {
                                    scenesModel m = mAllScenesList.get(k);
                                    if (m.scenesId == fragment.deleteModel.scenesId) {
                                        mAllScenesList.remove(k);
                                    }
                                }
                                // The adapter is refreshed only after a successful delete.
                                fragment.adapter.notifyDataSetChanged();
                            } else {
                                AppUtil.shortToast("删除失败");
                            }
                            break;
                        }
                    }
                }
            }
        }
    };

}
